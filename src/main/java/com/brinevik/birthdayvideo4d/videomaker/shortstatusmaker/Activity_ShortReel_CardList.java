/*
 * Shows a screen of greeting card images grouped under server-supplied titles: a horizontal title
 * strip on top and a three-column card grid below. Startup enqueues a title request; its response
 * builds the strip and only then starts the card request, so cards always load after titles. Both
 * Volley responses write the shared success flag and the card lists, and a title tap either
 * filters the cards already held or, if none are held, fetches again for that title. Tapping a
 * card loads its full image as a bitmap, stores it in a static field and opens the card editor.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.DownloadCardAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.TitleAdapter;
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

import app.util.AdConfig;
import app.util.CategoryItem;
import util.PauseHelper;
import app.util.RtlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

/**
 * Request URLs and parameter keys come from the native methods below, backed by the library loaded
 * in the static block.
 */
public class Activity_ShortReel_CardList extends AppCompatActivity {

    public AppPrefs prefs;

    LinearLayout ads_banner;
    /**
     * Read from default preferences under AppConstants.isActive_Ads; when false the banner
     * container is hidden and no ad is requested.
     */
    boolean ads_flag;
    SharedPreferences pref;


    /**
     * "List" means no title tap has started a card fetch yet; a tap while no cards are held
     * replaces it with the tapped title, which changes how the card response picks what to show.
     */
    String StrMain_Category = "List";
    /**
     * Sent with both the title request and the card request.
     */
    String StrMain_ImageType = "cardnew";

    /**
     * Title entries parsed from the title response, in response order; entry 0 is the default
     * selection.
     */
    ArrayList<CategoryItem> arrStickers = new ArrayList<>();
    /**
     * Every card parsed from the latest card response; cleared at the start of each response, even
     * when success is not 1.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<VideoModel>();
    /**
     * Cards of the selected title, copied out of arrayList with only id, title, thumb and full URL
     * set.
     */
    ArrayList<VideoModel> Newarray = new ArrayList<VideoModel>();

    public DownloadCardAdapter mycardAdapter;
    public RecyclerView rvVideoData;
    public Intent intent;

    /**
     * Name of the selected title; handed to TitleAdapter and used as the filter key on taps.
     */
    String mString;
    /**
     * Shared by both responses; showAd reads the value the title response just wrote.
     */
    int success = 0;
    LinearLayoutManager linearLayoutManager;
    RecyclerView ad_recycle_view;
    ProgressBar progressBar;

    RelativeLayout lin_ad_back;

    public native String stringFromGetAllCard();
    public native String stringFromGetAllCardStr1();
    public native String stringFromGetAllCardStr2();
    public native String stringFromGetAllCardTitle();
    public native String stringFromGetAllCardTitleStr1();


    static {
        // Runs once when the class is initialised, before any native method is called; without it
        // those calls throw UnsatisfiedLinkError.
        System.loadLibrary("shortstatusmaker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 26 and later the whole window follows RtlUtils.isRTL(), so the title strip and
        // grid mirror for right-to-left languages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // Runs before setContentView, so the layout is inflated after the saved locale is applied.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_cardlist);

        // Offline only adds a blocking dialog; the rest of onCreate still runs and the requests
        // are still enqueued.
        if (!isOnline()) {

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View promptView = layoutInflater.inflate(R.layout.dailog_shortreel_no_connection, null);

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptView);

            // Back and outside taps cannot close the dialog, so the button is the only way out.
            alertDialogBuilder.setCancelable(false);
            final android.app.AlertDialog lialertDialog = alertDialogBuilder.create();
            // A transparent window lets the inflated view's own background show instead of the
            // default dialog frame.
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            Button btn_try_again = promptView.findViewById(R.id.btn_try_again);
            btn_try_again.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      if (lialertDialog.isShowing()) {
                                                          lialertDialog.dismiss();
                                                      }

                                                      Intent intent = new Intent(Activity_ShortReel_CardList.this, Activity_ShortReel_MainMenu.class);
                                                      // With CLEAR_TOP, an existing main menu instance in
                                                      // the back stack is brought forward and the
                                                      // activities above it, this one included, are
                                                      // finished.
                                                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                      startActivity(intent);
                                                  }
                                              });
            lialertDialog.show();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing key counts as true, so ads show until the flag is stored as false.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads,true);

         ads_banner = (LinearLayout) findViewById(R.id.ads_banner);
        if (ads_flag){
            try {
                ads_banner.setVisibility(View.VISIBLE);

                AdsDisp_TemplateView template = findViewById(R.id.my_template);
                ShimmerFrameLayout shimmer = findViewById(R.id.shimmer_view_container);
                shimmer.setVisibility(View.VISIBLE);
                shimmer.startShimmer();
                // Any exception from the ad setup is swallowed so the card screen still loads.
                AdsDisplayHelper.showNativeTemplateAds(Activity_ShortReel_CardList.this, "SMALL", template, shimmer, AdConfig.LoadNativeString(this));

            }catch (Exception ex){}
        }else {
            ads_banner.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rvVideoData = (RecyclerView) findViewById(R.id.rvVideoData);
        // GridLayoutManager extends LinearLayoutManager, which is why the field's type accepts it;
        // 3 is the column count.
        linearLayoutManager = new GridLayoutManager(this, 3);
        rvVideoData.setLayoutManager(linearLayoutManager);

        // Only the title fetch starts here; the card fetch is started from showAd once titles
        // arrive.
        new LoadAdDataTask().execute();

        lin_ad_back = findViewById(R.id.rel_back);
        lin_ad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * doInBackground only enqueues a Volley request, so the task ends at once; Volley runs the
     * network call on its own threads and delivers onResponse on the main thread, where the view
     * work below happens.
     */
    public final class LoadAdDataTask extends AsyncTask<Void, Void, Void> {
        private LoadAdDataTask() {
        }
        public void onPreExecute() {
            super.onPreExecute();
        }
        public Void doInBackground(Void... params) {
            Activity_ShortReel_CardList.this.getAdDataStart(Activity_ShortReel_CardList.this.getApplicationContext());
            return null;
        }
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * onPreExecute runs on the main thread and shows the spinner; it stays until
     * GetCategoryVideoData or the error listener hides it.
     */
    public final class LoadCategoryDataTask extends AsyncTask<Void, Void, Void> {
        private LoadCategoryDataTask() {
        }
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }
        public Void doInBackground(Void... params) {
            Activity_ShortReel_CardList.this.backgroundsloadService(Activity_ShortReel_CardList.this.getApplicationContext(), StrMain_Category);
            return null;
        }
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Posts one parameter, StrMain_ImageType under a key from the native method; a reply such as
     * {"success":1,"data":["A","B"]} yields two title entries, A and B.
     */
    public void getAdDataStart(Context context){

        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, stringFromGetAllCardTitle(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing or non-integer "success" throws JSONException, skipping showAd, so
                    // neither the strip nor the card fetch appears.
                    success = obj.getInt("success");

                    if (success == 1) {
                        JSONArray jSONArray = obj.getJSONArray("data");
                        for (int i = 0; i < jSONArray.length(); i++) {
                            String StrTitle = jSONArray.getString(i).toString();

                            CategoryItem categoryItem = new CategoryItem();
                            categoryItem.setApp_name(StrTitle);
                            arrStickers.add(categoryItem);
                            // Called on every iteration with the same list, so after the loop the
                            // static copy refers to the full list.
                            CategoryItem.setArrAdDataStart(arrStickers);
                        }
                    }

                    // Runs whatever success was, so showAd decides whether anything is shown.
                    showAd();

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored; showAd never runs and no card fetch starts.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetAllCardTitleStr1(), StrMain_ImageType);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest1);

    }
    private void callWhenAdNotVisible() {
    }

    /**
     * Example: success 1 with four titles gives icount 4 and builds the strip; success 0 or no
     * titles gives 0 and calls the empty callWhenAdNotVisible, so no cards load.
     */
    private void showAd() {
        int icount=0;
        if(success==1 && arrStickers.size()>0){
            icount=arrStickers.size();
        }
        if (icount>0){
            ad_recycle_view= findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(false);
            // Span 1 with horizontal orientation gives a single row that scrolls sideways.
            LinearLayoutManager linearLayoutManager=new GridLayoutManager(this, 1);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(linearLayoutManager);

            try {
                // Category_Type "MainCard" selects the first title, any other value is used as the
                // title itself, and missing extras throw and fall back to the first title.
                Bundle bundle=getIntent().getExtras();
                String CategoryName=bundle.getString("Category_Type");
                if (CategoryName.equalsIgnoreCase("MainCard"))
                {
                    mString = arrStickers.get(0).getApp_name();
                }
                else {
                    mString=bundle.getString("Category_Type");
                }
            } catch (Exception ex) {
                mString = arrStickers.get(0).getApp_name();
            }

            // The listener captures the activity's lists, so later taps see whatever the latest
            // card response put in arrayList.
            TitleAdapter titleAdapter = new TitleAdapter(this,arrStickers,mString, new TitleAdapter.TitleClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    mString = arrStickers.get(position).getApp_name();
                    int size = arrayList.size();
                    // An empty arrayList means no cards are held, so the tapped title becomes the
                    // request category and a new fetch is started.
                    if (size == 0) {
                        StrMain_Category = mString;
                        new LoadCategoryDataTask().execute();
                    } else {
                        // Cleared first so the shown list holds only the tapped title's cards;
                        // matching ignores case, so cards in "Birthday" and "birthday" both show
                        // for the title "BIRTHDAY".
                        if(Newarray.size()>0){Newarray.clear();}
                        for(int i=0;i<arrayList.size();i++){
                            if(arrayList.get(i).getCategory().equalsIgnoreCase(mString)){
                                String Strid = arrayList.get(i).getId();
                                String Strtitle = arrayList.get(i).getImgTitle();
                                String Strthumb = arrayList.get(i).getThumbUrl();
                                String Strfull = arrayList.get(i).getImgUrl();
                                VideoModel videoModel=new VideoModel();
                                videoModel.setId(Strid);
                                videoModel.setImgTitle(Strtitle);
                                videoModel.setThumbUrl(Strthumb);
                                videoModel.setImgUrl(Strfull);
                                Newarray.add(videoModel);
                            }

                        }

                        GetCategoryVideoData(Newarray);
                    }
                }
            });
            ad_recycle_view.setAdapter(titleAdapter);

            // Starts with StrMain_Category still "List", so the card response takes its "List"
            // paths.
            new LoadCategoryDataTask().execute();
        }else {
            callWhenAdNotVisible();
        }
    }

    public void GetCategoryVideoData(ArrayList<VideoModel> Newarray) {
        // Hides the spinner shown by LoadCategoryDataTask; a failed request hides it too.
        progressBar.setVisibility(View.GONE);

        // The adapter keeps the passed list, and taps read it by position, so the list must not
        // change while it is shown.
        mycardAdapter = new DownloadCardAdapter(Activity_ShortReel_CardList.this,Newarray,
                new DownloadCardAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        try {

                            // Load the image from the url as a bitmap, keep it and open the card editor
                            RequestBuilder<Bitmap> future = com.bumptech.glide.Glide.with(Activity_ShortReel_CardList.this).asBitmap().
                                    load(Newarray.get(position).getImgUrl());

                            // Glide delivers the bitmap on the main thread, so startActivity can
                            // be called from the callback.
                            future.into(new CustomTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // Set before the editor is started, so the static field holds
                                    // this card's bitmap when the new screen is created.
                                    AppConstants.add_greeting_card = bitmap;
                                    Intent myintent = new Intent(Activity_ShortReel_CardList.this, Activity_ShortReel_CardEdit.class);
                                    startActivity(myintent);

                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });

                        } catch (Exception ex) {

                        }

                    }
                });

        rvVideoData.setAdapter(mycardAdapter);
    }



    /**
     * Sends type and StrMain_ImageType under keys from the native methods; the response fills
     * arrayList and picks the list for the grid from the Intent extras and StrMain_Category.
     */
    public void backgroundsloadService(Context context, final String type) {

        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, stringFromGetAllCard(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    success = obj.getInt("success");

                    // Clearing here means a failed or empty reply leaves no stale cards to filter
                    // on later taps.
                    if (arrayList.size() > 0) {
                        arrayList.clear();
                    }

                    if (success == 1) {
                        try {
                            JSONArray jSONArray = obj.getJSONArray("data");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                // optString returns an empty string for missing keys, so a card
                                // without "category" matches no title.
                                JSONObject objects = jSONArray.optJSONObject(i);
                                String Strid = objects.optString("imgid");
                                String Strtitle = objects.optString("imgtitle");
                                String Strthumb = objects.optString("thumburl");
                                String Strfull = objects.optString("fullurl");
                                String Strcategory = objects.optString("category");

                                VideoModel videoModel = new VideoModel();
                                videoModel.setId(Strid);
                                videoModel.setImgTitle(Strtitle);
                                videoModel.setThumbUrl(Strthumb);
                                videoModel.setImgUrl(Strfull);
                                videoModel.setCategory(Strcategory);

                                arrayList.add(videoModel);
                            }
                        } catch (Exception e) {}
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }


                // With no extras, neither branch runs and no adapter is set for this response.
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    String CategoryName=extras.getString("Category_Type");
                    if (CategoryName.equalsIgnoreCase("MainCard"))
                    {
                        // Filters by the first title's name; Newarray is not cleared here, so its
                        // earlier contents remain in front of the new matches.
                        for(int j=0;j<arrayList.size();j++)
                        {
                            if(arrayList.get(j).getCategory().equalsIgnoreCase(arrStickers.get(0).app_name)){
                                String Strid = arrayList.get(j).getId();
                                String Strtitle = arrayList.get(j).getImgTitle();
                                String Strthumb = arrayList.get(j).getThumbUrl();
                                String Strfull = arrayList.get(j).getImgUrl();
                                VideoModel videoModel=new VideoModel();
                                videoModel.setId(Strid);
                                videoModel.setImgTitle(Strtitle);
                                videoModel.setThumbUrl(Strthumb);
                                videoModel.setImgUrl(Strfull);
                                Newarray.add(videoModel);
                            }
                        }

                        // A value other than "List" means this fetch came from a title tap, so
                        // every parsed card is shown unfiltered; otherwise only the first title's
                        // cards are.
                        if(!StrMain_Category.equalsIgnoreCase("List")){
                            GetCategoryVideoData(arrayList);
                        }else {
                            GetCategoryVideoData(Newarray);
                        }

                    }
                    else {
                        // This branch filters by the category passed in the Intent, or by the
                        // tapped title when one was fetched.
                        mString = StrMain_Category.equalsIgnoreCase("List") ? extras.getString("Category_Type") : StrMain_Category;
                        if(Newarray.size()>0){Newarray.clear();}
                        for(int i=0;i<arrayList.size();i++){
                            if(arrayList.get(i).getCategory().equalsIgnoreCase(mString)){
                                String Strid = arrayList.get(i).getId();
                                String Strtitle = arrayList.get(i).getImgTitle();
                                String Strthumb = arrayList.get(i).getThumbUrl();
                                String Strfull = arrayList.get(i).getImgUrl();
                                VideoModel videoModel=new VideoModel();
                                videoModel.setId(Strid);
                                videoModel.setImgTitle(Strtitle);
                                videoModel.setThumbUrl(Strthumb);
                                videoModel.setImgUrl(Strfull);
                                Newarray.add(videoModel);
                            }
                        }

                        GetCategoryVideoData(Newarray);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the spinner without setting any adapter, so the grid keeps whatever it
                // showed before.
                progressBar.setVisibility(View.GONE);
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // type is the captured argument, so each request carries the category it was
                // started with even if StrMain_Category changes later.
                params.put(stringFromGetAllCardStr1(), type);
                params.put(stringFromGetAllCardStr2(), StrMain_ImageType);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest1);
    }

    /**
     * Relies on the older NetworkInfo API: no active network gives null and false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A network still connecting counts as online, so the offline dialog is skipped during
        // connection setup.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();// Always call the superclass method first
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs after the superclass call on every pause of this screen.
        PauseHelper.handlePause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
