/*
 * Start screen that shows ads, a grid of other apps fetched from a server, and buttons to
 * continue, rate or see more apps. onCreate inflates the layout, sets up the interstitial and
 * banner ads, finds the views, builds the request key and URL from the encoded fields through
 * Decryptor, and then posts the request. The Volley reply fills appList and installs an AppAdapter
 * on the RecyclerView, and tapping a tile opens that app's market details page. Back opens an exit
 * dialog whose buttons rate the app, open more apps, or go to the home screen. The Start button
 * moves on to Simple.
 */
package com.ralnoren.video.status3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnoren.video.status3.a.ContextHolder;
import com.ralnoren.video.status3.b.VideoInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterAds extends AppCompatActivity implements View.OnClickListener
{


    /**
     * Public and static, so it outlives this activity; onCreate sets it from the first Decryptor,
     * the one built with encodedKeyA.
     */
    public static String appKey;
    /**
     * Endpoint for fetchAppList; it must be set before that call because the StringRequest takes
     * the URL when it is built.
     */
    String appUrl;
    String encodedPartA="Qmxvd2Zpc2g=";
    String encodedPartB="Y29tLmdvZC52aWRlby5zdGF0dXMz";
    /**
     * Passed to Decryptor together with the two parts above; the value that comes back becomes
     * appKey, while encodedKeyB yields appUrl.
     */
    String encodedKeyA="27E52BFE8EF1375B7D9B15DD2E5BBA38E95C4639899F89F3C2742E2BD5DE892D79638067CD16432C";
    String encodedKeyB="BB31912C794B22B042482F457F7684D83EFF9F5A746D9F5DE03AF1D82429E2241A21256B4BD4532A872E8BF6166B26ED41BA737B1C1C3C85";
    AppAdapter appAdapter;
    Decryptor config;
    /**
     * Created empty in onCreate before fetchAppList runs; the reply handler only appends to it and
     * never clears it.
     */
    public ArrayList<VideoInfo> appList;
    ContextHolder adHelper;
    /**
     * Created in setupInterstitial; onBackPressed asks it whether an ad is loaded.
     */
    InterstitialAd interstitialAd;
    RecyclerView appRecycler;
    Button startButton, moreButton, rateButton;
    /**
     * Posts the form from getParams to appUrl through a new Volley queue and fills the grid from
     * the reply; Volley delivers callbacks on the main thread, so the handler can touch views
     * directly.
     */
    private void fetchAppList() {

        StringRequest
                postRequest = new StringRequest(Request.Method.POST,
                appUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(
                    String
                            response) {
                Log.e("Response::", response);
                try {

                    // The reply must be a JSON object holding a response object and the integers
                    // success and ad_type; a missing key throws JSONException, which is caught
                    // below. The response object is read before success is checked.
                    JSONObject jObj = new JSONObject(response);
                    Log.e("jObj_AppURL", String.valueOf(jObj));
                    JSONObject
                            responseJson = jObj.getJSONObject("response");
                    int success = jObj.getInt("success");
                    int adType = jObj.getInt("ad_type");

                    // ad_type 0 lists the interad apps, ad_type 1 the featured apps
                    if (success == 1 && adType == 0) {
                        // For example, success 1 with ad_type 0 reads interad_apps, success 1 with
                        // ad_type 1 takes the next branch, and success 0 or any other ad_type
                        // hides the grid.
                        JSONArray ar = responseJson.getJSONArray("interad_apps");

                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject appJson = ar.getJSONObject(i);
                            // Each entry's img_url is stored as the title, its title as the url
                            // and its package as params; onBindViewHolder reads them back the same
                            // way: title for the image, url for the label, params for the store
                            // link.
                            VideoInfo app = new VideoInfo();
                            app.setTitle(appJson.getString("img_url"));
                            app.setUrl(appJson.getString("title"));
                            app.setParams(appJson.getString("package"));
                            appList.add(app);
                        }

                        // Gets the application context, so the adapter's click handler must add
                        // FLAG_ACTIVITY_NEW_TASK to start an activity.
                        appAdapter = new AppAdapter(getApplicationContext(), appList);
                        // Horizontal grid with three rows that scrolls sideways; for example,
                        // seven apps fill columns of 3, 3 and 1 tiles.
                        GridLayoutManager mLayoutManager = new GridLayoutManager(InterAds.this, 3, GridLayoutManager.HORIZONTAL, false);
                        appRecycler.setLayoutManager(mLayoutManager);
                        appRecycler.setItemAnimator(new DefaultItemAnimator());
                        appRecycler.setAdapter(appAdapter);
                    }
                    else if (success == 1 && adType == 1)
                    {
                        // Same parsing and grid setup as the branch above, but reads the
                        // featured_apps array.
                        JSONArray ar = responseJson.getJSONArray("featured_apps");


                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject appJson = ar.getJSONObject(i);
                            VideoInfo app = new VideoInfo();
                            app.setTitle(appJson.getString("img_url"));
                            app.setUrl(appJson.getString("title"));
                            app.setParams(appJson.getString("package"));
                            appList.add(app);
                        }

                        appAdapter = new AppAdapter(getApplicationContext(), appList);
                        GridLayoutManager mLayoutManager = new GridLayoutManager(InterAds.this, 3, GridLayoutManager.HORIZONTAL, false);
                        appRecycler.setLayoutManager(mLayoutManager);
                        appRecycler.setItemAnimator(new DefaultItemAnimator());
                        appRecycler.setAdapter(appAdapter);
                    }else{
                        // The grid is taken out of the layout rather than left empty.
                        appRecycler.setVisibility(View.GONE);

                    }

                }
                catch (JSONException e) {
                    // Parse failures are only printed; entries added before the bad one stay in
                    // appList, but no adapter is attached.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(
                    VolleyError error) {

                // Network and server errors are only logged, so the grid stays as inflated, with
                // no adapter.
                Log.e("erorr::", error.toString());
            }
        }) {

            // Form parameters sent with the request
            @Override
            protected Map<String, String> getParams() {

                // Sent as form fields in the POST body: a fixed task name and this app's own
                // package name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "get_interad_apps_new");
                params.put("package", getApplicationContext().getPackageName());

                return params;
            }

        };

        // Allows 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates a new request queue.
        Volley.newRequestQueue(InterAds.this).add(postRequest);
    }


    /**
     * Binds appList entries to tiles from the app_adpt layout; it holds the same list object it is
     * given, not a copy.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

        ArrayList<VideoInfo> apps;
        Context context;

        public AppAdapter(Context context, ArrayList<VideoInfo> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.app_adpt, null);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AppViewHolder holder, final int position) {
            final VideoInfo app = apps.get(position);
            holder.appName.setText(app.getUrl());
            // Glide shows the round launcher icon until the image loads and scales the result to
            // 100 by 100 pixels.
            Glide.with(this.context).setDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.ic_launcher_round).override(100, 100)).load(app.getTitle()).into(holder.appImage);
            holder.appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Errors from building or starting the intent are caught and dropped, so a
                    // failed tap has no visible effect.
                    try {
                        // Wraps a market details link for the tile's package in a chooser titled
                        // Share via; the flag is needed because context is the application
                        // context, not an activity.
                        Intent appIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +app.getParams())), "Share via");
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(appIntent);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

            public ImageView appImage;
            public TextView appName;
            public LinearLayout appLayout;

            public AppViewHolder(final View view) {
                super(view);
                // The view IDs appimg, appname and App must exist in app_adpt, or findViewById
                // returns null for these fields.
                this.appImage = (ImageView) view.findViewById(R.id.appimg);
                this.appName = (TextView) view.findViewById(R.id.appname);
                this.appLayout = (LinearLayout) view.findViewById(R.id.App);
            }
        }
    }


    /**
     * Used for the first load and again after each close; addTestDevice marks requests from the
     * listed device IDs as test traffic.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("").build();
        interstitialAd.loadAd(adRequest);
    }

    private void initBannerAd() {
        // Initializes the ads SDK with the app ID before the banner loads; it looks up adView, so
        // it must run after setContentView.
        MobileAds.initialize(InterAds.this, "YOUR_ADMOB_APP_ID");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Asks for confirmation before opening the More_Apps_Url string resource in whatever app
     * handles ACTION_VIEW for it; no simply dismisses the dialog.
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

    /**
     * Asks for confirmation, then offers the market details page for this app's own package
     * through a chooser.
     */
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
     * The listener is attached after the first load; its onAdClosed() callback triggers another load so an
     * ad can be ready for the next back press.
     */
    public void setupInterstitial() {
        interstitialAd = new InterstitialAd(InterAds.this);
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
     * Builds the exit dialog from the alert_dailogbox layout; there is no negative button, and
     * none of the three handlers dismisses it, so leaving without a choice relies on the dialog's
     * default cancel behaviour.
     */
    public void showExitDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.alert_dailogbox, null);
        dialog.setView(dialogView);
        TextView ext_rate = dialogView.findViewById(R.id.mRate);
        TextView ext_more = dialogView.findViewById(R.id.mMore);
        TextView ext_yes = dialogView.findViewById(R.id.mYes);

        ext_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent appIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())), "Share via");
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appIntent);
            }
        });
        ext_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getResources().getString(R.string.More_Apps_Url)));
                startActivity(browserIntent);
            }
        });
        ext_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Go to the home screen and close this activity
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the value added on the line above, so the intent ends up with
                // only NEW_TASK and CLEAR_TASK.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);
                // Closes this activity once the home screen has been requested.
                finish();
            }
        });

        dialog.create().show();
    }

    @Override
    public void onBackPressed() {
        // The exit dialog is shown in both branches; the interstitial is shown on top only when
        // isLoaded() reports true.
        if (interstitialAd.isLoaded()) {
            // Because the dialog is opened first, the interstitial covers it, and the dialog is
            // waiting underneath when the ad closes.
            showExitDialog();
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }


    @Override
    public void onClick(View v) {
        // These IDs match the three buttons wired to this listener in onCreate; any other view
        // falls through with no effect.
        switch (v.getId()) {
            case R.id.tStart:
                // Finishing here takes this start screen off the back stack, so back from Simple
                // does not return to it.
                startActivity(new Intent(InterAds.this, Simple.class));
                finish();
                break;
            case R.id.tMore:
                showMoreAppsDialog();
                break;
            case R.id.tRate:
                showRateDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBannerAd, which looks up adView in it.
        setContentView(R.layout.activity_inter_ads);
        appList = new ArrayList<>();
        adHelper = new ContextHolder(InterAds.this);
        setupInterstitial();
        initBannerAd();
        appRecycler=(RecyclerView)findViewById(R.id.recycler_app);
        startButton=(Button)findViewById(R.id.tStart);
        moreButton=(Button)findViewById(R.id.tMore);
        rateButton=(Button)findViewById(R.id.tRate);

        // The same constructor runs twice with the same two parts and a different key; each
        // instance's value is read once, and the second instance replaces the first in config.
        config = new Decryptor(encodedPartB, encodedPartA, encodedKeyA);
        appKey = config.value;
        config = new Decryptor(encodedPartB, encodedPartA, encodedKeyB);
        appUrl = config.value;
        // Runs only after appUrl and the views are set, because the request captures appUrl and
        // its reply writes to appRecycler.
        fetchAppList();
        // Listeners are attached after the request is queued; the reply arrives asynchronously, so
        // it does not hold up button setup.
        startButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
    }
}
