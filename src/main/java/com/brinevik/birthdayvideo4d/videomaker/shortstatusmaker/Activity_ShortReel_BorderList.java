/*
 * Shows a three-column grid of downloadable border frames grouped by category titles, and hands
 * the chosen frame to the single- or multi-video editor. onCreate prepares the screen, optional
 * native ad and grid, then starts AdDataLoadTask, whose POST returns category titles into
 * arrStickers. The title response calls showAd, which builds a horizontal title strip and starts
 * StickersLoadTask to fetch every border item into arrayList. The items of one category are copied
 * into Newarray and shown through GetCategoryVideoData_Stickers. Tapping a border loads its image,
 * decodes the matching local PNG, passes it to the editor named by the VM_Border_Intent extra, and
 * closes the screen.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Handler;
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

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.BorderAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.TitleListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import app.util.AppDirectories;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

public class Activity_ShortReel_BorderList extends AppCompatActivity {

    /**
     * The fields below are shared by both network responses and by the click handlers, all running
     * on the main thread.
     */
    public Intent intent;
    public RecyclerView rvVideoData;
    public AppPrefs prefs;
    public BorderAdapter categoryborderAdapter;
    /**
     * Result flag of the most recent response; titles and items both overwrite it, and showAd
     * reads it.
     */
    int success = 0;
    ProgressDialog progressDialog1;
    /**
     * Name of the category title tapped most recently in the strip.
     */
    String mString;
    RecyclerView ad_recycle_view;
    /**
     * Every border item from the last item response, with its category kept so it can be filtered
     * locally.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<>();
    /**
     * Filtered subset of arrayList that the grid shows; the copies carry no category.
     */
    ArrayList<VideoModel> Newarray = new ArrayList<>();
    /**
     * "List" marks the default load, where the first title's items are shown; any other value is a
     * tapped title sent to the server.
     */
    String StrMain_Category_stickers = "List";
    String StrMain_ImageType_Border = "border";
    /**
     * Read from the launching intent's extras; "VM_Multi_Border" or "VM_Single_Border" decides
     * which editor gets the frame.
     */
    String VM_Border_Intent;
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;
    //ads
    SharedPreferences pref;
    boolean ads_flag;
    LinearLayout ads_banner;
    RelativeLayout rel_homebtn, rel_back;
    /**
     * Category titles from the title response, in server order; index 0 is the default category.
     */
    ArrayList<CategoryItem> arrStickers = new ArrayList<>();

    /**
     * Called from the title response listener to build the title strip once titles have arrived.
     */
    public static void showAdAfterLoad(Activity_ShortReel_BorderList activity_ShortReel_borderList) {
        activity_ShortReel_borderList.showAd();
    }

    /**
     * Empty hook run when there are no titles to show.
     */
    private void callWhenAdNotVisible() {
    }

    private void showAd() {
        // True only when the title response reported success 1 and gave at least one title; for
        // example success 1 with zero titles gives false.
        boolean showAd = success != 1 ? false : arrStickers.size() > 0;
        if (showAd) {
            ad_recycle_view = (RecyclerView) findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            // A one-row grid turned horizontal lays the titles out as a single scrolling strip.
            gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(gridLayoutManager);
            TitleListAdapter adapter_TitleList = new TitleListAdapter(Activity_ShortReel_BorderList.this, arrStickers, new TitleListAdapter.TitleClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    mString = arrStickers.get(i).getApp_name();

                    // If no items have arrived yet, the tapped title becomes the request value,
                    // and because it is no longer "List" the response shows the whole arrayList.
                    if (arrayList.size() == 0) {
                        StrMain_Category_stickers = mString;
                        new StickersLoadTask().execute();

                    } else {
                        // Cleared first so only the tapped category's items remain in the grid.
                        if (Newarray.size() > 0) {
                            Newarray.clear();
                        }

                        // Case-insensitive match on category; for example a tapped "Floral" keeps
                        // items whose category is "floral".
                        for (int j = 0; j < arrayList.size(); j++) {
                            if (arrayList.get(j).getCategory().equalsIgnoreCase(mString)) {
                                String id = arrayList.get(j).getId();
                                String imgTitle = arrayList.get(j).getImgTitle();
                                String thumbUrl = arrayList.get(j).getThumbUrl();
                                String imgUrl = arrayList.get(j).getImgUrl();
                                VideoModel videoModel = new VideoModel();
                                videoModel.setId(id);
                                videoModel.setImgTitle(imgTitle);
                                videoModel.setThumbUrl(thumbUrl);
                                videoModel.setImgUrl(imgUrl);
                                Newarray.add(videoModel);
                            }
                        }
                        GetCategoryVideoData_Stickers(Newarray);
                    }
                }
            });
            ad_recycle_view.setAdapter(adapter_TitleList);
            // Starts the initial item load once the strip exists; its response fills arrayList and
            // shows the default category.
            new StickersLoadTask().execute();
        } else {
            callWhenAdNotVisible();
        }
    }


    /**
     * The parameter shadows the field, and the click handler indexes this list, so a position
     * always refers to what the adapter shows.
     */
    public void GetCategoryVideoData_Stickers(ArrayList<VideoModel> arrayList) {
        // Hides the spinner that StickersLoadTask.onPreExecute made visible.
        progressBar.setVisibility(View.GONE);
        categoryborderAdapter = new BorderAdapter(this, arrayList, new BorderAdapter.BorderClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The dialog cannot be cancelled, so further taps are blocked until the image has
                // loaded or failed to load.
                progressDialog1 = new ProgressDialog(Activity_ShortReel_BorderList.this);
                progressDialog1.setMessage(getResources().getString(R.string.processing));
                progressDialog1.setCancelable(false);
                progressDialog1.show();

                // The Handler is created on the main thread inside the click, so the image load
                // starts there after a 1000 ms delay.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        RequestBuilder<Bitmap> Strurl = com.bumptech.glide.Glide.with(Activity_ShortReel_BorderList.this)
                                .asBitmap()
                                .load(arrayList.get(position).getImgUrl());
                        Strurl.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                progressDialog1.dismiss();
                                Bitmap logoBitmap;
                                if (VM_Border_Intent.equalsIgnoreCase("VM_Multi_Border")) {
                                    boolean progress = (progressDialog1 == null) ? false : true;
                                    if (progress & progressDialog1.isShowing()) {
                                        progressDialog1.dismiss();
                                    }
                                    // The bitmap decoded here comes from the app's "adtr_border"
                                    // directory, named by the item title plus ".png";
                                    // BitmapFactory.decodeFile returns null when that file is
                                    // missing or cannot be decoded.
                                    String path = AppDirectories.getFileDirectory(Activity_ShortReel_BorderList.this, "adtr_border") + arrayList.get(position).getImgTitle() + ".png";
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    logoBitmap = BitmapFactory.decodeFile(path, options);
                                    // The frame goes to the editor through its static setter
                                    // rather than through an activity result.
                                    Activity_ShortReel_MultiVideoEdit.setFrame(logoBitmap);
                                } else if (VM_Border_Intent.equalsIgnoreCase("VM_Single_Border")) {
                                    boolean progress = (progressDialog1 == null) ? false : true;
                                    if (progress & progressDialog1.isShowing()) {
                                        progressDialog1.dismiss();
                                    }
                                    String path = AppDirectories.getFileDirectory(Activity_ShortReel_BorderList.this, "adtr_border") + arrayList.get(position).getImgTitle() + ".png";
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    logoBitmap = BitmapFactory.decodeFile(path, options);
                                    Activity_ShortReel_SingleVideoEdit.setFrame(logoBitmap);
                                }

                                // Closing returns to the editor that launched this screen, which
                                // now holds the frame.
                                finish();

                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (progressDialog1 != null && progressDialog1.isShowing()) {
                                    progressDialog1.dismiss();
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });

                    }
                }, 1000);

            }
        });
        rvVideoData.setAdapter(categoryborderAdapter);
    }

    public void getAdDataStart(Context context) {
        // The URL and parameter key come from native methods; Volley delivers the listener
        // callbacks on the main thread.
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllBorderTitle(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    // Stored in the field so showAd can decide whether to build the strip.
                    success = object.getInt("success");

                    if (success == 1) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry of "data" is a plain string title, not an object.
                            String app_name = jsonArray.getString(i);
                            CategoryItem categoryItem = new CategoryItem();
                            categoryItem.setApp_name(app_name);
                            arrStickers.add(categoryItem);
                            // Publishes the same list to CategoryItem statically as each title is
                            // added.
                            CategoryItem.setArrAdDataStart(arrStickers);
                        }
                    }
                    // Runs even when success is not 1; showAd then skips the strip and no item
                    // request is made.
                    showAdAfterLoad(Activity_ShortReel_BorderList.this);
                } catch (JSONException e) {
                    // Malformed JSON skips showAd, so neither titles nor items appear.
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
                HashMap<String, String> params = new HashMap<>();
                params.put(stringFromGetAllBorderTitleStr1(), StrMain_ImageType_Border);
                return params;
            }
        });
    }

    /**
     * Counts a network as online when it is connected or still connecting; no active network means
     * offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android O and later, the layout direction follows RtlUtils instead of the system
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new AppPrefs(this);
        // The stored language is applied before setContentView so the layout inflates with it.
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_BorderList.this);
        setContentView(R.layout.activity_shortreel_borderlist);

        //No_Conncetion Dialog
        if (!isOnline()) {
            LayoutInflater inflater = LayoutInflater.from(Activity_ShortReel_BorderList.this);
            View alertLayout = inflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(Activity_ShortReel_BorderList.this);
            alert.setView(alertLayout);
            alert.setCancelable(false);
            final AlertDialog lialertDialog = alert.create();
            // A transparent window background lets the custom layout's own shape show.
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button btn_try_again = alertLayout.findViewById(R.id.btn_try_again);
            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lialertDialog.isShowing())
                        lialertDialog.dismiss();

                    Intent intent = new Intent(Activity_ShortReel_BorderList.this, Activity_ShortReel_MainMenu.class);
                    // CLEAR_TOP removes any activities above an existing main menu in the back
                    // stack, including this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            lialertDialog.show();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(Activity_ShortReel_BorderList.this);
        // Ads are shown when the preference is missing, since the default is true.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            try {
                ads_banner.setVisibility(View.VISIBLE);

                AdsDisp_TemplateView templateView = findViewById(R.id.my_template);
                ShimmerFrameLayout container = findViewById(R.id.shimmer_view_container);
                container.setVisibility(View.VISIBLE);
                container.startShimmer();

                // Shows a large native template ad, with the shimmer as a placeholder; any
                // exception is swallowed so ad problems do not stop onCreate.
                AdsDisplayHelper.showNativeTemplateAds(Activity_ShortReel_BorderList.this, "LARGE", templateView, container, AdConfig.LoadNativeString(Activity_ShortReel_BorderList.this));
            } catch (Exception e) {

            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            VM_Border_Intent = extras.getString("VM_Border_Intent");
        }

        progressBar = findViewById(R.id.progressBar);
        rvVideoData = findViewById(R.id.rvVideoData);
        // A three-column grid; the field is typed as LinearLayoutManager, which GridLayoutManager
        // extends.
        linearLayoutManager = new GridLayoutManager(this, 3);
        rvVideoData.setLayoutManager(linearLayoutManager);

        // Starts the title request; the item request follows from showAd once titles arrive.
        new AdDataLoadTask().execute();
        rel_homebtn = findViewById(R.id.rel_homebtn);
        rel_homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button clears any frame in the chosen editor by passing null before
                // closing.
                if (VM_Border_Intent.equalsIgnoreCase("VM_Multi_Border")) {
                    Activity_ShortReel_MultiVideoEdit.setFrame(null);
                } else if (VM_Border_Intent.equalsIgnoreCase("VM_Single_Border")) {
                    Activity_ShortReel_SingleVideoEdit.setFrame(null);
                }
                finish();
            }
        });
        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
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
        PauseHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Imagetype is StrMain_Category_stickers at call time, either "List" or a tapped title.
     */
    public void stickersloadService_Stickers(Context context, final String Imagetype) {
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllBorder(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    success = object.getInt("success");
                    // Clearing before refilling keeps a repeated load from duplicating items.
                    if (arrayList.size() > 0) {
                        arrayList.clear();
                    }
                    if (success == 1) {
                        try {
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.optJSONObject(i);
                                // optString gives an empty string when a key is absent, so items
                                // missing fields still get added.
                                String id = object1.optString("imgid");
                                String imgTitle = object1.optString("imgtitle");
                                String thumbUrl = object1.optString("thumburl");
                                String imgUrl = object1.optString("fullurl");
                                String category = object1.optString("category");
                                VideoModel videoModel = new VideoModel();
                                videoModel.setId(id);
                                videoModel.setImgTitle(imgTitle);
                                videoModel.setThumbUrl(thumbUrl);
                                videoModel.setImgUrl(imgUrl);
                                videoModel.setCategory(category);
                                arrayList.add(videoModel);
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int j = 0; j < arrayList.size(); j++) {
                    // Keeps the items of the first title; for example titles ["Floral","Gold"]
                    // select the items whose category is "floral" in any case.
                    if (arrayList.get(j).getCategory().equalsIgnoreCase(arrStickers.get(0).app_name)) {
                        String id = arrayList.get(j).getId();
                        String imgTitle = arrayList.get(j).getImgTitle();
                        String thumbUrl = arrayList.get(j).getThumbUrl();
                        String imgUrl = arrayList.get(j).getImgUrl();

                        VideoModel videoModel = new VideoModel();
                        videoModel.setId(id);
                        videoModel.setImgTitle(imgTitle);
                        videoModel.setThumbUrl(thumbUrl);
                        videoModel.setImgUrl(imgUrl);
                        Newarray.add(videoModel);
                    }
                }
                // The default load shows only the first category; a load triggered by a title tap
                // shows every item returned.
                if (StrMain_Category_stickers.equalsIgnoreCase("List")) {
                    GetCategoryVideoData_Stickers(Newarray);
                } else {
                    GetCategoryVideoData_Stickers(arrayList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the spinner; the grid keeps its previous adapter,
                // if any.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // Both keys come from native methods; the second value is always "border".
                params.put(stringFromGetAllBorderStr1(), Imagetype);
                params.put(stringFromGetAllBorderStr2(), StrMain_ImageType_Border);
                return params;
            }
        });
    }

    /**
     * doInBackground only enqueues a Volley request, so the task ends at once and the real work
     * happens in the response listener.
     */
    public final class AdDataLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            getAdDataStart(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public final class StickersLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread and shows the spinner, which the item response
            // or its error listener hides.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Reads the category field when the task runs, so a value set just before execute is
            // the one sent.
            stickersloadService_Stickers(getApplicationContext(), StrMain_Category_stickers);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    // Request URLs and parameter keys come from the native library
    public native String stringFromGetAllBorderStr2();

    public native String stringFromGetAllBorderTitle();

    public native String stringFromGetAllBorderTitleStr1();

    public native String stringFromGetAllBorderStr1();

    public native String stringFromGetAllBorder();

    static {
        // Loading the "shortstatusmaker" library when the class initializes makes the native
        // methods callable before onCreate uses them; if it cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError.
        System.loadLibrary("shortstatusmaker");
    }
}
