/*
 * Robolectric tests of the path from Simple to MainActivity and of the tabbed video pages. Before
 * each test a BackendServer with ad_type 0 starts and InterAds is launched once. The tests check
 * tab titles and the header, the rate and more dialogs, both back routes with the interstitial,
 * the listed videos and the play intent, and a reply whose success is 0.
 */
package com.ralnoren.video.status3;

import static com.ralnoren.video.status3.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private BackendServer server;

    @Before
    public void startFromTheLauncher() throws Exception {
        server = startServer(0);
        // The launcher screen sets InterAds.appKey, which the pages post to.
        Robolectric.buildActivity(InterAds.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so the pager and its first pages
     * exist.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView page(MainActivity activity, int position) {
        // Fragments are taken in the order the pager added them: 0 is SaiBaba, 1 is Mataji.
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static String text(RecyclerView list, int row) {
        // Each row is the simple_list_item_1 TextView itself.
        return ((TextView) list.getChildAt(row)).getText().toString();
    }

    @Test
    public void simpleOpensTheTabsAndCloses() {
        Simple simple = Robolectric.buildActivity(Simple.class).setup().get();
        simple.findViewById(R.id.btnOpen).performClick();
        assertOpened(MainActivity.class, simple);
    }

    @Test
    public void tabsShowCustomTitlesAndTheHeaderFollowsThePage() {
        MainActivity activity = open();
        // The action bar shows no title; the tabTitle header shows the page name instead.
        assertNull(activity.getSupportActionBar().getTitle());
        String[] titles = {"SaiBaba", "Mataji", "Swaminarayan"};
        assertEquals(titles.length, activity.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) activity.tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        assertTrue(activity.tabLayout.getTabAt(0).getCustomView().isSelected());
        // Passing false for smooth scroll applies the page change at once, so the header can be
        // checked right away.
        activity.viewPager.setCurrentItem(2, false);
        assertEquals("Swaminarayan", activity.tabTitle.getText().toString());
    }

    @Test
    public void rateAndMoreAskBeforeOpeningTheStore() {
        MainActivity activity = open();
        activity.rateView.performClick();
        answer(true);
        assertStorePage(nextStarted(activity), "com.ralnoren.video.status3");
        activity.moreView.performClick();
        answer(true);
        assertEquals(activity.getString(R.string.More_Apps_Url), nextStarted(activity).getDataString());
    }

    @Test
    public void backOpensSimpleAndShowsTheLoadedInterstitial() throws Exception {
        MainActivity activity = open();
        // The on-screen back button is tested here; the system back key is tested on a second
        // activity below.
        activity.backButton.performClick();
        assertOpened(Simple.class, activity);

        MainActivity second = open();
        // interstitialAd is private, so it is read by reflection.
        InterstitialAd interstitialAd = ReflectionHelpers.getField(second, "interstitialAd");
        idleUntil(interstitialAd::isLoaded);
        second.onBackPressed();
        assertOpened(Simple.class, second);
        // Back showed the loaded ad, which uses it up; the next wait proves a new one was
        // requested.
        assertFalse(interstitialAd.isLoaded());
        idleUntil(interstitialAd::isLoaded);
    }

    @Test
    public void pagesListTheirCategoryAndTapPlaysTheVideo() throws Exception {
        MainActivity activity = open();
        RecyclerView saiBaba = page(activity, 0);
        RecyclerView mataji = page(activity, 1);
        // With a ViewPager's default offscreen limit of 1, only pages 0 and 1 are created at
        // first.
        idleUntil(() -> saiBaba.getChildCount() == 2 && mataji.getChildCount() == 2);
        assertEquals("Om Sai Namo Namah", text(saiBaba, 1));
        assertEquals("Jai Mata Di", text(mataji, 0));
        saiBaba.getChildAt(0).performClick();
        Intent play = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The server builds each url from its own address, which has a random port, plus "videos/"
        // and the file name, so only the end is compared.
        assertTrue(play.getDataString().endsWith("/videos/sai-morning.mp4"));
    }

    @Test
    public void replyWithSuccessZeroLeavesThePageEmpty() throws Exception {
        // A separate server whose every answer is the 13-byte body {"success":0}.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 13);
            exchange.getResponseBody().write("{\"success\":0}".getBytes());
            exchange.close();
        });
        failing.start();
        // The pages post to InterAds.appKey, so setting it directly sends them to this server.
        InterAds.appKey = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        MainActivity activity = open();
        // Two replies are expected, one from each page created at start.
        idleUntil(() -> ShadowLog.getLogsForTag("Response::").stream()
                .filter(log -> log.msg.contains("\"success\":0")).count() == 2);
        failing.stop(0);
        // A success value other than 1 adds no rows.
        assertEquals(0, page(activity, 0).getAdapter().getItemCount());
    }
}
