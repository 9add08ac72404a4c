/*
 * Shows a grid of wallpapers fetched from a server, with a horizontal row of categories above it
 * that filters the grid. onCreate sets up the layout direction, an optional native ad and the
 * three-column grid, then starts the category request. The category response fills arrStickers and
 * calls showAd, which builds the category row and starts the wallpaper request. The wallpaper
 * response stores every item in arrayList, copies the chosen category's items into Newarray and
 * passes a list to GetCategoryVideoData, which binds it and opens the detail screen on a tap.
 * Later category taps filter arrayList locally, or request again while it is empty; both responses
 * write the shared success field.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.Activity;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.TitleAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.WallpaperAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AdConfig;
import app.util.CategoryItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.RtlUtils;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

public class Activity_ShortReel_WallpaperList extends Activity
{
    /**
     * Categories from the category request, in response order; index 0 is the default category
     * when the launch asks for MainWallpaper or gives no usable Category_Type.
     */
    ArrayList<CategoryItem> arrStickers = new ArrayList<>();
    /**
     * StrMain_Category starts as the marker "List", meaning no tap has picked a category, and a
     * tapped name replaces it only when that tap sends a new request. mString holds the selected
     * category. StrMain_ImageType is sent with both requests.
     */
    String StrMain_Category="List",mString,StrMain_ImageType="wallpaper";
    public RecyclerView rvVideoData;
    public WallpaperAdapter myframeAdapter;
    private LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;
    private Context mContext;
    /**
     * arrayList holds every item of the last wallpaper response, with its category; Newarray holds
     * one category's subset, copied without the category field, and is the list usually shown.
     */
    ArrayList<VideoModel> arrayList=new ArrayList<>();
    ArrayList<VideoModel> Newarray=new ArrayList<>();

    boolean ads_flag;
    SharedPreferences pref;
    LinearLayout ads_banner;
    public AppPrefs prefs;
    /**
     * Written by both response handlers: showAd reads the value the category response left, and
     * the wallpaper response later overwrites it.
     */
    int success=0;

    // The native library supplies the request URLs and parameter keys.
    static {
        System.loadLibrary("shortstatusmaker");
    }

    public native String stringFromGetWallpaper();
    public native String stringFromGetWallpaperstr1();
    public native String stringFromGetWallpaperstr2();
    public native String stringFromGetWallpaperTitle();
    public native String stringFromGetWallpaperTitlestr1();

    LinearLayout lin_back;
    /**
     * Static entry point the category response listener uses to reach this instance's private
     * showAd.
     */
    public static void triggerShowAd(
            Activity_ShortReel_WallpaperList dialog)
    {
        dialog.showAd();
    }
    RecyclerView ad_recycle_view;

    /**
     * Runs once the category response is parsed, and needs success == 1 and at least one category,
     * because the fallback selection reads arrStickers.get(0).
     */
    private void showAd()
    {
        boolean result = success == 1 && arrStickers.size() > 0;

        if (result) {
            ad_recycle_view = findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(false);
            // A one-span GridLayoutManager set to horizontal lays the categories out as a single
            // scrolling row.
            LinearLayoutManager layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ad_recycle_view.setLayoutManager(layoutManager);

            Bundle bundle = getIntent().getExtras();
            // Picks the highlighted category: MainWallpaper maps to the first category, and any
            // other value is used as given. A missing extras bundle or Category_Type throws a
            // NullPointerException, which the catch turns into the first category as well.
            try {
                String mString1=bundle.getString("Category_Type");
                if(mString1.equalsIgnoreCase("MainWallpaper"))
                {
                    mString=arrStickers.get(0).getApp_name();
                }
                else
                {
                    mString=bundle.getString("Category_Type");
                }

            }catch (Exception e)
            {
                mString=arrStickers.get(0).getApp_name();
            }

            TitleAdapter rcAdapter = new TitleAdapter(Activity_ShortReel_WallpaperList.this, arrStickers,mString, new TitleAdapter.TitleClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // Example: tapping "Nature" while arrayList is still empty stores "Nature" in
                    // StrMain_Category and requests again, so the response handler filters by that
                    // name. With arrayList filled, say 5 items of which 2 are "nature", the tap
                    // copies those 2 into Newarray with no network call, because the comparison
                    // ignores case.
                    mString=arrStickers.get(position).getApp_name();

                    if(arrayList.size()==0)
                    {
                        StrMain_Category=mString;
                        new LoadBackgroundsTask().execute();
                    }
                    else
                    {
                        // Newarray is reused across taps, so it is emptied before it is refilled.
                        if(Newarray.size()>0)
                        {
                            Newarray.clear();
                        }

                        for(int i=0;i<arrayList.size();i++)
                        {
                            if(arrayList.get(i).getCategory().equalsIgnoreCase(mString))
                            {
                                String id =arrayList.get(i).getId();
                                String imgTitle =arrayList.get(i).getImgTitle();
                                String thumbUrl =arrayList.get(i).getThumbUrl();
                                String imgUrl =arrayList.get(i).getImgUrl();

                                // The copy leaves the category unset.
                                VideoModel laObj = new VideoModel();
                                laObj.setId(id);
                                laObj.setImgTitle(imgTitle);
                                laObj.setThumbUrl(thumbUrl);
                                laObj.setImgUrl(imgUrl);
                                Newarray.add(laObj);
                            }
                        }

                        GetCategoryVideoData(Newarray);
                    }

                }
            });

            ad_recycle_view.setAdapter(rcAdapter);
            // The wallpaper request starts only after the category row exists, so its response can
            // read arrStickers.get(0) for MainWallpaper.
            new LoadBackgroundsTask().execute();

        } else {
            callWhenAdNotVisible();
        }
    }
    private void callWhenAdNotVisible() {

    }

    /**
     * Shows the given list in the three-column grid by replacing the adapter; callers pass
     * Newarray, or the full arrayList in one case.
     */
    public void GetCategoryVideoData(final ArrayList<VideoModel> Newarray)
    {
        // Hides the progress bar once a list is shown; a failed request hides it too.
        progressBar.setVisibility(View.GONE);

        myframeAdapter = new WallpaperAdapter(Activity_ShortReel_WallpaperList.this, Newarray,new WallpaperAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                try
                {
                    // The detail screen gets the tapped position plus the whole list in a bundle,
                    // so the position indexes the same list the grid showed. Any exception while
                    // starting it is ignored.
                    Intent intent=new Intent(Activity_ShortReel_WallpaperList.this,Activity_ShortReel_WallpaperDown.class);
                    intent.putExtra("POSITION_ID",position);
                    Bundle b = new Bundle();
                    b.putSerializable("POSITION_ID1",Newarray);
                    intent.putExtra("Wallpaper_Intent",b);
                    startActivity(intent);
                }
                catch (Exception e)
                {

                }


            }
        });

        rvVideoData.setAdapter(myframeAdapter);
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Posts the category and the image type to the wallpaper URL and only enqueues the request;
     * the listeners run later, when Volley delivers the reply, not inside this call.
     */
    public void backgroundsloadService(Context context, final String category)
    {

        StringRequest request =  new StringRequest(Request.Method.POST,
                stringFromGetWallpaper(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        JSONArray jsonArray;
                        JSONObject jsonObj = null;

                        try {
                            jsonObj = new JSONObject(response);
                            success = jsonObj.getInt("success");

                            // Each parsed reply replaces the previous items; when success is not
                            // 1, arrayList stays empty.
                            if (arrayList.size()>0)
                                arrayList.clear();

                            if (success == 1) {
                                // A malformed data entry ends the loop silently, and the items
                                // parsed before it are kept.
                                try {
                                    jsonArray = jsonObj.getJSONArray("data");

                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {

                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        String id = jsonObject.optString("imgid");
                                        String imgTitle = jsonObject.optString("imgtitle");
                                        String thumbUrl = jsonObject.optString("thumburl");
                                        String imgUrl = jsonObject.optString("fullurl");
                                        String Category = jsonObject.optString("category");

                                        VideoModel laObj = new VideoModel();
                                        laObj.setId(id);
                                        laObj.setImgTitle(imgTitle);
                                        laObj.setThumbUrl(thumbUrl);
                                        laObj.setImgUrl(imgUrl);
                                        laObj.setCategory(Category);

                                        arrayList.add(laObj);
                                    }
                                } catch (Exception e) {

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Which list is shown after the full list is stored depends on the launch
                        // extra Category_Type.
                        if(getIntent().getExtras() !=null)
                        {
                            Bundle bundle = getIntent().getExtras();

                            String mString1=bundle.getString("Category_Type");

                            // For MainWallpaper the filter uses the first category's name. While
                            // StrMain_Category is still "List" the filtered list is shown; after a
                            // tap has changed it, the whole arrayList is shown instead.
                            if(mString1.equalsIgnoreCase("MainWallpaper"))
                            {
                                for(int i=0;i<arrayList.size();i++)
                                {

                                    if(arrayList.get(i).getCategory().equalsIgnoreCase(arrStickers.get(0).getApp_name()))
                                    {

                                        String id =arrayList.get(i).getId();
                                        String imgTitle =arrayList.get(i).getImgTitle();
                                        String thumbUrl =arrayList.get(i).getThumbUrl();
                                        String imgUrl =arrayList.get(i).getImgUrl();

                                        VideoModel laObj = new VideoModel();
                                        laObj.setId(id);
                                        laObj.setImgTitle(imgTitle);
                                        laObj.setThumbUrl(thumbUrl);
                                        laObj.setImgUrl(imgUrl);
                                        Newarray.add(laObj);
                                    }

                                }

                                if(StrMain_Category.equalsIgnoreCase("List"))
                                {
                                    GetCategoryVideoData(Newarray);
                                }
                                else
                                {
                                    GetCategoryVideoData(arrayList);
                                }

                            }
                            else
                            {

                                // Example: launched with Category_Type "Love" and no tap yet,
                                // mString becomes "Love"; after a tap on "Nature" sent a new
                                // request, StrMain_Category is "Nature" and it takes precedence
                                // over the extra.
                                mString=StrMain_Category.equalsIgnoreCase("List") ? bundle.getString("Category_Type") : StrMain_Category;

                                if(Newarray.size()>0)
                                {
                                    Newarray.clear();
                                }
                                for(int i=0;i<arrayList.size();i++)
                                {

                                    if( arrayList.get(i).getCategory().equalsIgnoreCase(mString))
                                    {
                                        String id =arrayList.get(i).getId();
                                        String imgTitle =arrayList.get(i).getImgTitle();
                                        String thumbUrl =arrayList.get(i).getThumbUrl();
                                        String imgUrl =arrayList.get(i).getImgUrl();

                                        VideoModel laObj = new VideoModel();
                                        laObj.setId(id);
                                        laObj.setImgTitle(imgTitle);
                                        laObj.setThumbUrl(thumbUrl);
                                        laObj.setImgUrl(imgUrl);
                                        Newarray.add(laObj);
                                    }

                                }
                                GetCategoryVideoData(Newarray);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the spinner is hidden; arrayList and
                        // the grid keep their previous contents.
                        progressBar.setVisibility(View.GONE);

                    }
                })
        {
            // Volley calls this to build the POST body; the native methods supply the key names,
            // and the category is the value passed in, such as "List" on the first load.
            @Override
            public Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetWallpaperstr1(), category);
                params.put(stringFromGetWallpaperstr2(), StrMain_ImageType);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Requests the category list with the image type as its only parameter. The response appends
     * to arrStickers and then calls showAd whether or not success was 1, leaving that check to
     * showAd. A JSON parse failure skips showAd, and a network error does nothing.
     */
    public void getAdDataStart(Context context)
    {

        StringRequest request =  new StringRequest(Request.Method.POST,
                stringFromGetWallpaperTitle(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        JSONArray jsonArray;
                        JSONObject jsonObj = null;

                        try {
                            jsonObj = new JSONObject(response);
                            success = jsonObj.getInt("success");

                            if (success == 1) {
                                jsonArray = jsonObj.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++)
                                {

                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    String Category = jsonObject.optString("category");
                                    String imgurl = jsonObject.optString("imgurl");

                                    CategoryItem laObj = new CategoryItem();
                                    laObj.setApp_name(Category);
                                    laObj.setApp_icon(imgurl);

                                    arrStickers.add(laObj);
                                    // The same list is published through CategoryItem after each
                                    // item is added.
                                    CategoryItem.setArrAdDataStart(arrStickers);

                                }
                            }
                            triggerShowAd(
                                    Activity_ShortReel_WallpaperList.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                })
        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetWallpaperTitlestr1(), StrMain_ImageType);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Shows the spinner on the main thread, then only enqueues the request from a worker thread.
     * onPostExecute therefore runs before the reply arrives, which is why GetCategoryVideoData and
     * the error listener hide the spinner.
     */
    public final class LoadBackgroundsTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public Void doInBackground(Void... params)
        {
            backgroundsloadService(getApplicationContext(),StrMain_Category);
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android O and later the window's layout direction follows RtlUtils, so right-to-left
        // locales mirror the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(),this);
        setContentView(R.layout.activity_shortreel_wallpaperlist);

        mContext=this;

        // When offline, a dialog that cannot be cancelled is shown, and its button returns to the
        // main menu with CLEAR_TOP. The setup below still runs, and the category request is still
        // queued.
        if (!isOnline()) {

            LayoutInflater layoutInflater = LayoutInflater.from(Activity_ShortReel_WallpaperList.this);
            View view = (View) layoutInflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ShortReel_WallpaperList.this);
            builder.setView(view);
            builder.setCancelable(false);
            final AlertDialog alertDialog_applyTheme = builder.create();
            alertDialog_applyTheme.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Button btn_try_again = (Button) view.findViewById(R.id.btn_try_again);

            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (alertDialog_applyTheme.isShowing()) {
                        alertDialog_applyTheme.dismiss();
                    }

                    Intent i = new Intent(Activity_ShortReel_WallpaperList.this, Activity_ShortReel_MainMenu.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            });

            alertDialog_applyTheme.show();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are shown unless the preference turns them off; a missing key counts as active.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads,true);

        ads_banner =  findViewById(R.id.ads_banner);
        if(ads_flag)
        {
            // Any failure while setting up the native ad is ignored, so the rest of onCreate still
            // runs.
            try
            {
                ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView templateView_ = findViewById(R.id.my_template);
                ShimmerFrameLayout containerShimmer_ = findViewById(R.id.shimmer_view_container);
                containerShimmer_.setVisibility(View.VISIBLE);
                containerShimmer_.startShimmer();
                String AdId = AdConfig.LoadNativeString(this);
                AdsDisplayHelper.showNativeTemplateAds(this, "LARGE", templateView_,containerShimmer_,AdId);

            } catch (Exception e) {

            }
        }
        else
        {
            ads_banner.setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.progressBar);
        rvVideoData = findViewById(R.id.rvVideoData);

        // Three columns for the wallpaper grid; the field is typed as LinearLayoutManager, which
        // GridLayoutManager extends.
        linearLayoutManager = new GridLayoutManager(this, 3);
        rvVideoData.setLayoutManager(linearLayoutManager);

        // Starts the chain: category request, then showAd, then the wallpaper request.
        new LoadAdDataTask().execute();

        lin_back=findViewById(R.id.lin_back);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Calls getAdDataStart from a worker thread; the call only enqueues the request, so the task
     * finishes before any reply.
     */
    public final class LoadAdDataTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params)
        {

            getAdDataStart(getApplicationContext());

            return null;

        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * True when an active network exists and is connected or still connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


}
