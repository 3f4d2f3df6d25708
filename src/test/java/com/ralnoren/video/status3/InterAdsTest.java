package com.ralnoren.video.status3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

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
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private InterAds start(Integer adType) throws Exception {
        server = TestBackend.start(adType);
        return Robolectric.buildActivity(InterAds.class).setup().get();
    }

    private static List<String> names(RecyclerView recycler) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }

    private static RecyclerView shownGrid(InterAds activity, int apps) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.recycler_app);
        TestBackend.idleUntil(() -> recycler.getChildCount() == apps);
        return recycler;
    }

    private static Intent nextStarted(InterAds activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStorePage(Intent chooser, String packageName) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + packageName, target.getDataString());
    }

    private static void answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScreenShowsBannerButtonsAndInterAppsWithoutItself() throws Exception {
        InterAds activity = start(0);
        assertEquals("Advertisement", ((AdView) activity.findViewById(R.id.adView)).getText().toString());
        assertEquals("Start", ((TextView) activity.findViewById(R.id.tStart)).getText().toString());
        RecyclerView recycler = shownGrid(activity, 3);
        assertEquals(List.of("Morning Wishes", "Festival Frames", "Bhajan Lyrics"), names(recycler));
    }

    @Test
    public void featuredAppsFillTheGridAndTapOpensTheirStorePage() throws Exception {
        InterAds activity = start(1);
        RecyclerView recycler = shownGrid(activity, 2);
        assertEquals(List.of("Aarti Sangrah", "Daily Quotes"), names(recycler));
        recycler.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertStorePage(chooser, "com.ralnoren.daily.quotes");
    }

    @Test
    public void otherAdTypeHidesTheGridAndMissingAdTypeLeavesIt() throws Exception {
        InterAds activity = start(2);
        TestBackend.idleUntil(() -> activity.findViewById(R.id.recycler_app).getVisibility() == View.GONE);
        server.stop();

        InterAds second = start(null);
        TestBackend.idleUntil(() -> !ShadowLog.getLogsForTag("Response::").isEmpty());
        RecyclerView recycler = second.findViewById(R.id.recycler_app);
        assertEquals(View.VISIBLE, recycler.getVisibility());
        assertNull(recycler.getAdapter());
    }

    @Test
    public void moreAppsOpensTheMakersPageOnlyOnYes() throws Exception {
        InterAds activity = start(0);
        activity.findViewById(R.id.tMore).performClick();
        answer(false);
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
        TestBackend.idleUntil(() -> activity.interstitialAd.isLoaded());
        activity.onBackPressed();
        assertFalse(activity.interstitialAd.isLoaded());
        TestBackend.idleUntil(() -> activity.interstitialAd.isLoaded());

        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.mRate).getRootView();
        dialog.findViewById(R.id.mRate).performClick();
        assertStorePage(nextStarted(activity), "com.ralnoren.video.status3");
        dialog.findViewById(R.id.mMore).performClick();
        assertEquals(activity.getString(R.string.More_Apps_Url), nextStarted(activity).getDataString());
        dialog.findViewById(R.id.mYes).performClick();
        Intent home = nextStarted(activity);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startOpensSimpleAndClosesTheStartScreen() throws Exception {
        InterAds activity = start(0);
        activity.findViewById(R.id.tStart).performClick();
        assertEquals(Simple.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
