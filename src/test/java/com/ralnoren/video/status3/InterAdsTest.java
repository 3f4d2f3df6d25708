/*
 * Robolectric tests of the InterAds start screen, each run against a BackendServer whose data file
 * has a chosen ad_type. start() launches the server before it builds the activity, because the
 * server's constructor sets the status3.server address setting. The tests then check the banner,
 * the promoted-app grid, the yes/no dialogs, the exit dialog with its interstitial, and the
 * intents each tap starts. stopServer runs after every test.
 */
package com.ralnoren.video.status3;

import static com.ralnoren.video.status3.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InterAdsTest
{
    /**
     * Set by start(); tests that start a second server stop the earlier one themselves.
     */
    private BackendServer server;

    @After
    public void stopServer() {
        // Stopping also clears the status3.server setting, so a later test does not pick up a dead
        // address.
        server.stop();
    }

    private InterAds start(Integer adType) throws Exception {
        // startServer writes a copy of stubs/data.json with ad_type replaced.
        server = startServer(adType);
        return Robolectric.buildActivity(InterAds.class).setup().get();
    }

    /** Waits for the grid to show these apps' names, and returns it. */
    private static RecyclerView assertGrid(InterAds activity, String... names) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_app);
        // Names must be given in the server's list order, since row i is checked against names[i].
        idleUntil(() -> grid.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return grid;
    }

    @Test
    public void startScreenShowsBannerButtonsAndInterAppsWithoutItself() throws Exception {
        // ad_type 0 makes the server reply with its interad_apps list, leaving out the asking
        // package, so three names are expected.
        InterAds activity = start(0);
        assertTrue(activity.getApplication() instanceof AppController);
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(InterAds.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Advertisement", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertEquals("Start", ((TextView) activity.findViewById(R.id.tStart)).getText().toString());
        assertGrid(activity, "Morning Wishes", "Festival Frames", "Bhajan Lyrics");
    }

    @Test
    public void featuredAppsFillTheGridAndTapOpensTheirStorePage() throws Exception {
        // ad_type 1 selects featured_apps; row 1, "Daily Quotes", carries the package
        // com.ralnoren.daily.quotes.
        InterAds activity = start(1);
        assertGrid(activity, "Aarti Sangrah", "Daily Quotes").getChildAt(1).performClick();
        assertStorePage(nextStarted(activity), "com.ralnoren.daily.quotes");
    }

    /** Waits for the reply's or the error's log, then finds the grid visible and empty. */
    private static void assertGridLeft(InterAds activity, String logTag, int logs) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_app);
        // The log count covers the whole test, so callers pass the running total for that tag.
        idleUntil(() -> ShadowLog.getLogsForTag(logTag).size() == logs);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // A null adapter shows the grid never got one.
        assertNull(grid.getAdapter());
    }

    @Test
    public void otherAdTypeHidesTheGridWhileNoAdTypeOrNoServerLeavesIt() throws Exception {
        // ad_type 2 is neither 0 nor 1, so the reply holds no app list; the screen is expected to
        // hide the grid.
        InterAds activity = start(2);
        idleUntil(() -> activity.findViewById(R.id.recycler_app).getVisibility() == View.GONE);
        server.stop();
        // The first activity already logged one reply, so the second reply makes the count 2.
        assertGridLeft(start(null), "Response::", 2);
        server.stop();
        // With the server stopped and the setting cleared, the request fails and is logged under
        // "erorr::".
        assertGridLeft(Robolectric.buildActivity(InterAds.class).setup().get(), "erorr::", 1);
    }

    @Test
    public void moreAppsOpensTheMakersPageOnlyOnYes() throws Exception {
        InterAds activity = start(0);
        activity.findViewById(R.id.tMore).performClick();
        answer(false);
        // A "no" answer starts nothing, so no intent is queued.
        assertNull(nextStarted(activity));
        activity.findViewById(R.id.tMore).performClick();
        answer(true);
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.More_Apps_Url), intent.getDataString());
    }

    @Test
    public void rateUsOpensThisAppsStorePage() throws Exception {
        InterAds activity = start(0);
        activity.findViewById(R.id.tRate).performClick();
        answer(true);
        assertStorePage(nextStarted(activity), "com.ralnoren.video.status3");
    }

    @Test
    public void backShowsExitDialogAndLoadedInterstitialWhichIsRequestedAgain() throws Exception {
        InterAds activity = start(0);
        // loadAd marks the ad loaded only after the main looper runs the task it posted.
        idleUntil(() -> activity.interstitialAd.isLoaded());
        activity.onBackPressed();
        // show() uses the ad up; the wait after this proves a new load was requested.
        assertFalse(activity.interstitialAd.isLoaded());
        idleUntil(() -> activity.interstitialAd.isLoaded());

        // The exit dialog is the latest one; its root view is reached from one of its buttons.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.mRate).getRootView();
        dialog.findViewById(R.id.mRate).performClick();
        assertStorePage(nextStarted(activity), "com.ralnoren.video.status3");
        dialog.findViewById(R.id.mMore).performClick();
        assertEquals(activity.getString(R.string.More_Apps_Url), nextStarted(activity).getDataString());
        dialog.findViewById(R.id.mYes).performClick();
        // "Yes" sends the user to the home screen and closes the start screen.
        assertTrue(nextStarted(activity).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startOpensSimpleAndClosesTheStartScreen() throws Exception {
        InterAds activity = start(0);
        activity.findViewById(R.id.tStart).performClick();
        assertOpened(Simple.class, activity);
    }
}
