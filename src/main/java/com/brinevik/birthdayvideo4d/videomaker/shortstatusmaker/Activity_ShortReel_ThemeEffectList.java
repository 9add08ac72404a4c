/*
 * Shows a two-column grid of theme effects fetched from a server and hands the one the user taps
 * back to the calling activity. onCreate sets the layout direction and locale, warns when there is
 * no network, shows a banner ad if the stored flag allows it, sets up the grid and starts
 * LoadThemeTask, which only queues a Volley POST. The response listener refills the shared
 * arrayList with VideoModel entries and then calls GetCategoryVideoData, which hides the progress
 * bar and attaches a new adapter; the error listener calls it as well. A tap puts that item's
 * title in the "result" extra, sets RESULT_OK and finishes.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ThemeEffectAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AdConfig;
import util.AdHelper;
import app.util.RtlUtils;
import util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ShortReel_ThemeEffectList extends AppCompatActivity {

    public ThemeEffectAdapter mythemeeffectAdapter;
    public RecyclerView rvVideoData;
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;
    public Intent intent;
    public AppPrefs prefs;
    SharedPreferences pref;
    /**
     * Holds the "success" value of the last parsed response; 1 is the only value that leads to
     * items being read.
     */
    int success = 0;
    /**
     * Shared by the response listener, which fills it, and the adapter and click listener, which
     * read it. It is only cleared after a response's "success" value parses, so a reply whose top
     * level fails to parse leaves the earlier items in place.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<>();

    RelativeLayout lin_ad_back;

    /**
     * Sent as the category value by LoadThemeTask through backgroundsloadService.
     */
    String StrMain_Category = "birthday";
    /**
     * Sent unchanged as the second request parameter in getParams.
     */
    String StrMain_ImageType = "zip";

    LinearLayout ads_banner;
    /**
     * Read from default shared preferences and treated as true when the key has never been stored,
     * so ads show by default.
     */
    boolean ads_flag;

    static {
        // Runs when the class is initialised, before any of the native methods below can be
        // called.
        System.loadLibrary("shortstatusmaker");
    }

    /**
     * Called from both Volley listeners, so it runs once per request whether the request succeeds
     * or fails. It builds a new adapter over the current arrayList each time instead of notifying
     * an existing one.
     */
    public void GetCategoryVideoData() {
        progressBar.setVisibility(View.GONE);
        mythemeeffectAdapter = new ThemeEffectAdapter(this, arrayList, new ThemeEffectAdapter.ThemeEffectClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The title of the tapped item is the only data returned to the caller; any
                // exception, such as an index that is no longer in the list, is swallowed and the
                // activity stays open.
                try {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", arrayList.get(i).getImgTitle());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } catch (Exception e) {
                }
            }
        });
        rvVideoData.setAdapter(mythemeeffectAdapter);
    }

    /**
     * Only queues the request and returns at once. Volley does the network work, and its listeners
     * run later, so no result is available when this method returns.
     */
    public void backgroundsloadService(final Context context, final String category) {
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllThemeEffect(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    success = jsonObject.getInt("success");
                    // Clearing here, after "success" has parsed, means a reply with success 0
                    // still empties the grid.
                    if (arrayList.size() > 0) {
                        arrayList.clear();
                    }

                    if (success == 1) {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");


                            // Example: a "data" array of three objects gives three VideoModels,
                            // shown as two rows in the two-column grid. A missing key becomes an
                            // empty string through optString.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optJSONObject returns null for an entry that is not an object;
                                // the call on it then throws, and the inner catch ends the loop
                                // with the items already added kept.
                                JSONObject object = jsonArray.optJSONObject(i);

                                String id = object.optString("imgid");
                                String title = object.optString("imgtitle");
                                String thumburl = object.optString("thumburl");
                                String fullurl = object.optString("fullurl");


                                VideoModel videoModel = new VideoModel();

                                videoModel.setId(id);
                                videoModel.setImgTitle(title);
                                videoModel.setThumbUrl(thumburl);
                                videoModel.setImgUrl(fullurl);

                                arrayList.add(videoModel);
                            }

                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after every delivered response, whatever its content, and is what
                // hides the progress bar. A Volley error reaches it through the error listener.
                GetCategoryVideoData();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is left as it was, empty on a first load, so this only hides the
                // progress bar and rebinds before the toast is shown.
                GetCategoryVideoData();
                Toast.makeText(Activity_ShortReel_ThemeEffectList.this, "Unable to load themes. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(stringFromGetAllThemeEffectStr1(), category);
                params.put(stringFromGetAllThemeEffectStr2(), StrMain_ImageType);
                return params;
            }
        });
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline; a connection that is still being
        // set up counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_themeeffectlist);

        // The dialog only informs the user. The ad setup, the grid and the request below still run
        // while it is shown.
        if (!isOnline()){
//            no net dialog
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(view);
            // Not cancelable, so the user can only leave it through the try-again button.
            alert.setCancelable(false);
            final AlertDialog lialertDialog = alert.create();
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btn_try = (Button) view.findViewById(R.id.btn_try_again);
            btn_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(lialertDialog.isShowing()){ lialertDialog.dismiss();}
                    // CLEAR_TOP brings back an existing main menu instance and closes the
                    // activities above it, this one included.
                    Intent intent = new Intent(Activity_ShortReel_ThemeEffectList.this, Activity_ShortReel_MainMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            lialertDialog.show();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            try {
                ads_banner.setVisibility(View.VISIBLE);
                ShimmerFrameLayout mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmer();
                AdsDisplayHelper.showBannerAds(this,
                        findViewById(R.id.ad_view_container),
                        mShimmerViewContainer,
                        AdConfig.LoadBannerString(this));
            } catch (Exception e ) {

            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rvVideoData = (RecyclerView) findViewById(R.id.rvVideoData);
        // GridLayoutManager extends LinearLayoutManager, which is why it fits the field's type; 2
        // is the column count.
        linearLayoutManager = new GridLayoutManager(this, 2);
        rvVideoData.setLayoutManager(linearLayoutManager);
        // Must come after progressBar and rvVideoData are assigned, because onPreExecute and the
        // Volley listeners use them.
        new LoadThemeTask().execute();

        lin_ad_back = findViewById(R.id.rel_back);
        lin_ad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public final class LoadThemeTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread before the background step, so the progress bar is visible until
         * GetCategoryVideoData hides it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        public Void doInBackground(Void... paramVarArgs) {
            // getApplicationContext is passed so the request queue is not tied to this activity.
            backgroundsloadService(getApplicationContext(), StrMain_Category);
            return null;
        }

        /**
         * Runs as soon as the request has been queued, not when the response arrives, so nothing
         * is done here.
         */
        public void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, including when a tap finishes the activity or the try-again
        // button opens the main menu.
        AdHelper.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Request URL and parameter keys are supplied by the native library.
    public native String stringFromGetAllThemeEffect();
    public native String stringFromGetAllThemeEffectStr1();
    public native String stringFromGetAllThemeEffectStr2();
}
