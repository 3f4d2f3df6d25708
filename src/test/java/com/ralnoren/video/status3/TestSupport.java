/*
 * Helpers shared by the test classes: they start a BackendServer with a given ad_type, run the
 * main looper until a background reply lands, answer dialogs, and check the intents that
 * activities start.
 */
package com.ralnoren.video.status3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import stubs.BackendServer;

final class TestSupport
{
    /** Starts the stub back end on stubs/data.json with the given ad_type (none for null). */
    static BackendServer startServer(Integer adType) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath())));
        // putOpt with null adds nothing, so null leaves the copy without ad_type.
        data.remove("ad_type");
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.putOpt("ad_type", adType).toString().getBytes());
        // Port 0 lets the system pick a free port.
        return new BackendServer(0, file);
    }

    /** Runs the main looper until the condition holds, as replies come from other threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds and fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives background threads time to post their results before the looper is
            // idled.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers the yes/no dialog on top; it hands the click on through the main looper. */
    static void answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertStorePage(Intent chooser, String packageName) {
        // Store links are sent wrapped in a chooser; the market address sits in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + packageName, target.getDataString());
    }

    static Intent nextStarted(Activity activity) {
        // Takes the intents in the order they were started; returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpened(Class<?> screen, Activity activity) {
        assertEquals(screen.getName(), nextStarted(activity).getComponent().getClassName());
        // Opening the next screen must also finish the current one.
        assertTrue(activity.isFinishing());
    }
}
