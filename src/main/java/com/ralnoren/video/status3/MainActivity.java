/*
 * Tabbed screen with three pages, one fragment each, plus rate, more-apps and back controls and an
 * interstitial ad. onCreate finds the views, and setupViewPager then attaches TabPagerAdapter,
 * gives each tab a custom view and keeps a title TextView in step with scrolling. loadInterstitial
 * starts the first ad load. Back, from the system key or the back image, always opens Simple and
 * finishes this screen, showing the interstitial as well when one is ready.
 */
package com.ralnoren.video.status3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoren.video.status3.c.MatajiFragment;
import com.ralnoren.video.status3.c.SaibabaFragment;
import com.ralnoren.video.status3.c.SwaminarayanFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    /**
     * Indexed by pager position 0 to 2; getCount() returns its length.
     */
    private final String[] titles = new String[]{"SaiBaba", "Mataji", "Swaminarayan"};

    TabLayout tabLayout;
    private Toolbar toolbar;
    ViewPager viewPager;

    /**
     * tabLabel is overwritten by every getTabView call, so after setup it points at the last tab's
     * label.
     */
    TextView tabLabel, tabTitle,rateView,moreView;

    ImageView backButton;
    private InterstitialAd interstitialAd;

    /**
     * Expects the views to be found already; onCreate looks up every view used here before calling
     * it.
     */
    private void setupViewPager() {

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Clears the default action bar title, leaving tabTitle to show the current page name.
            getSupportActionBar().setTitle(null);
        }

        if (tabLayout != null) {
            // setupWithViewPager creates one tab per page from getCount, so the loop below runs
            // three times.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);

                if (tab != null) {
                    // getTabView inflates custom_tab and labels it from titles, so tab i shows
                    // titles[i].
                    tab.setCustomView(pagerAdapter.getTabView(i));
                }
            }

            // Marks the first tab's custom view as selected, so it shows the selected state before
            // any page change.
            tabLayout.getTabAt(0).getCustomView().setSelected(true);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("$onPageScrollState", "" + state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling, position is the page at the left edge. In a swipe from page 0
                // to 1 the title stays SaiBaba until page 1 fully arrives, while a drag back
                // toward 0 switches it as soon as it starts.
                tabTitle.setText(titles[position]);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("$onPageSelected", "" + position);
            }
        });
    }

    /**
     * Supplies the three page fragments and the custom tab views; FragmentPagerAdapter calls
     * getItem only when no fragment exists yet for a position.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        MainActivity activity;

        public TabPagerAdapter(MainActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            // Positions 0 to 2 map to the fragments in the order of titles; getCount is 3, so no
            // other position is requested.
            switch (position) {

                case 0:
                    fragment = new SaibabaFragment();
                    break;

                case 1:
                    fragment = new MatajiFragment();
                    break;

                case 2:
                    fragment = new SwaminarayanFragment();
                    break;
            }
            return (fragment);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        public View getTabView(int position) {

            // Inflated with no parent, so the view stays unattached until setCustomView adds it to
            // the tab.
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
            tabLabel = (TextView) view.findViewById(R.id.title);

            tabLabel.setText(titles[position]);

            return(view);
        }
    }

    /**
     * Same request setup as the first load; onAdClosed calls it again.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The first ad is requested before the listener is set; each close triggers a reload, so the
     * next back press can show a fresh ad.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        loadAdRequest();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdRequest();
            }
        });
    }


    /**
     * Same confirm-then-open flow as the rate dialog, using the More_Apps_Url string resource.
     */
    public void showMoreAppsDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("More Apps").setMessage("Are you sure you want to Open MoreApps?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(getResources().getString(R.string.More_Apps_Url)));
                        startActivity(browserIntent);
                    }
                })
                .setNegativeButton("no", null)
                .show();
    }

    public void showRateDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Rate Us").setMessage("Are you sure you want to Rate Us?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent appIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())), "Share via");
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appIntent);
                    }
                })
                .setNegativeButton("no", null)
                .show();
    }


    /**
     * Both branches go to Simple and finish this screen; the interstitial is shown only when isLoaded()
     * reports true.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded()) {

            startActivity(new Intent(MainActivity.this, Simple.class));
            finish();
            interstitialAd.show();
        } else {
            startActivity(new Intent(MainActivity.this, Simple.class));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        backButton = (ImageView) findViewById(R.id.btnBack);
        // The back image goes through onBackPressed, so it gets the same handling, Simple plus ad,
        // as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rateView=(TextView) findViewById(R.id.rate);
        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });
        moreView=(TextView) findViewById(R.id.more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAppsDialog();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must be found before setupViewPager, because the page listener writes titles into it
        // during scrolling.
        tabTitle = (TextView) findViewById(R.id.tab_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager1);
        setupViewPager();
        // Runs after the pager setup; until the first load completes, isLoaded() is false and back
        // skips the ad.
        loadInterstitial();
    }
}
