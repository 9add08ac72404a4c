/*
 * Shows photo frames fetched from a server, with a horizontal strip of category names above a
 * three-column grid of frame thumbnails. onCreate starts LoadAdDataTask, which posts the category
 * request; its response fills arrStickers and calls showAd. showAd builds the strip, picks the
 * starting category from the Category_Type extra and starts LoadFramesTask. The frames response
 * fills arrayList, filters one category into Newarray and hands a list to GetCategoryVideoData,
 * which binds the grid. Request URLs and parameter keys come from the native library loaded in the
 * static block.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.FrameAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.TitleAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AdConfig;
import util.AdHelper;
import app.util.CategoryItem;
import app.util.RtlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

public class Activity_ShortReel_FrameList extends AppCompatActivity {

    public RecyclerView rvVideoData;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    public Intent intent;

    static {
        // Runs once when the class is initialised, before any instance exists, so the native
        // methods below can be called from onCreate onward; if the library cannot be loaded, the
        // class fails to initialise.
        System.loadLibrary("shortstatusmaker");
    }

    /**
     * Set from the "success" field of whichever response arrived last: the categories response
     * sets it just before showAd reads it, and the frames response overwrites it later. Only 1
     * counts as success.
     */
    int success = 0;
    /**
     * Every frame from the latest frames response, each with its category; cleared before that
     * response's data is parsed.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<>();
    /**
     * Sent as a request parameter value in both the categories and the frames request.
     */
    String StrMain_ImageType = "framenew";
    /**
     * "List" marks that no category has been chosen yet. It is sent as the category name in the
     * frames request, and in the frames response it decides whether the Category_Type extra or
     * this value picks the shown category.
     */
    String StrMain_Category = "List";
    /**
     * Frames of one category copied out of arrayList for the grid; the copies carry no category.
     */
    ArrayList<VideoModel> Newarray = new ArrayList<>();
    /**
     * Category names from the categories response, in server order; index 0 is the default
     * category.
     */
    ArrayList<CategoryItem> arrStickers = new ArrayList<>();
    /**
     * Name of the selected category, also passed to TitleAdapter as the current selection.
     */
    String mString;
    RecyclerView ad_recycle_view;

    /**
     * Native accessors: stringFromGetAllFrame and stringFromGetAllFrameTitle return the POST URLs,
     * and the Str1/Str2 variants return the parameter keys used in getParams.
     */
    public native String stringFromGetAllFrame();

    public native String stringFromGetAllFrameStr1();

    public native String stringFromGetAllFrameStr2();

    public native String stringFromGetAllFrameTitle();

    public native String stringFromGetAllFrameTitleStr1();


    public FrameAdapter myframeAdapter;
    /**
     * Read in onCreate from default preferences and true when the key is absent; false hides the
     * ad banner.
     */
    boolean ads_flag;
    public AppPrefs prefs;
    SharedPreferences pref;

    LinearLayout ads_banner;



    private void showAd() {
        // The strip is built only from a successful categories response with at least one name;
        // otherwise callWhenAdNotVisible does nothing and no frames are requested.
        if (success == 1 && arrStickers.size() > 0) {
            ad_recycle_view = findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            // The title strip is not frozen, so it can scroll and lay out once the adapter is set.
            ad_recycle_view.setLayoutFrozen(false);
            // A one-row GridLayoutManager set horizontal lays the category titles out side by
            // side.
            LinearLayoutManager linearLayoutManager2 = new GridLayoutManager(this, 1);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(linearLayoutManager2);
            // Any failure here, such as missing extras or a null Category_Type that makes
            // equalsIgnoreCase throw, falls back to the first category.
            try {
                Bundle extras = getIntent().getExtras();
                if (extras.getString("Category_Type").equalsIgnoreCase("MainFrame")) {
                    mString = arrStickers.get(0).getApp_name();
                } else {
                    mString = extras.getString("Category_Type");
                }
            } catch (Exception ex) {
                mString = arrStickers.get(0).getApp_name();
            }
            // A category tap reuses frames already held when there are any. The server is queried
            // again only while arrayList is empty, and then StrMain_Category carries the tapped
            // name into the request.
            TitleAdapter titleAdapter = new TitleAdapter(this, arrStickers, mString, new TitleAdapter.TitleClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    mString = arrStickers.get(pos).getApp_name();
                    if (arrayList.size() == 0) {
                        StrMain_Category = mString;
                        new LoadFramesTask().execute(new Void[0]);
                    } else {
                        if (Newarray.size() > 0) {
                            Newarray.clear();
                        }
                        // Show only the frames of the selected category
                        for (int i = 0; i < arrayList.size(); i++) {
                            // The category match ignores case; for example, with frames in
                            // categories A, B and A, tapping "a" copies the first and third into
                            // Newarray.
                            if (arrayList.get(i).getCategory().equalsIgnoreCase(mString)) {
                                String id = arrayList.get(i).getId();
                                String title = arrayList.get(i).getImgTitle();
                                String thumb = arrayList.get(i).getThumbUrl();
                                String imageurl = arrayList.get(i).getImgUrl();
                                VideoModel item = new VideoModel();
                                item.setId(id);
                                item.setImgTitle(title);
                                item.setThumbUrl(thumb);
                                item.setImgUrl(imageurl);
                                Newarray.add(item);
                            }
                        }
                        // Builds a new grid adapter on each tap rather than notifying the old one.
                        GetCategoryVideoData(Newarray);
                    }
                }
            });
            ad_recycle_view.setAdapter(titleAdapter);

            // The initial frames load starts only after the strip exists. Its category parameter
            // is still "List" unless a tap has already changed StrMain_Category.
            new LoadFramesTask().execute(new Void[0]);

        } else {
            callWhenAdNotVisible();
        }
    }

    private void callWhenAdNotVisible() {
    }




    /**
     * Binds the given list to the grid and hides the progress bar. The parameter shadows the
     * Newarray field, and a tap position indexes into whichever list was passed, which may be
     * arrayList itself.
     */
    public void GetCategoryVideoData(final ArrayList<VideoModel> Newarray) {

        progressBar.setVisibility(View.GONE);
        myframeAdapter = new FrameAdapter(this, Newarray, new FrameAdapter.FrameClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                try {
                    // Loads the full-size image URL, not the thumbnail, as a Bitmap through Glide,
                    // with the request bound to this activity.
                    RequestBuilder<Bitmap> bitmapRequest = Glide.with(Activity_ShortReel_FrameList.this).asBitmap().load(((VideoModel) Newarray.get(pos)).getImgUrl());
                    bitmapRequest.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The bitmap reaches the edit screen through this static field rather
                            // than the intent, so it is assigned before startActivity.
                            AppConstants.add_photo_frame = resource;
                            Intent intent = new Intent(Activity_ShortReel_FrameList.this, Activity_ShortReel_FrameEdit.class);
                            Activity_ShortReel_FrameList.this.startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
        rvVideoData.setAdapter(myframeAdapter);
    }


    /**
     * Only enqueues the POST and returns at once; Volley calls onResponse later with the body.
     */
    public void backgroundsloadService(final Context context, final String mCategoryName) {
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllFrame(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A missing "success" key throws here, before arrayList is cleared, so the old
                    // frames stay and the display code below still runs.
                    success = jobj.getInt("success");
                    if (arrayList.size() > 0){
                        arrayList.clear();
                    }
                    if (success == 1) {
                        try {
                            // Each element is an object with imgid, imgtitle, thumburl, fullurl
                            // and category. A failure partway keeps the items parsed so far.
                            JSONArray comp = jobj.getJSONArray("data");
                            for (int k = 0; k < comp.length(); k++) {
                                JSONObject entity = comp.optJSONObject(k);
                                String id = entity.optString("imgid");
                                String title = entity.optString("imgtitle");
                                String thumb = entity.optString("thumburl");
                                String imageurl = entity.optString("fullurl");
                                String cat = entity.optString("category");
                                VideoModel item = new VideoModel();
                                item.setId(id);
                                item.setImgTitle(title);
                                item.setThumbUrl(thumb);
                                item.setImgUrl(imageurl);
                                item.setCategory(cat);
                                arrayList.add(item);
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException ee1) {
                    ee1.printStackTrace();
                }
                // Without extras nothing is bound and the progress bar stays visible.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // For MainFrame the first category's frames are gathered into Newarray, but
                    // the whole arrayList is shown instead once a category name has replaced
                    // "List" in StrMain_Category.
                    if (extras.getString("Category_Type").equalsIgnoreCase("MainFrame")) {
                        // Collect the frames of the first category
                        for (int i = 0; i < Activity_ShortReel_FrameList.this.arrayList.size(); i++) {
                            if (Activity_ShortReel_FrameList.this.arrayList.get(i).getCategory().equalsIgnoreCase(arrStickers.get(0).app_name)) {
                                String id = Activity_ShortReel_FrameList.this.arrayList.get(i).getId();
                                String title = Activity_ShortReel_FrameList.this.arrayList.get(i).getImgTitle();
                                String thumb = Activity_ShortReel_FrameList.this.arrayList.get(i).getThumbUrl();
                                String imageurl = Activity_ShortReel_FrameList.this.arrayList.get(i).getImgUrl();
                                VideoModel item = new VideoModel();
                                item.setId(id);
                                item.setImgTitle(title);
                                item.setThumbUrl(thumb);
                                item.setImgUrl(imageurl);
                                Activity_ShortReel_FrameList.this.Newarray.add(item);
                            }
                        }
                        if (!Activity_ShortReel_FrameList.this.StrMain_Category.equalsIgnoreCase("List")) {
                            Activity_ShortReel_FrameList.this.GetCategoryVideoData(Activity_ShortReel_FrameList.this.arrayList);
                            return;
                        } else {
                            Activity_ShortReel_FrameList.this.GetCategoryVideoData(Activity_ShortReel_FrameList.this.Newarray);
                            return;
                        }
                    } else {
                        // Example: opened with Category_Type "Love" and no tap yet,
                        // StrMain_Category is "List", so "Love" is filtered; after a tap on
                        // "Party" that triggered a refetch, "Party" is used.
                        Activity_ShortReel_FrameList.this.mString = StrMain_Category.equalsIgnoreCase("List") ? extras.getString("Category_Type") : StrMain_Category;
                        if (Activity_ShortReel_FrameList.this.Newarray.size() > 0) {
                            Activity_ShortReel_FrameList.this.Newarray.clear();
                        }
                        for (int i2 = 0; i2 < arrayList.size(); i2++) {
                            if (arrayList.get(i2).getCategory().equalsIgnoreCase(mString)) {
                                String id2 = arrayList.get(i2).getId();
                                String title2 = arrayList.get(i2).getImgTitle();
                                String thumb2 = arrayList.get(i2).getThumbUrl();
                                String imageurl2 = arrayList.get(i2).getImgUrl();
                                VideoModel item2 = new VideoModel();
                                item2.setId(id2);
                                item2.setImgTitle(title2);
                                item2.setThumbUrl(thumb2);
                                item2.setImgUrl(imageurl2);
                                Activity_ShortReel_FrameList.this.Newarray.add(item2);
                            }
                        }
                        Activity_ShortReel_FrameList.this.GetCategoryVideoData(Activity_ShortReel_FrameList.this.Newarray);
                        return;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the spinner is hidden and the grid keeps whatever
                // adapter it had.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Activity_ShortReel_FrameList.this, "Unable to load frames", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put(Activity_ShortReel_FrameList.this.stringFromGetAllFrameStr1(), mCategoryName);
                params.put(Activity_ShortReel_FrameList.this.stringFromGetAllFrameStr2(), StrMain_ImageType);
                return params;
            }
        });
    }


    /**
     * onPreExecute shows the progress bar, and doInBackground only enqueues the Volley request.
     * onPostExecute therefore runs before any response, and the bar is hidden later by
     * GetCategoryVideoData or the error listener.
     */
    public final class LoadFramesTask extends AsyncTask<Void, Void, Void> {
        private LoadFramesTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            backgroundsloadService(getApplicationContext(), StrMain_Category);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Posts the category request; when success is 1, each string in "data" becomes a CategoryItem.
     * showAd is called after any parsable response, including other success values, and decides by
     * itself whether to build the strip.
     */
    public void getAdDataStart(final Context context) {


        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllFrameTitle(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    success = jobj.getInt("success");
                    if (success == 1) {
                        JSONArray comp = jobj.getJSONArray("data");
                        for (int k = 0; k < comp.length(); k++) {
                            String name = comp.getString(k);
                            CategoryItem item = new CategoryItem();
                            item.setApp_name(name);
                            arrStickers.add(item);
                            // Passes the same growing list on every iteration, so the last call
                            // receives every name.
                            CategoryItem.setArrAdDataStart(arrStickers);
                        }
                    }
                    showAd();
                } catch (JSONException ee1) {
                    ee1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_ShortReel_FrameList.this, "Unable to load categories", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put(Activity_ShortReel_FrameList.this.stringFromGetAllFrameTitleStr1(), StrMain_ImageType);
                return params;
            }
        });
    }

    /**
     * Same pattern as LoadFramesTask but without a progress bar: the background step only enqueues
     * the categories request.
     */
    public final class LoadAdDataTask extends AsyncTask<Void, Void, Void> {
        private LoadAdDataTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            getAdDataStart(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    RelativeLayout lin_ad_back;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout direction is set from RtlUtils only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            decorView.setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // Called before setContentView, so any locale change it makes is in place when the layout
        // inflates.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_framelist);

        // The offline dialog cannot be cancelled by back or an outside touch; its button returns
        // to the main menu with CLEAR_TOP. Setup below continues either way, so the requests are
        // still queued while the dialog shows.
        if (!isOnline()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = (View) inflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(v);
            builder.setCancelable(false);


            AlertDialog dialog = builder.create();
            // A transparent window background, so only the inflated dialog layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button Ok = v.findViewById(R.id.btn_try_again);

            Ok.setOnClickListener(v1 -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(Activity_ShortReel_FrameList.this, Activity_ShortReel_MainMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });

            dialog.show();

        }

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        ads_banner = (LinearLayout) findViewById(R.id.ads_banner);

        // The shimmer placeholder runs while the native ad loads into the template; any exception
        // is swallowed and the banner stays visible.
        if (ads_flag) {

            try {
                ads_banner.setVisibility(View.VISIBLE);

                AdsDisp_TemplateView template = findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                AdsDisplayHelper.showNativeTemplateAds(this, "LARGE", template, shimmerFrameLayout, AdConfig.LoadNativeString(this));


            } catch (Exception e5) {

            }

        } else {
            ads_banner.setVisibility(View.GONE);
        }

        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.rvVideoData = (RecyclerView) findViewById(R.id.rvVideoData);


        // Three-column grid for frames; the category strip gets its own layout manager in showAd.
        this.linearLayoutManager = new GridLayoutManager(Activity_ShortReel_FrameList.this, 3);
        this.rvVideoData.setLayoutManager(this.linearLayoutManager);
        // Starts the chain: categories first, then frames from showAd once the categories arrive.
        new LoadAdDataTask().execute(new Void[0]);

        lin_ad_back = (RelativeLayout) findViewById(R.id.rel_back);
        lin_ad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, not only when leaving the screen.
        AdHelper.release();
    }

    @Override
    public void onResume() {


        super.onResume();


    }


}
