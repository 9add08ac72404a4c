/*
 * Shows a screen where the user picks an overlay image for the single or multi video editor. After
 * setting up the screen, onCreate starts a POST request for the category titles. Its listener
 * fills arrStickers and calls showAd, which builds a horizontal title row and starts a second POST
 * for the overlay items. That response fills arrayList, and the items whose category matches the
 * first title are shown in a three-column grid. Tapping a title filters arrayList locally, or
 * reloads it if it is still empty. Tapping an item hands a bitmap to the editor named by the
 * "VM_Overlay_Intent" extra and closes the screen.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.OverlayListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.TitleListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.CategoryItem;
import app.util.PauseHelper;
import app.util.RtlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

public class Activity_ShortReel_OverlayList extends AppCompatActivity {

    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the "success" value from whichever response was parsed last: the title response or the
     * item response. showAd reads the value left by the title response.
     */
    int success = 0;
    /**
     * Read from the "VM_Overlay_Intent" extra and stays null when the activity starts without
     * extras. The values "VM_Multi_Overlay" and "VM_Single_Overlay", compared ignoring case,
     * choose which editor receives the overlay or the cleared overlay.
     */
    String VM_Overlay_Intent;
    RecyclerView ad_recycle_view;
    public RecyclerView rvVideoData;
    /**
     * Holds every overlay item from the last item response, each with its category. Category
     * filtering copies matching entries out of this list.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<>();
    public OverlayListAdapter categoryborderAdapter;
    /**
     * Holds the items of one category, copied from arrayList, for display in the grid.
     */
    ArrayList<VideoModel> Newarray = new ArrayList<>();
    /**
     * Stays "List" until a title is tapped while arrayList is empty. After that it holds the
     * tapped title, which is sent as the category parameter and makes the loader show arrayList
     * unfiltered.
     */
    String StrMain_Category_stickers = "List";
    String mString;
    /**
     * Holds the category titles from the title response, in response order. The first entry
     * decides which category the first item load displays.
     */
    ArrayList<CategoryItem> arrStickers;
    LinearLayout ads_banner;
    ProgressBar progressBar;
    boolean ads_flag;
    SharedPreferences pref;
    RelativeLayout rel_homebtn, rel_back;
    /**
     * Sent as the image type parameter in both the title request and the item request.
     */
    String StrMain_ImageType_Border = "overlay";
    public Activity_ShortReel_AppSystem application;
    public Intent intent;
    ProgressDialog progressDialog1;
    public AppPrefs prefs;

    static {
        // Loads the native library when the class is initialised, so the native URL and key
        // methods can be called by the time a request is built.
        System.loadLibrary("shortstatusmaker");
    }

    public Activity_ShortReel_OverlayList() {
        // Starts the title list empty so the title response listener can append to it.
        this.arrStickers = new ArrayList<>();
    }

    /**
     * Handles a tap on an overlay thumbnail. It keeps the same list the adapter displays, so the
     * tapped position indexes the item that was shown.
     */
    class OverlayItemClickListener implements OverlayListAdapter.OnItemClickListener {
        private final ArrayList<VideoModel> overlayList;

        OverlayItemClickListener(ArrayList<VideoModel> overlayList) {
            this.overlayList = overlayList;
        }

        @Override
        public void onItemClick(View view, int position) {
            try {
                // The dialog is kept in a field so the Glide callbacks, which run later, can
                // dismiss it.
                progressDialog1 = new ProgressDialog(Activity_ShortReel_OverlayList.this);
                progressDialog1.setMessage(getResources().getString(R.string.processing));
                progressDialog1.setCancelable(false);
                progressDialog1.show();
                // The image load starts one second after the non-cancelable progress dialog
                // appears. The two editor branches and a failed load dismiss that dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the tapped item's full image URL as a bitmap. The choice of editor
                        // waits until this load succeeds.
                        RequestBuilder<Bitmap> ik = Glide.with(Activity_ShortReel_OverlayList.this).asBitmap().load(overlayList.get(position).getImgUrl());
                        ik.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // On a failed load the dialog is closed and the activity stays
                                // open, so the user can pick again.
                                if (progressDialog1 != null && progressDialog1.isShowing()) {
                                    progressDialog1.dismiss();
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                //muliOverlay
                                if (VM_Overlay_Intent.equalsIgnoreCase("VM_Multi_Overlay")) {

                                    if (progressDialog1 != null & progressDialog1.isShowing()) {
                                        progressDialog1.dismiss();
                                    }
                                    // The overlay handed to the editor is decoded from a PNG in
                                    // the app's "adtr_overlay" file directory, named after the
                                    // item title. For example, a title "heart" gives a path ending
                                    // in "heart.png".
                                    String mOverlays_filesPath = AppDirectories.getFileDirectory(Activity_ShortReel_OverlayList.this, "adtr_overlay") + overlayList.get(position).getImgTitle() + ".png";
                                    Bitmap overlay_bitmap = BitmapFactory.decodeFile(mOverlays_filesPath, new BitmapFactory.Options());
                                    // Passes the decoded bitmap to the multi video editor through
                                    // its static setter. This screen does not return a result
                                    // intent.
                                    Activity_ShortReel_MultiVideoEdit.setOverlay(overlay_bitmap);

                                } else if (VM_Overlay_Intent.equalsIgnoreCase("VM_Single_Overlay")) {

                                    if (progressDialog1 != null & progressDialog1.isShowing()) {
                                        progressDialog1.dismiss();
                                    }

                                    // Builds the same directory-plus-title path as the multi
                                    // branch, this time for the single video editor.
                                    String mOverlays_filesPath = AppDirectories.getFileDirectory(Activity_ShortReel_OverlayList.this, "adtr_overlay") + overlayList.get(position).getImgTitle() + ".png";

                                    Bitmap overlay_bitmap = BitmapFactory.decodeFile(mOverlays_filesPath, new BitmapFactory.Options());
                                    Activity_ShortReel_SingleVideoEdit.setOverlay(overlay_bitmap);

                                }
                                // Closes the picker after either branch, and also when the extra
                                // matches neither value.
                                finish();
                            }
                        });
                    }
                }, 1000);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Handles a tap on a category title in the horizontal row.
     */
    class CategoryTitleClickListener implements TitleListAdapter.TitleClickListener {
        CategoryTitleClickListener() {
        }

        @Override
        public void onItemClick(View view, int position) {
            mString = arrStickers.get(position).getApp_name();
            // Nothing is loaded yet, so the tapped title becomes the request category and the
            // items are fetched again. Because StrMain_Category_stickers is then no longer "List",
            // the loader shows the whole response.
            if (arrayList.size() == 0) {
                StrMain_Category_stickers = mString;
                new StickersLoadTask().execute();
                return;
            }
            // Clears the previous category's items so the grid shows only the tapped category.
            if (Newarray.size() > 0) {
                Newarray.clear();
            }
            for (int i = 0; i < arrayList.size(); i++) {
                // Matching ignores case, so a title "Love" selects items whose category is "love"
                // or "LOVE". Only id, title, thumbnail URL and image URL are copied; the copies
                // carry no category.
                if (arrayList.get(i).getCategory().equalsIgnoreCase(mString)) {
                    String type_cat = arrayList.get(i).getId();
                    String strTxt1 = arrayList.get(i).getImgTitle();
                    String strTxt2 = arrayList.get(i).getThumbUrl();
                    String msong = arrayList.get(i).getImgUrl();
                    VideoModel videoModel = new VideoModel();
                    videoModel.setId(type_cat);
                    videoModel.setImgTitle(strTxt1);
                    videoModel.setThumbUrl(strTxt2);
                    videoModel.setImgUrl(msong);
                    Newarray.add(videoModel);
                }
            }
            // Installs a new adapter for the filtered list. Positions in later item taps index
            // this list.
            GetCategoryVideoData_Stickers(Newarray);
        }
    }

    /**
     * Parses the title response, whose "data" array holds plain strings. Each string becomes one
     * title.
     */
    class AdDataResponseListener implements Response.Listener<String> {
        AdDataResponseListener() {
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject mainJson = new JSONObject(response);
                success = mainJson.getInt("success");
                if (success == 1) {
                    JSONArray jsonArray1 = mainJson.getJSONArray("data");
                    // For example, data ["Love","Party"] appends two CategoryItems in that order.
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        String itemMenu = jsonArray1.getString(j);
                        CategoryItem categoryItem = new CategoryItem();
                        categoryItem.setApp_name(itemMenu);
                        arrStickers.add(categoryItem);
                        // Runs on every element and passes the same growing list each time.
                        CategoryItem.setArrAdDataStart(arrStickers);
                    }
                }
                // Called whatever the success value is. showAd decides whether to build the row. A
                // JSONException skips this call, so the title row and item grid stay empty.
                triggerShowAd(Activity_ShortReel_OverlayList.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class AdDataErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only a toast is shown. The progress bar is not shown before the item load, so
            // nothing needs hiding here.
            Toast.makeText(Activity_ShortReel_OverlayList.this, "Could not load overlays", Toast.LENGTH_SHORT).show();
        }

        AdDataErrorListener() {
        }
    }

    private void callWhenAdNotVisible() {
    }

    /**
     * Static entry point the title listener uses to reach the instance's private showAd.
     */
    public static void triggerShowAd(Activity_ShortReel_OverlayList activity) {
        activity.showAd();
    }

    private void showAd() {
        // Builds the title row only when the last title response reported success 1 and gave at
        // least one title. The item load's filter reads arrStickers.get(0), so it is started only
        // here.
        if (success == 1 && arrStickers.size() > 0) {
            ad_recycle_view = findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(false);
            // A grid with one span, turned horizontal, lays the titles out as a single scrolling
            // row.
            LinearLayoutManager manager = new GridLayoutManager(this, 1);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(manager);
            TitleListAdapter titleListAdapter = new TitleListAdapter(Activity_ShortReel_OverlayList.this, arrStickers, new CategoryTitleClickListener());
            ad_recycle_view.setAdapter(titleListAdapter);
            // Starts the first item load, with StrMain_Category_stickers still "List", so the
            // result is filtered to the first title.
            new StickersLoadTask().execute();
        } else {
            // Runs when the title response did not give titles. The item grid is then never
            // loaded.
            callWhenAdNotVisible();
        }
    }

    public final class AdDataLoadTask extends AsyncTask<Void, Void, Void> {
        public AdDataLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Only enqueues the Volley request. The network call and the response callback happen
            // on Volley's own threads, after this task has ended.
            getAdDataStart(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the progress bar and then enqueues the item request for the current category.
     */
    public final class StickersLoadTask extends AsyncTask<Void, Void, Void> {
        public StickersLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // GetCategoryVideoData_Stickers and the failure listener hide this bar again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Passes the category value held at the time the task runs: "List" for the first load,
            // or a tapped title later.
            stickersloadService_Stickers(getApplicationContext(), StrMain_Category_stickers);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Hides the progress bar and replaces the grid's adapter. Each call creates a new adapter and
     * click listener bound to the given list.
     */
    public void GetCategoryVideoData_Stickers(final ArrayList<VideoModel> Newarray) {

        progressBar.setVisibility(View.GONE);
        categoryborderAdapter = new OverlayListAdapter(this, Newarray, new OverlayItemClickListener(Newarray));
        rvVideoData.setAdapter(categoryborderAdapter);

    }

    public void getAdDataStart(Context context) {
        // POSTs to the native title URL. AdDataResponseListener fills the title row, and
        // AdDataErrorListener shows a toast on failure.
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllOverlayTitle(), new AdDataResponseListener(), new AdDataErrorListener()) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String stringFromGetAllOverlayTitleStr1 = stringFromGetAllOverlayTitleStr1();
                // The only parameter is the image type "overlay", under the key returned by the
                // native method.
                params.put(stringFromGetAllOverlayTitleStr1, StrMain_ImageType_Border);

                return params;
            }
        });
    }

    public void stickersloadService_Stickers(Context context, final String category) {

        // POSTs to the native item URL. The listener rebuilds arrayList from the response and then
        // fills the grid.
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAlloverlay(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // Overwrites the shared success field that showAd reads.
                    success = mainJson.getInt("success");

                    // Items from earlier loads are dropped before the new ones are added, so
                    // arrayList mirrors only the latest response.
                    if (arrayList.size() > 0) {
                        arrayList.clear();
                    }
                    if (success == 1) {
                        try {

                            JSONArray jsonArray = mainJson.getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // optString returns an empty string for missing keys, so an entry
                                // without "category" matches no title.
                                JSONObject jobj = jsonArray.optJSONObject(j);
                                String type_cat = jobj.optString("imgid");
                                String strTxt1 = jobj.optString("imgtitle");
                                String strTxt2 = jobj.optString("thumburl");
                                String msong = jobj.optString("fullurl");
                                String offCategory = jobj.optString("category");

                                VideoModel videoModel = new VideoModel();
                                videoModel.setId(type_cat);
                                videoModel.setImgTitle(strTxt1);
                                videoModel.setThumbUrl(strTxt2);
                                videoModel.setImgUrl(msong);
                                videoModel.setCategory(offCategory);
                                arrayList.add(videoModel);
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Copies the items whose category equals the first title, ignoring case. The first
                // title is used whatever category was requested.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getCategory().equalsIgnoreCase(arrStickers.get(0).app_name)) {
                        String type_cat = arrayList.get(i).getId();
                        String strTxt1 = arrayList.get(i).getImgTitle();
                        String strTxt2 = arrayList.get(i).getThumbUrl();
                        String msong = arrayList.get(i).getImgUrl();
                        VideoModel videoModel = new VideoModel();
                        videoModel.setId(type_cat);
                        videoModel.setImgTitle(strTxt1);
                        videoModel.setThumbUrl(strTxt2);
                        videoModel.setImgUrl(msong);
                        Newarray.add(videoModel);
                    }
                }
                // On the first load the first title's items are shown. After a title tap that
                // forced a reload, the whole response list is shown.
                if (StrMain_Category_stickers.equalsIgnoreCase("List")) {
                    GetCategoryVideoData_Stickers(Newarray);
                } else {
                    GetCategoryVideoData_Stickers(arrayList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the bar that StickersLoadTask showed, so a failed load does not leave it
                // spinning.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Activity_ShortReel_OverlayList.this, "Could not load overlays", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The category and the image type are sent under two keys returned by native
                // methods.
                params.put(stringFromGetAlloverlayStr1(), category);
                params.put(stringFromGetAlloverlayStr2(), StrMain_ImageType_Border);
                return params;
            }
        });
    }

    /**
     * Counts a network that is still connecting as online. A device with no active network returns
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout direction only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // The saved locale is applied before setContentView, so the inflated layout uses its
        // strings.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_overlaylist);
        application = Activity_ShortReel_AppSystem.getInstance();
        // When offline, a non-cancelable dialog is shown, but setup and both requests still
        // proceed below it.
        if (!isOnline()) {
            Activity act = this;

            LayoutInflater layoutInflater = LayoutInflater.from(act);
            View promptView = layoutInflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
            alertDialogBuilder.setView(promptView);

            alertDialogBuilder.setCancelable(false);
            final android.app.AlertDialog lialertDialog = alertDialogBuilder.create();
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            final Button btn_try_again = promptView.findViewById(R.id.btn_try_again);

            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (lialertDialog.isShowing()) {
                        lialertDialog.dismiss();
                    }
                    // Try again returns to the main menu. FLAG_ACTIVITY_CLEAR_TOP removes the
                    // activities above it if it is already in the task.
                    Intent intent = new Intent(Activity_ShortReel_OverlayList.this, Activity_ShortReel_MainMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            lialertDialog.show();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(Activity_ShortReel_OverlayList.this);
        // Ads are shown unless the preference has been stored as false.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        ads_banner = (LinearLayout) findViewById(R.id.ads_banner);
        if (ads_flag) {
            try {
                ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView templateView = findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerViewContainer = findViewById(R.id.shimmer_view_container);
                shimmerViewContainer.setVisibility(View.VISIBLE);
                shimmerViewContainer.startShimmer();
                // The shimmer runs while the large native ad template loads. Any exception is
                // swallowed, so an ad failure leaves the rest of the screen working.
                AdsDisplayHelper.showNativeTemplateAds(this
                        , "LARGE", templateView, shimmerViewContainer, AdConfig.LoadNativeString(this));
            } catch (Exception e) {

            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            VM_Overlay_Intent = bundle.getString("VM_Overlay_Intent");
        }
        progressBar = findViewById(R.id.progressBar);
        rvVideoData = findViewById(R.id.rvVideoData);
        // Overlay thumbnails appear three per row.
        linearLayoutManager = new GridLayoutManager(this, 3);
        rvVideoData.setLayoutManager(linearLayoutManager);

        // Starts the chain of title request, then showAd, then item request, then grid.
        new AdDataLoadTask().execute();

        rel_homebtn = findViewById(R.id.rel_homebtn);
        rel_homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clears the chosen editor's overlay by passing null, then closes the screen.
                    // Exceptions from the comparison are swallowed, so a missing extra leaves the
                    // screen open.
                    if (VM_Overlay_Intent.equalsIgnoreCase("VM_Multi_Overlay")) {
                        Activity_ShortReel_MultiVideoEdit.setOverlay(null);
                    } else if (VM_Overlay_Intent.equalsIgnoreCase("VM_Single_Overlay")) {
                        Activity_ShortReel_SingleVideoEdit.setOverlay(null);
                    }
                    finish();
                } catch (Exception e) {

                }
            }
        });

        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the default back behaviour and leaves the editor's overlay unchanged.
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
        // Calls the helper's pause on each pause. Nothing matching it is called on resume.
        PauseHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Request URLs and parameter keys come from the native library.
    public native String stringFromGetAllOverlayTitle();

    /**
     * Supplies the key under which getAdDataStart sends the image type.
     */
    public native String stringFromGetAllOverlayTitleStr1();

    /**
     * Supplies the URL of the item request made in stickersloadService_Stickers.
     */
    public native String stringFromGetAlloverlay();

    /**
     * Supplies the key for the category parameter of the item request.
     */
    public native String stringFromGetAlloverlayStr1();

    /**
     * Supplies the key for the image type parameter of the item request.
     */
    public native String stringFromGetAlloverlayStr2();

}
