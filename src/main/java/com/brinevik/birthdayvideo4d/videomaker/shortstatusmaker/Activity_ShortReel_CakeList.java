/*
 * Shows a grid of cake frame images fetched from a server and grouped by category, with a
 * horizontal strip of category titles above it. On create the activity checks connectivity, shows
 * a native ad banner if the stored flag allows, and starts AdDataLoader, which posts a request for
 * category titles. That response fills arrStickers and calls showAd, which builds the title strip
 * and starts CategoryLoader. CategoryLoader posts a frame request whose response fills arrayList,
 * filters it by category into Newarray and passes the chosen list to GetCategoryVideoData. Tapping
 * a frame loads its full image as a bitmap, stores it in AppConstants.add_cake_frame and opens the
 * edit screen.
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

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.CakeAdapter;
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

import app.util.PauseHelper;
import app.util.RtlUtils;
import app.util.CategoryItem;
import app.util.AdConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

public class Activity_ShortReel_CakeList extends AppCompatActivity {

    /**
     * Three-column grid of frames for the selected category; each call to GetCategoryVideoData
     * gives it a new adapter.
     */
    public RecyclerView rvVideoData;
    public Intent intent;
    public CakeAdapter myframeAdapter;

    /**
     * Every frame parsed from the latest frame response, with its category; it is cleared before
     * each successful parse and then refilled.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<VideoModel>();
    /**
     * Frames from arrayList whose category matches the selected title; title taps and the frame
     * response handler rebuild it, and the grid adapter reads it by position.
     */
    ArrayList<VideoModel> Newarray = new ArrayList<VideoModel>();
    /**
     * Holds the "success" value of whichever response, titles or frames, was parsed last; showAd
     * reads it right after the title response sets it.
     */
    int success = 0;

    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;

    SharedPreferences pref;
    boolean ads_flag;
    LinearLayout ads_banner;

    public AppPrefs prefs;

    /**
     * Category sent with the frame request; it stays "List" until a title is tapped before any
     * frames are loaded, and the response handler treats "List" as the first-load state.
     */
    String StrMain_Category = "List";
    /**
     * Image type sent with both the title request and the frame request.
     */
    String StrMain_ImageType = "cakeframe";

    RecyclerView ad_recycle_view;
    /**
     * Category titles from the title response, in response order; index 0 is the default category
     * when the screen is opened with "MainCake".
     */
    ArrayList<CategoryItem> arrStickers = new ArrayList<>();


    /**
     * Name of the currently selected category, passed to TitleAdapter and used to filter
     * arrayList.
     */
    String mString;


    // Native library that supplies the request URLs and parameter keys
    static {
        System.loadLibrary("shortstatusmaker");
    }
    RelativeLayout lin_ad_back;

    /**
     * Entry point used by the title response listener to build the title strip once titles are
     * parsed.
     */
    public static void showAdForActivity(Activity_ShortReel_CakeList activity) {
        activity.showAd();
    }

    /**
     * Runs when the title strip is not built; it has no body.
     */
    private void callWhenAdNotVisible() {
    }

    /**
     * Builds the strip only when the last response reported success 1 and at least one title was
     * parsed; e.g. success 1 with 4 titles builds a 4-item strip and starts the frame load, while
     * success 0 just calls callWhenAdNotVisible.
     */
    private void showAd() {
        boolean ad_disp = false;

        if (success == 1) {
            if (arrStickers.size() > 0) {
                ad_disp = true;
            }
        }

        if (ad_disp) {
            ad_recycle_view = (RecyclerView) findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(false);

            // A one-row grid set to horizontal orientation, so the titles scroll sideways in a
            // single line.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 1);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(linearLayoutManager);

            // Picks the initial selection: the first title when the "Category_Type" extra equals
            // "MainCake" ignoring case, otherwise the extra itself; if there are no extras or the
            // key is missing, the resulting NullPointerException falls back to the first title.
            try {
                Bundle extras = getIntent().getExtras();
                if (extras.getString("Category_Type").equalsIgnoreCase("MainCake")) {
                    mString = arrStickers.get(0).getApp_name();
                } else {
                    mString = extras.getString("Category_Type");
                }

            } catch (Exception e) {
                mString = arrStickers.get(0).getApp_name();
            }

            // When no frames are loaded yet, the tap sets StrMain_Category to the tapped name and
            // sends a new frame request; otherwise it filters the frames already in memory with no
            // network call. For example, 10 loaded frames with 3 in the tapped category give a
            // 3-item grid; the copies keep id, title and URLs but no category.
            TitleAdapter titleadapter = new TitleAdapter(this, arrStickers, mString, new TitleAdapter.TitleClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mString = arrStickers.get(position).getApp_name();
                    if (arrayList.size() == 0) {
                        StrMain_Category = mString;
                        new CategoryLoader().execute();
                    } else {
                        if (Newarray.size() > 0) {
                            Newarray.clear();
                        }
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getCategory().equalsIgnoreCase(mString)) {

                                String Str_id = arrayList.get(i).getId();
                                String Str_title = arrayList.get(i).getImgTitle();
                                String Str_thumb_url = arrayList.get(i).getThumbUrl();
                                String Str_original_url = arrayList.get(i).getImgUrl();

                                VideoModel android = new VideoModel();
                                android.setId(Str_id);
                                android.setImgTitle(Str_title);
                                android.setThumbUrl(Str_thumb_url);
                                android.setImgUrl(Str_original_url);
                                Newarray.add(android);
                            }
                        }
                        GetCategoryVideoData(Newarray);
                    }
                }
            });

            ad_recycle_view.setAdapter(titleadapter);

            // First frame request; StrMain_Category is still "List" at this point unless a tap
            // already changed it.
            new CategoryLoader().execute();

        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Hides the progress bar and replaces the grid adapter with one over the given list; the tap
     * listener indexes that same list object, so it sees whatever the list holds when the tap
     * happens.
     */
    public void GetCategoryVideoData(final ArrayList<VideoModel> Newarray) {
        progressBar.setVisibility(View.GONE);
        myframeAdapter = new CakeAdapter(Activity_ShortReel_CakeList.this, Newarray, new CakeAdapter.CakeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Loads the full-size URL, not the thumbnail, as a bitmap; the edit screen
                    // opens only once the bitmap is ready and receives it through the static
                    // AppConstants.add_cake_frame rather than the intent.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(Activity_ShortReel_CakeList.this).asBitmap().load(Newarray.get(position).getImgUrl());

                    requestBuilder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap add_cake_frame, Transition<? super Bitmap> transition) {
                            AppConstants.add_cake_frame = add_cake_frame;
                            Intent intent = new Intent(Activity_ShortReel_CakeList.this, Activity_ShortReel_CakeEdit.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                    });
                } catch (Exception e) {
                }
            }
        });
        rvVideoData.setAdapter(myframeAdapter);
    }

    /**
     * Posts main_category and StrMain_ImageType, under keys returned by the native methods, to the
     * URL from stringFromGetAllCake; the listener parses the frames and then chooses which list
     * the grid shows.
     */
    public void backgroundsloadService(Context context, final String main_category) {
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, stringFromGetAllCake(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // If the body is not JSON or lacks "success", the JSONException skips parsing
                    // and arrayList keeps its previous contents for the filtering below.
                    success = jsonObject1.getInt("success");

                    if (arrayList.size() > 0) {
                        arrayList.clear();
                    }

                    if (success == 1) {

                        try {
                            // A non-object element makes optJSONObject return null, and the
                            // resulting exception ends the loop through the inner catch, keeping
                            // the frames parsed before it.
                            JSONArray androidArray = jsonObject1.getJSONArray("data");
                            for (int i = 0; i < androidArray.length(); i++) {
                                JSONObject object = androidArray.optJSONObject(i);

                                String Str_id = object.optString("imgid");
                                String Str_title = object.optString("imgtitle");
                                String Str_thumb_url = object.optString("thumburl");
                                String Str_original_url = object.optString("fullurl");
                                String Str_category = object.optString("category");

                                VideoModel android = new VideoModel();
                                android.setId(Str_id);
                                android.setImgTitle(Str_title);
                                android.setThumbUrl(Str_thumb_url);
                                android.setImgUrl(Str_original_url);
                                android.setCategory(Str_category);
                                arrayList.add(android);
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Which frames are shown depends on the "Category_Type" extra; with no extras
                // nothing below runs.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // "MainCake" branch: appends frames matching the first title to Newarray
                    // without clearing it. arrStickers is non-empty here because the frame request
                    // is only started from showAd after its size check or from a title tap. If a
                    // tap changed StrMain_Category from "List", the whole arrayList is shown
                    // instead of the filtered list.
                    if (extras.getString("Category_Type").equalsIgnoreCase("MainCake")) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getCategory().equalsIgnoreCase(arrStickers.get(0).app_name)) {

                                String Str_id = arrayList.get(i).getId();
                                String Str_title = arrayList.get(i).getImgTitle();
                                String Str_thumb_url = arrayList.get(i).getThumbUrl();
                                String Str_original_url = arrayList.get(i).getImgUrl();

                                VideoModel android = new VideoModel();
                                android.setId(Str_id);
                                android.setImgTitle(Str_title);
                                android.setThumbUrl(Str_thumb_url);
                                android.setImgUrl(Str_original_url);
                                Newarray.add(android);
                            }
                        }
                        if (!StrMain_Category.equalsIgnoreCase("List")) {
                            GetCategoryVideoData(arrayList);
                        } else {
                            GetCategoryVideoData(Newarray);
                        }
                    } else {
                        // Other branch: on first load the selection comes from the extra; after a
                        // tap mString keeps the tapped name. Newarray is cleared and refilled with
                        // the matching frames.
                        if (StrMain_Category.equalsIgnoreCase("List")) {
                            mString = extras.getString("Category_Type");
                        }
                        if (Newarray.size() > 0) {
                            Newarray.clear();
                        }
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getCategory().equalsIgnoreCase(mString)) {

                                String Str_id = arrayList.get(i).getId();
                                String Str_title = arrayList.get(i).getImgTitle();
                                String Str_thumb_url = arrayList.get(i).getThumbUrl();
                                String Str_original_url = arrayList.get(i).getImgUrl();

                                VideoModel android = new VideoModel();
                                android.setId(Str_id);
                                android.setImgTitle(Str_title);
                                android.setThumbUrl(Str_thumb_url);
                                android.setImgUrl(Str_original_url);
                                Newarray.add(android);
                            }
                        }
                        GetCategoryVideoData(Newarray);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request only the progress bar is hidden; the grid keeps its previous
                // adapter.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(stringFromGetAllCakeStr1(), main_category);
                params.put(stringFromGetAllCakeStr2(), StrMain_ImageType);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(MyStringRequest);
    }

    /**
     * Posts StrMain_ImageType to the title URL; each element of "data" is a plain string used as a
     * category name. Titles are appended to arrStickers without clearing, and the same list is
     * passed to CategoryItem.setArrAdDataStart after each item. showAd runs even when success is
     * not 1, but it does not run when the body fails to parse.
     */
    public void getAdDataStart(Context context) {
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, stringFromGetAllCakeTitle(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    success = jsonObject1.getInt("success");
                    if (success == 1) {
                        JSONArray androidArray = jsonObject1.getJSONArray("data");
                        for (int i = 0; i < androidArray.length(); i++) {
                            String Str_category_name = androidArray.getString(i);
                            CategoryItem newItem = new CategoryItem();
                            newItem.setApp_name(Str_category_name);
                            arrStickers.add(newItem);
                            CategoryItem.setArrAdDataStart(arrStickers);
                        }
                    }
                    showAdForActivity(Activity_ShortReel_CakeList.this);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(stringFromGetAllCakeTitleStr1(), StrMain_ImageType);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(MyStringRequest);
    }

    /**
     * These five methods return strings from the loaded native library: the request URLs and the
     * form keys used by both requests.
     */
    public native String stringFromGetAllCakeStr1();

    public native String stringFromGetAllCakeStr2();

    public native String stringFromGetAllCakeTitle();

    public native String stringFromGetAllCakeTitleStr1();

    public native String stringFromGetAllCake();

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 and later, sets the window layout direction from RtlUtils before the layout is
        // inflated.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        }
        // The locale is applied before setContentView so that the inflated layout uses the chosen
        // language.
        this.prefs = new AppPrefs(this);
        this.prefs.setLocale(this.prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_cakelist);

        // When offline, shows a dialog that cannot be cancelled; its only exit is the button that
        // opens the main menu with FLAG_ACTIVITY_CLEAR_TOP. Setup and the title request below
        // still run while the dialog is shown.
        if (!isOnline()) {
            LayoutInflater li = LayoutInflater.from(this);
            View dialogView = li.inflate(R.layout.dailog_shortreel_no_connection, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setCancelable(false);
            final AlertDialog lialertDialog = alertDialogBuilder.create();
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btn_try_again = (Button) dialogView.findViewById(R.id.btn_try_again);

            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lialertDialog.isShowing()) {
                        lialertDialog.dismiss();
                    }

                    Intent i1 = new Intent(Activity_ShortReel_CakeList.this, Activity_ShortReel_MainMenu.class);
                    i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i1);
                }
            });


            lialertDialog.show();
        }

        this.pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are on by default when the flag has never been stored.
        this.ads_flag = this.pref.getBoolean(AppConstants.isActive_Ads, true);
        this.ads_banner = (LinearLayout) findViewById(R.id.ads_banner);


        if (this.ads_flag) {

            try {
                this.ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView Template = (AdsDisp_TemplateView) findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
                // The shimmer is a placeholder while the small native template ad loads; any
                // exception is swallowed so the list setup below still runs.
                AdsDisplayHelper.showNativeTemplateAds(this, "SMALL",
                        Template, shimmerLayout , AdConfig.LoadNativeString(this));

            } catch (Exception e) {
            }
        } else {
            this.ads_banner.setVisibility(View.GONE);

        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rvVideoData = (RecyclerView) findViewById(R.id.rvVideoData);
        // Three-column grid for the frames, despite the field's type.
        linearLayoutManager = new GridLayoutManager(this, 3);
        rvVideoData.setLayoutManager(linearLayoutManager);

        // Starts the chain: the frame request is sent only after the title response arrives and
        // showAd accepts it.
        new AdDataLoader().execute();

        lin_ad_back = (RelativeLayout) findViewById(R.id.rel_back);
        lin_ad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        PauseHelper.pause();
    }

    /**
     * doInBackground only hands the title request to the Volley queue; the response is handled in
     * the request's listener, not in onPostExecute.
     */
    public final class AdDataLoader extends AsyncTask<Void, Void, Void> {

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
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the progress bar before the frame request is queued; GetCategoryVideoData or the error
     * listener hides it. StrMain_Category is read when the task runs, so a tap that changes it
     * just before is included.
     */
    public final class CategoryLoader extends AsyncTask<Void, Void, Void> {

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
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
