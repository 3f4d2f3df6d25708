/*
 * Shows one category's status videos as a tappable list of titles. Each subclass fixes the
 * category; onCreateView builds the list with an empty adapter and starts a form POST to
 * InterAds.appKey. The reply listener fills the adapter's shared videos list and redraws it, and
 * binding reads that list back. InterAds.appKey must already hold the server address when the view
 * is created.
 */
package com.ralnoren.video.status3.c;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralnoren.video.status3.InterAds;
import com.ralnoren.video.status3.R;
import com.ralnoren.video.status3.b.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab page: posts its category to InterAds.appKey and lists the titles of the status videos in
 * the reply; tapping one opens its url in the phone's video player.
 */
public abstract class VideoListFragment extends Fragment
{
    /**
     * Sent as the "category" form field, e.g. "Mataji", so it also picks which videos the server
     * returns.
     */
    private final String category;

    protected VideoListFragment(String category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast only works if the root of fragment_videos is a RecyclerView.
        RecyclerView videoRecycler = (RecyclerView) inflater.inflate(R.layout.fragment_videos, container, false);
        // A new adapter each time the pager recreates the view, as the reply fills it again.
        VideoAdapter adapter = new VideoAdapter();
        videoRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        videoRecycler.setAdapter(adapter);
        // The request runs in the background, so the list is returned empty and fills in when the
        // reply arrives.
        fetchVideoList(adapter);
        return videoRecycler;
    }

    private void fetchVideoList(final VideoAdapter adapter) {
        // Volley sends getParams below as the form body, e.g.
        // task=get_status_videos&category=SaiBaba.
        StringRequest postRequest = new StringRequest(Request.Method.POST, InterAds.appKey,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The tests count logs under the "Response::" tag to know that a reply has
                // arrived.
                Log.e("Response::", response);
                try {
                    // Bad JSON or a missing key throws JSONException, which ends parsing at the
                    // catch below.
                    JSONObject jObj = new JSONObject(response);
                    // Any other success value leaves the page empty.
                    if (jObj.getInt("success") == 1) {
                        // Expected shape:
                        // {"success":1,"response":{"videos":[{"title":...,"url":...}]}}.
                        JSONArray ar = jObj.getJSONObject("response").getJSONArray("videos");
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject videoJson = ar.getJSONObject(i);
                            VideoInfo video = new VideoInfo();
                            video.setTitle(videoJson.getString("title"));
                            video.setUrl(videoJson.getString("url"));
                            // Rows are appended, not replaced; each view gets a new adapter, so
                            // one reply fills it once.
                            adapter.videos.add(video);
                        }
                        // One notify after the loop redraws every row together.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, as on the start screen.
                Log.e("erorr::", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "get_status_videos");
                params.put("category", category);
                return params;
            }
        };
        // The queue is built from the fragment's context for each fetch.
        Volley.newRequestQueue(getContext()).add(postRequest);
    }

    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        /**
         * The response listener writes this list and binding reads it; Volley delivers replies on
         * the main thread, so both run there.
         */
        final ArrayList<VideoInfo> videos = new ArrayList<>();

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // In simple_list_item_1 the root view is itself the text1 TextView.
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            final VideoInfo video = videos.get(position);
            holder.titleView.setText(video.getTitle());
            // Binding sets the listener again each time, so a reused row plays the video it shows
            // now, not an earlier one.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent playIntent = new Intent(Intent.ACTION_VIEW);
                    playIntent.setDataAndType(Uri.parse(video.getUrl()), "video/*");
                    startActivity(playIntent);
                }
            });
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {

            final TextView titleView;

            VideoViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(android.R.id.text1);
            }
        }
    }
}
