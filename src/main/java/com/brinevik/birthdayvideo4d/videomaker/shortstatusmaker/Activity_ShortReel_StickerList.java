/*
 * Shows downloadable stickers grouped under category titles and hands the picked sticker back to
 * the screen that opened it. onCreate sets up the layout, an optional native ad and a three-column
 * grid, then posts a request for the category titles. That response fills arrStickers and calls
 * showAd, which builds a horizontal title strip and posts the sticker request. The sticker
 * response fills arrayList, copies the first category's items into Newarray and passes a list to
 * GetCategoryVideoData_Stickers for display. The success field, arrStickers and both lists carry
 * state between these callbacks, so the title response has to arrive before stickers can load.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.StickerAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.TitleListAdapter;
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
import app.util.AdManager;
import app.util.AppDirectories;
import app.util.CategoryItem;
import app.util.RtlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

public class Activity_ShortReel_StickerList extends AppCompatActivity {

    //region variables

    SharedPreferences pref;

    RecyclerView ad_recycle_view;
    /**
     * Holds the last "success" value read from either response. showAd checks it right after the
     * title response, and only 1 lets the strip and the sticker request start. Because it starts
     * at 0, a title response with no readable flag leads to the fallback branch.
     */
    int success = 0;
    /**
     * Every sticker parsed from the latest sticker response, kept with its category. A title tap
     * filters this list locally instead of sending a new request.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<>();
    /**
     * One category's stickers copied out of arrayList, without their category. This is the list
     * the grid adapter shows in most paths.
     */
    ArrayList<VideoModel> Newarray = new ArrayList<>();
    ProgressBar progressBar;
    public RecyclerView rvVideoData;
    /**
     * "List" is sent as the category of the first sticker request and marks that first load. It is
     * replaced by a tapped title only when that tap comes while arrayList is still empty.
     */
    String StrMain_Category_stickers = "List";
    boolean ads_flag;
    LinearLayout ads_banner;

    public StickerAdapter mystickerAdapter;

    RelativeLayout rel_back;

    /**
     * Name of the category title tapped last in the strip.
     */
    String mString;
    /**
     * Sent as the image type in both the title request and the sticker request.
     */
    String StrMain_ImageType_stickers = "sticker";

    /**
     * Taken from the launching intent's extras and matched case-insensitively in the sticker click
     * handler to choose a result branch. When it is null or unmatched, no result is set.
     */
    String ShortReel_StrAdd_Intent;

    public AppPrefs prefs;

    /**
     * Category titles in the order the title response lists them; the entry at index 0 is the
     * category shown on first load.
     */
    ArrayList<CategoryItem> arrStickers = new ArrayList<CategoryItem>();
    /**
     * Holds the three-column GridLayoutManager set up in onCreate.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * These native methods return the endpoint URLs and POST parameter keys used by the two
     * requests. They are provided by the library loaded in the static block at the end of the
     * class.
     */
    public native String stringFromGetAllSticker();
    public native String stringFromGetAllStickerStr1();
    public native String stringFromGetAllStickerStr2();
    public native String stringFromGetAllStickerTitle();
    public native String stringFromGetAllStickerTitleStr1();
    //endregion

    //region OnCreate

    private void showAd() {


        // The strip and the sticker request need both a successful title response and at least one
        // title. Without them, only the progress bar is hidden.
        if (success == 1 && arrStickers.size() > 0) {
            ad_recycle_view = (RecyclerView) findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(false);
            // A GridLayoutManager with one span and horizontal orientation lays the titles out as
            // a single scrolling row.
            LinearLayoutManager staggeredGridLayoutManager1 = new GridLayoutManager(this, 1);
            staggeredGridLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(staggeredGridLayoutManager1);
            TitleListAdapter titleListAdapter = new TitleListAdapter(Activity_ShortReel_StickerList.this, arrStickers, new TitleListAdapter.TitleClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mString = arrStickers.get(position).getApp_name();
                    // An empty arrayList means no sticker response has been parsed yet. In that
                    // case the tapped title is requested directly, and since it is not "List", the
                    // whole response is shown unfiltered.
                    if (arrayList.size() == 0) {
                        StrMain_Category_stickers = mString;
                        new StickerLoadTask().execute();
                    } else {
                        // Cleared first so the previously shown category's items do not stay in
                        // the grid.
                        if (Newarray.size() > 0) {
                            Newarray.clear();
                        }
                        for (int a = 0; a < arrayList.size(); a++) {
                            // Matches case-insensitively. For example, a tapped title "Party"
                            // selects stickers whose category is "party".
                            if (arrayList.get(a).getCategory().equalsIgnoreCase(mString)) {

                                String id = arrayList.get(a).getId();
                                String imgTitle = arrayList.get(a).getImgTitle();
                                String thumbUrl = arrayList.get(a).getThumbUrl();
                                String fullUrl = arrayList.get(a).getImgUrl();

                                VideoModel videoModel = new VideoModel();

                                videoModel.setId(id);
                                videoModel.setImgTitle(imgTitle);
                                videoModel.setThumbUrl(thumbUrl);
                                videoModel.setImgUrl(fullUrl);

                                Newarray.add(videoModel);
                            }
                        }

                        // A new adapter is built over the refilled Newarray on every tap.
                        GetCategoryVideoData_Stickers(Newarray);
                    }
                }
            });
            ad_recycle_view.setAdapter(titleListAdapter);
            // First sticker load, sent with the category still set to "List".
            new StickerLoadTask().execute();
        } else {
            // With no titles the grid stays empty, and only the progress bar is hidden.
            callWhenAdNotVisible();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout direction on the decor view is forced from RtlUtils only on API 26 and above;
        // older versions keep the default.
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.O) {
            getWindow().getDecorView().
                    setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_stickerlist);

        // The dialog does not stop onCreate. The ad and both requests are still started while it
        // is showing.
        boolean isOnline = isOnline();
        if (!isOnline) {
            LayoutInflater inflater = LayoutInflater.from(Activity_ShortReel_StickerList.this);
            View subView = inflater.inflate(R.layout.dailog_shortreel_no_connection, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ShortReel_StickerList.this);
            builder.setView(subView);
            // Not cancelable, so the try-again button is the only way out of the dialog.
            builder.setCancelable(false);

            final AlertDialog lialertDialog = builder.create();
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btn_try_again;
            btn_try_again = (Button) subView.findViewById(R.id.btn_try_again);

            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lialertDialog.isShowing()) {
                        lialertDialog.dismiss();
                    }
                    Intent iVideoMenu_Activity = new Intent(Activity_ShortReel_StickerList.this, Activity_ShortReel_MainMenu.class);
                    // CLEAR_TOP removes the activities above an existing main menu in the task,
                    // this one included, instead of stacking a second main menu.
                    iVideoMenu_Activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(iVideoMenu_Activity);
                }
            });

            lialertDialog.show();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(Activity_ShortReel_StickerList.this);
        // Ads are shown when the preference has never been written, because the default is true.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        ads_banner = findViewById(R.id.ads_banner);

        if (ads_flag) {
            // Any exception while setting up the ad is swallowed, so an ad problem cannot stop the
            // rest of onCreate.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView template = findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
                shimmerView.setVisibility(View.VISIBLE);
                shimmerView.startShimmer();
                AdsDisplayHelper.showNativeTemplateAds(Activity_ShortReel_StickerList.this, "LARGE", template, shimmerView, AdConfig.LoadNativeString(this));

            } catch (Exception e) {

            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ShortReel_StrAdd_Intent = extras.getString("ShortReel_StrAdd_Intent");
        }


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rvVideoData = (RecyclerView) findViewById(R.id.rvVideoData);
        // GridLayoutManager extends LinearLayoutManager, so the cast holds. Three spans put three
        // stickers in each row.
        linearLayoutManager = (LinearLayoutManager) new GridLayoutManager(this, 3);
        rvVideoData.setLayoutManager(linearLayoutManager);

        // Starts the chain: title request, then showAd, then sticker request, then the grid.
        new AdDataLoadTask().execute();

        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    //endregion

    //region Asynctask To Load Title List

    private void callWhenAdNotVisible() {
        // Called when there are no titles to show; it only hides the progress bar.
        progressBar.setVisibility(View.GONE);


    }

    /**
     * The background thread only enqueues a Volley request. The parsing and showAd run later in
     * the request's listeners.
     */
    public final class AdDataLoadTask extends AsyncTask<Void, Void, Void> {
        private AdDataLoadTask() {
        }

        public Void doInBackground(Void... params) {
            getAdDataStart(getApplicationContext());
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        public void onPreExecute() {
            super.onPreExecute();

        }
    }

    public void getAdDataStart(final Context aContext) {
        VolleySingleton.getInstance(aContext)
                .addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllStickerTitle(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    String temp_Adstart = "";
                                    // getInt throws when "success" is missing or not a number. The
                                    // catch then still calls showAd, with success left at its
                                    // earlier value.
                                    success = jObj.getInt("success");
                                    if (success == 1) {
                                        JSONArray jsonArray = jObj.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each entry of "data" is read as a plain string and
                                            // becomes the name of one category title.
                                            temp_Adstart = jsonArray.getString(i);

                                            CategoryItem c = new CategoryItem();
                                            c.setApp_name(temp_Adstart);

                                            arrStickers.add(c);

                                            // Called once per entry, each time with the whole list
                                            // built so far, so after the loop it has received the
                                            // full list.
                                            CategoryItem.setArrAdDataStart(arrStickers);
                                        }

                                    }
                                    // showAd runs after a parsed response, a parse failure and a
                                    // network error alike (see the error listener below). That
                                    // makes it the single place that decides whether the screen
                                    // loads stickers or gives up.
                                    showAd();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showAd();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showAd();
                            }
                        }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> parms = new HashMap<String, String>();
                        // The POST body carries one field: the image type under a key supplied by
                        // the native method.
                        parms.put(stringFromGetAllStickerTitleStr1(), StrMain_ImageType_stickers);
                        return parms;
                    }
                });
    }

    //endregion

    public final class StickerLoadTask extends AsyncTask<Void, Void, Void> {
        private StickerLoadTask() {
        }

        /**
         * Like the title task, this only enqueues the request; the response is handled in
         * stickersloadService_Stickers.
         */
        public Void doInBackground(Void... params) {
            stickersloadService_Stickers(getApplicationContext(), StrMain_Category_stickers);
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Hidden again in GetCategoryVideoData_Stickers, which runs after a response has
            // been handled, or when the request fails.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    //region  Service Function to load Data from Server

    public void GetCategoryVideoData_Stickers(final ArrayList<VideoModel> Newarray) {

        // Hidden before the adapter is set, which ends the loading state that StickerLoadTask
        // began.
        progressBar.setVisibility(View.GONE);
        mystickerAdapter = new StickerAdapter(Activity_ShortReel_StickerList.this, Newarray, new StickerAdapter.StickerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fetches the sticker's full image URL. The click only leads anywhere when Glide
                // delivers that bitmap; if the load fails, onResourceReady never runs and the
                // activity stays open.
                RequestBuilder<Bitmap> request = Glide.with(Activity_ShortReel_StickerList.this).asBitmap().load(Newarray.get(position).getImgUrl());
                request.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (ShortReel_StrAdd_Intent == null) {
                        } else if (ShortReel_StrAdd_Intent.equalsIgnoreCase("ShortReel_Edit_Img_StrAdd")) {

                            // The path is the directory string, the title and ".png" joined with
                            // no separator added here. BitmapFactory.decodeFile returns null when
                            // the file cannot be decoded, and the extra then holds null. All six
                            // branches are identical apart from the extra value they match.
                            String loadFrom = AppDirectories.getFileDirectory(Activity_ShortReel_StickerList.this, "adtr_sticker");
                            String title = Newarray.get(position).getImgTitle();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(loadFrom + title + ".png", options);
                            Intent data = new Intent();
                            data.putExtra("sticker_result", bitmap);
                            // The picked bitmap travels back under
                            // "sticker_result".
                            setResult(RESULT_OK, data);

                        } else if (ShortReel_StrAdd_Intent.equalsIgnoreCase("ShortReel_Single_StrAdd")) {

                            String loadFrom = AppDirectories.getFileDirectory(Activity_ShortReel_StickerList.this, "adtr_sticker");
                            String title = Newarray.get(position).getImgTitle();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(loadFrom + title + ".png", options);
                            Intent data = new Intent();
                            data.putExtra("sticker_result", bitmap);
                            setResult(RESULT_OK, data);

                        } else if (ShortReel_StrAdd_Intent.equalsIgnoreCase("ShortReel_Multi_StrAdd")) {

                            String loadFrom = AppDirectories.getFileDirectory(Activity_ShortReel_StickerList.this, "adtr_sticker");
                            String title = Newarray.get(position).getImgTitle();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(loadFrom + title + ".png", options);
                            Intent data = new Intent();
                            data.putExtra("sticker_result", bitmap);
                            setResult(RESULT_OK, data);
                        } else if (ShortReel_StrAdd_Intent.equalsIgnoreCase("ShortReel_Frame_StrAdd")) {

                            String loadFrom = AppDirectories.getFileDirectory(Activity_ShortReel_StickerList.this, "adtr_sticker");
                            String title = Newarray.get(position).getImgTitle();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(loadFrom + title + ".png", options);
                            Intent data = new Intent();
                            data.putExtra("sticker_result", bitmap);
                            setResult(RESULT_OK, data);
                        } else if (ShortReel_StrAdd_Intent.equalsIgnoreCase("ShortReel_Cake_StrAdd")) {

                            String loadFrom = AppDirectories.getFileDirectory(Activity_ShortReel_StickerList.this, "adtr_sticker");
                            String title = Newarray.get(position).getImgTitle();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(loadFrom + title + ".png", options);
                            Intent data = new Intent();
                            data.putExtra("sticker_result", bitmap);
                            setResult(RESULT_OK, data);
                        } else if (ShortReel_StrAdd_Intent.equalsIgnoreCase("ShortReel_Card_StrAdd")) {

                            String loadFrom = AppDirectories.getFileDirectory(Activity_ShortReel_StickerList.this, "adtr_sticker");
                            String title = Newarray.get(position).getImgTitle();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(loadFrom + title + ".png", options);
                            Intent data = new Intent();
                            data.putExtra("sticker_result", bitmap);
                            setResult(RESULT_OK, data);
                        }

                        // Runs for every extra value, matched or not, so each sticker whose image
                        // loads closes the screen.
                        finish();
                    }
                });
            }
        });
        // Replaces whatever adapter the grid held before.
        rvVideoData.setAdapter(mystickerAdapter);

    }

    public void stickersloadService_Stickers(final Context aContext, final String Category) {

        VolleySingleton.getInstance(aContext)
                .addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllSticker(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    // Read before arrayList is cleared. If it throws, the earlier
                                    // arrayList is kept, and the filtering below still runs on it.
                                    success = jObj.getInt("success");
                                    // Emptied so that a repeated request replaces the earlier
                                    // stickers instead of adding to them.
                                    if (arrayList.size() > 0) {
                                        arrayList.clear();
                                    }
                                    if (success == 1) {
                                        // An exception here, such as a missing "data" array, keeps
                                        // the entries parsed so far and skips the rest.
                                        try {
                                            JSONArray jsonArray = jObj.getJSONArray("data");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject obj = jsonArray.optJSONObject(i);
                                                // optString returns an empty string for a missing
                                                // key, so the category compared below is never null
                                                // for parsed entries.
                                                String StrId = obj.optString("imgid");
                                                String StrTitle = obj.optString("imgtitle");
                                                String StrThumb = obj.optString("thumburl");
                                                String StrURL = obj.optString("fullurl");
                                                String category = obj.optString("category");

                                                VideoModel videoModel = new VideoModel();

                                                videoModel.setId(StrId);
                                                videoModel.setImgTitle(StrTitle);
                                                videoModel.setThumbUrl(StrThumb);
                                                videoModel.setImgUrl(StrURL);
                                                videoModel.setCategory(category);

                                                arrayList.add(videoModel);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Copies the first category's stickers and appends them after any
                                // entries Newarray already holds.
                                for (int a = 0; a < arrayList.size(); a++) {
                                    // Index 0 exists because this request starts only from showAd
                                    // after its non-empty check, or from a tap on a title in the
                                    // strip.
                                    if (arrayList.get(a).getCategory().equalsIgnoreCase(arrStickers.get(0).app_name)) {

                                        String id = arrayList.get(a).getId();
                                        String imgTitle = arrayList.get(a).getImgTitle();
                                        String thumbUrl = arrayList.get(a).getThumbUrl();
                                        String img_url = arrayList.get(a).getImgUrl();

                                        VideoModel videoModel = new VideoModel();

                                        videoModel.setId(id);
                                        videoModel.setImgTitle(imgTitle);
                                        videoModel.setThumbUrl(thumbUrl);
                                        videoModel.setImgUrl(img_url);

                                        Newarray.add(videoModel);
                                    }
                                }

                                // On the first load the category is still "List", so only the
                                // first category's stickers are shown. After a tap that found
                                // arrayList empty, the category holds that title and the whole
                                // parsed arrayList is shown.
                                if (StrMain_Category_stickers.equalsIgnoreCase("List")) {
                                    GetCategoryVideoData_Stickers(Newarray);
                                } else {
                                    GetCategoryVideoData_Stickers(arrayList);
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            // Network errors leave the lists as they are and hide the progress
                            // bar.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> parms = new HashMap<String, String>();
                        // Sends the requested category and the image type, each under a key
                        // supplied by a native method.
                        parms.put(stringFromGetAllStickerStr1(), Category);
                        parms.put(stringFromGetAllStickerStr2(), StrMain_ImageType_stickers);
                        return parms;
                    }
                });

    }

    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads are paused here; onResume does not resume them in this class.
        AdManager.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. The code counts a
        // connection that is still being set up as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    static {
        // Loads the library behind the five native methods. It runs when the class is initialized,
        // before any instance can call them.
        System.loadLibrary("shortstatusmaker");
    }

}
