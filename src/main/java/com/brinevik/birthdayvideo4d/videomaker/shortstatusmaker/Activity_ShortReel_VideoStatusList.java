/*
 * Shows a two-column grid of short video templates under a horizontal strip of categories, both
 * fetched by POST requests whose URLs and parameter keys come from native methods. onCreate checks
 * connectivity, sets up the native ad banner and starts the category request. Its response fills
 * arrFrame and calls showAd, which picks the initial category, builds the strip and starts the
 * video request. The video response refills arrayVideoList and, through GetCategoryVideoData,
 * shows either all of it or the subset matching selectedCategory. The success flag,
 * selectedCategory and both video lists are shared by these callbacks and the category click
 * handler, so the category response must arrive before any video list appears.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.CategoryAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.VideoStatusAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AdConfig;
import app.util.AdManager;
import app.util.CategoryItem;
import app.util.RtlUtils;
import util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ShortReel_VideoStatusList extends AppCompatActivity
{
    /**
     * Replaced by a new adapter each time GetCategoryVideoData displays a list; it is never
     * updated in place.
     */
    public VideoStatusAdapter videoListAdapter;
    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    public RecyclerView recyclerViewVideoData;
    public AppPrefs prefs;
    String selectedCategory;
    ProgressBar progressBar;
    Context mContext;
    RelativeLayout rel_back;
    RecyclerView ad_recycle_view;
    /**
     * Runs showAd on the given activity, which only builds anything if the category response has
     * already succeeded with at least one category.
     */
    public static void showAdFor(Activity_ShortReel_VideoStatusList activityShortReelVideoStatusList){
      activityShortReelVideoStatusList.showAd();
    }

    private void callWhenAdNotVisible() {

    }

    private void showAd() {
        boolean hasCategories = false;
        // Only a successful category response with at least one entry builds the strip and starts
        // the video load; otherwise nothing further is requested.
        if (success == 1 && arrFrame.size()>0)
        {
            hasCategories = true;
        }
        if (hasCategories)
        {
            ad_recycle_view = findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(false);

            // A one-span GridLayoutManager switched to horizontal lays the categories out as a
            // single scrolling row.
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 1);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(linearLayoutManager);

            // Example with categories All, Love, Sad: the extra "Sad" selects Sad; the extra
            // "MainStatus" selects All, the first entry.
            try {
                selectedCategory = getIntent().getExtras().getString("title_category");
                if (selectedCategory.equalsIgnoreCase("MainStatus")) {
                    selectedCategory = arrFrame.get(0).getApp_name();
                } else {
                    selectedCategory = getIntent().getExtras().getString("title_category");
                }
            } catch (Exception e) {
                // Reached when the extras bundle or the title_category value is null, so the first
                // category is used instead.
                selectedCategory = arrFrame.get(0).getApp_name();
            }

            // This is passed as the initially selected category and is overwritten on each
            // click.
            CategoryAdapter categoryAdapter = new CategoryAdapter(this, arrFrame, selectedCategory, new CategoryAdapter.CategoryClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A click either refetches, shows everything, or filters the already loaded
                    // videos locally, depending on the checks below.
                    selectedCategory = arrFrame.get(position).getApp_name();
                    // With no videos loaded yet, the clicked category becomes the value posted to
                    // the server and a fresh request is made instead of filtering.
                    if (arrayVideoList.size() == 0) {
                        StrMain_VideoCategory = selectedCategory;
                        VideoLoadTask videoLoadTask = new VideoLoadTask();
                        videoLoadTask.execute();
                    } else if (selectedCategory.equalsIgnoreCase(arrFrame.get(0).app_name)) {
                        GetCategoryVideoData(arrayVideoList);
                    } else {
                        // arrayVideoNew is a reused buffer: it is emptied, then refilled with
                        // items whose category matches case-insensitively, e.g. selecting "sad"
                        // keeps items tagged "Sad".
                        if (arrayVideoNew.size() > 0) {
                            arrayVideoNew.clear();
                        }
                        for (int i = 0; i < arrayVideoList.size(); i++) {
                            if (arrayVideoList.get(i).getCategory().equalsIgnoreCase(selectedCategory)) {
                                String id = arrayVideoList.get(i).getId();
                                String imgTitle = arrayVideoList.get(i).getImgTitle();
                                String thumbUrl = arrayVideoList.get(i).getThumbUrl();
                                String videoUrl = arrayVideoList.get(i).getVideoUrl();
                                String zipUrl = arrayVideoList.get(i).getZipUrl();

                                // The copy gets id, title, thumbnail, video URL and zip URL; its
                                // category is not set.
                                VideoModel objDataList = new VideoModel();
                                objDataList.setId(id);
                                objDataList.setImgTitle(imgTitle);
                                objDataList.setThumbUrl(thumbUrl);
                                objDataList.setVideoUrl(videoUrl);
                                objDataList.setZipUrl(zipUrl);
                                arrayVideoNew.add(objDataList);
                            }
                        }
                        GetCategoryVideoData(arrayVideoNew);
                    }
                }
            });
            ad_recycle_view.setAdapter(categoryAdapter);
            // The video request starts only after selectedCategory is set, because the response
            // handler filters by it.
            VideoLoadTask videoLoadTask = new VideoLoadTask();
            videoLoadTask.execute();
        } else {
            callWhenAdNotVisible();
        }
    }
    /**
     * Hides the progress bar and installs a fresh adapter and layout manager for the given list.
     * The click handler indexes into that same list, so a position maps into whichever list, full
     * or filtered, is on screen.
     */
    public void GetCategoryVideoData(ArrayList<VideoModel> arrayVideoNewList){
        progressBar.setVisibility(View.GONE);
        videoListAdapter = new VideoStatusAdapter(Activity_ShortReel_VideoStatusList.this, arrayVideoNewList, new VideoStatusAdapter.VideoStatusClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent dialogIntent = new Intent(Activity_ShortReel_VideoStatusList.this, Activity_ShortReel_VideoStatusEdit.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The tapped item is passed to the edit screen as a Gson JSON string under the
                // extra key video_object.
                String json = new Gson().toJson(arrayVideoNewList.get(position));
                dialogIntent.putExtra("video_object", json);
                startActivity(dialogIntent);
            }
        });
        // Two vertical columns in a staggered grid, so tiles of different heights pack without
        // aligned rows.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewVideoData.setLayoutManager(staggeredGridLayoutManager);
        recyclerViewVideoData.setAdapter(videoListAdapter);
    }
    /**
     * Written by both the category and the video response; 0 until one of them parses.
     */
    int success = 0;
    /**
     * The full list from the latest video response; each item keeps its category for local
     * filtering.
     */
    ArrayList<VideoModel> arrayVideoList = new ArrayList<>();
    ArrayList<VideoModel> arrayVideoNew = new ArrayList<>();
    /**
     * Enqueues the category POST; called from CategoryLoadTask's background thread, and results
     * arrive later in the listener, not on return.
     */
    public void getVideoCategoryData(Context mContext) {
        VolleySingleton.getInstance(mContext).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllStatusTitle(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when the key is absent, which jumps to the catch
                    // and skips showAd entirely.
                    success = jsonObject.getInt("success");

                    if (success == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.optJSONObject(i);
                            // optString yields an empty string for absent keys rather than
                            // throwing.
                            String App_name = c.optString("category");
                            String App_icon = c.optString("url");

                            CategoryItem categoryItem = new CategoryItem();
                            categoryItem.setApp_name(App_name);
                            categoryItem.setApp_icon(App_icon);
                            arrFrame.add(categoryItem);
                            // The same growing list is handed to CategoryItem's static setter
                            // after every added entry.
                            CategoryItem.setArrBackground(arrFrame);
                        }
                    }
                    // Called for any response that parsed, including success values other than 1;
                    // showAd itself checks success and the list size.
                    showAd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // StrMain_VideoCategory is posted under the native-supplied key; it starts as
                // "List".
                Map<String, String> submitPrams = new HashMap<>();
                submitPrams.put(stringFromGetAllStatusTitleStr1(), StrMain_VideoCategory);
                return submitPrams;
            }
        });
    }
    /**
     * True while the active network is connected or still connecting; no active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 and above the window direction follows RtlUtils instead of the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new AppPrefs(this);
        // The stored localization code is applied before the layout is inflated.
        prefs.setLocale(prefs.getAppLocalizationCode(),this);
        setContentView(R.layout.activity_shortreel_videostatuslist);
        mContext = this;

        // The dialog cannot be cancelled; its button dismisses it and opens the main menu with
        // CLEAR_TOP. Execution continues past it, so the ad setup and category load below still
        // run.
        if (isOnline() == false) {
            LayoutInflater inflater = LayoutInflater.from(Activity_ShortReel_VideoStatusList.this);
            View layout = inflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(layout);
            dialogBuilder.setCancelable(false);

            final AlertDialog alertdialog = dialogBuilder.create();
            alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            Button btn_try_again = layout.findViewById(R.id.btn_try_again);
            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertdialog.isShowing()) {
                        alertdialog.dismiss();
                    }
                    Intent dialogIntent = new Intent(Activity_ShortReel_VideoStatusList.this, Activity_ShortReel_MainMenu.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dialogIntent);
                }
            });
            alertdialog.show();
        }
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are on by default when the preference has never been written.
        this.ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        ads_banner = findViewById(R.id.ads_banner);
        if (this.ads_flag) {
            // Any exception during native ad setup is ignored, leaving the banner container
            // visible.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView my_template = findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                AdsDisplayHelper.showNativeTemplateAds(this, "SMALL",my_template, shimmerFrameLayout, AdConfig.LoadNativeString(this));
            } catch (Exception err) {
            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.progressBar);
        recyclerViewVideoData = findViewById(R.id.recyclerViewVideoData);
        // Starts the chain: category response, then showAd, then the video request.
        CategoryLoadTask categoryLoadTask = new CategoryLoadTask();
        categoryLoadTask.execute();
        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ads are paused through AdManager whenever the activity pauses.
        AdManager.pauseAds();
    }
    SharedPreferences pref;
    boolean  ads_flag;
    LinearLayout ads_banner;
    /**
     * doInBackground only enqueues a Volley request, so the task ends almost at once; the real
     * work happens in that request's listeners. The pre and post hooks add nothing.
     */
    public final class CategoryLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            getVideoCategoryData(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Posted by both requests; only a strip click made before any videos are loaded changes it.
     */
    String StrMain_VideoCategory = "List";
    /**
     * Shows the progress bar on the main thread, then enqueues the video request with
     * StrMain_VideoCategory as read at that moment.
     */
    public final class VideoLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Stays visible until GetCategoryVideoData runs or the request fails.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            videoLoadService(getApplicationContext(), StrMain_VideoCategory);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Posts mTitleStr and, on response, rebuilds arrayVideoList and displays the part matching
     * selectedCategory.
     */
    public void videoLoadService(Context mContext, String mTitleStr) {
        VolleySingleton.getInstance(mContext).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllStatus(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Overwrites the flag that showAd reads, so later calls to showAd see the
                    // video response's value.
                    success = jsonObject.getInt("success");

                    // Cleared before the success check, so an unsuccessful response leaves an
                    // empty list, which is then displayed.
                    if (arrayVideoList.size() > 0) {
                        arrayVideoList.clear();
                    }
                    if (success == 1) {
                        // Items parsed before an exception stay in the list; the rest of the array
                        // is skipped.
                        try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.optJSONObject(i);
                            String id = c.optString("id");
                            String imgTitle = c.optString("title");
                            String thumbUrl = c.optString("thumburl");
                            String videoUrl = c.optString("videourl");
                            String zipUrl = c.optString("zipurl");
                            String category = c.optString("category");

                            VideoModel objDataList = new VideoModel();
                            objDataList.setId(id);
                            objDataList.setImgTitle(imgTitle);
                            objDataList.setThumbUrl(thumbUrl);
                            objDataList.setVideoUrl(videoUrl);
                            objDataList.setZipUrl(zipUrl);
                            objDataList.setCategory(category);
                            arrayVideoList.add(objDataList);
                        }

                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is shown even when the response could not be parsed
                // The filter uses the selected category, which showAd sets from the launch extra
                // and each click updates.
                if (selectedCategory != null) {
                    // arrFrame has at least one entry here, because this request is only started
                    // from showAd's non-empty branch or from a strip click.
                    if (selectedCategory.equalsIgnoreCase(arrFrame.get(0).getApp_name())) {
                        GetCategoryVideoData(arrayVideoList);
                    } else {

                        if (arrayVideoNew.size() > 0) {
                            arrayVideoNew.clear();
                        }
                        for (int i = 0; i < arrayVideoList.size(); i++) {
                            // Categories are compared case-insensitively against the server's
                            // category field.
                            if (arrayVideoList.get(i).getCategory().equalsIgnoreCase(selectedCategory)) {
                                String id1 = arrayVideoList.get(i).getId();
                                String imgTitle = arrayVideoList.get(i).getImgTitle();
                                String thumbUrl = arrayVideoList.get(i).getThumbUrl();
                                String videoUrl = arrayVideoList.get(i).getVideoUrl();
                                String zipUrl = arrayVideoList.get(i).getZipUrl();

                                VideoModel objDataList = new VideoModel();
                                objDataList.setId(id1);
                                objDataList.setImgTitle(imgTitle);
                                objDataList.setThumbUrl(thumbUrl);
                                objDataList.setVideoUrl(videoUrl);
                                objDataList.setZipUrl(zipUrl);
                                arrayVideoNew.add(objDataList);
                            }
                        }
                        GetCategoryVideoData(arrayVideoNew);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request only the progress bar is hidden; both lists keep their
                // previous contents.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // The title passed in is sent under the native-supplied key for this endpoint.
                Map<String, String> submitPrams = new HashMap<>();
                submitPrams.put(stringFromGetAllStatusStr1(), mTitleStr);
                return submitPrams;
            }
        });
    }
    // Request URLs and parameter keys come from the native library
    public native String stringFromGetAllStatus();
    /**
     * Parameter key for the video request; the two Title methods supply the category request's URL
     * and key.
     */
    public native String stringFromGetAllStatusStr1();
    public native String stringFromGetAllStatusTitle();
    public native String stringFromGetAllStatusTitleStr1();
    static {
        // Runs when the class is initialised, before any native method can be called; if the
        // library cannot be loaded, class initialisation fails.
        System.loadLibrary("shortstatusmaker");
    }
    /**
     * Categories from the category response, only ever appended to; entry 0 is treated as the
     * show-everything category.
     */
    ArrayList<CategoryItem> arrFrame = new ArrayList<>();

}
