/*
 * A launch screen that gathers ad consent and starts the mobile ads SDK at most once. It then
 * fetches ad settings from a URL returned by a native method and decides which screen comes next.
 * The chain runs onCreate, then consent, then initializeMobileAdsSdk, then GetAppsData.
 * GetAppsData queues the config request, and after a successful response with ads enabled an
 * interstitial is loaded. A 6-second timer then shows that ad or calls gotoHome. gotoHome picks
 * the language screen, the intro screen or the main menu from stored preferences and granted
 * permissions, and hands non-English locale codes to setLocale, which routes the same way. Ad
 * dismissal, a failed show, a failed load and the timer all lead to gotoHome, which returns early
 * once the activity is finishing.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.FormError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AdConfig;
import app.util.ConsentCallback;
import app.util.ConsentManager;
import app.util.RtlUtils;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

public class Activity_ShortReel_AppSplash extends AppCompatActivity {
    private Context mContext;
    SharedPreferences pref;
    /**
     * Holds the last "success" value parsed from the config response; only the value 1 makes the
     * data array get stored.
     */
    int success = 0;
    public AppPrefs prefs;

    TextView txt_show_ads;
    /**
     * Read once in onCreate from the default preferences, true when unset. It gates the
     * interstitial load, the timer's show and the txt_show_ads label.
     */
    boolean ads_flag;

    /**
     * Set by the load callback and cleared when the ad is dismissed or fails to show or load. The
     * 6-second timer reads it to choose between showing the ad and going home.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Key in the preferences file named after the package; it is written true the first time
     * checkNewInstall runs.
     */
    private static String INSTALL_PREF = "install_pref_Tpa_birreelmaker";

    static {
        // Runs when the class is initialized, so the native methods below are bound before any
        // call; if the library is missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("shortstatusmaker");
    }

    /**
     * The ad unit id comes from AdConfig.LoadAppOpenHomeString. A loaded ad is only stored here,
     * and showing it is left to the 6-second timer. A failed load goes home at once without
     * waiting for the timer.
     */
    public void loadGoogleInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        String strAppOpenHome = AdConfig.LoadAppOpenHomeString(this);
        InterstitialAd.load(this,strAppOpenHome , adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Code to be executed when the interstitial ad is closed.

                                mInterstitialAd = null;
                                navigateHome(Activity_ShortReel_AppSplash.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Code to be executed when the ad failed to show.

                                mInterstitialAd = null;
                                navigateHome(Activity_ShortReel_AppSplash.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd = null;

                        navigateHome(Activity_ShortReel_AppSplash.this);

                    }
                });
    }

    /**
     * Its result is used as the URL of the config POST in backgroundsloadService.
     */
    public native String stringFromGetAdsCodeSplash();

    /**
     * Its result is the POST parameter name under which backgroundsloadService sends the package
     * name.
     */
    public native String stringFromGetAdsCodeSplashStr();

    /**
     * Its result is the URL that updateDownloadCounter posts to.
     */
    public native String stringFromGetUpDownCount();

    /**
     * When online, the config fetch starts and a fixed 6000 ms timer then decides between showing
     * the interstitial and going home. An ad that has not loaded by then is not waited for. When
     * offline, the method calls itself again every 2000 ms until the screen is finishing, and each
     * retry shows the offline toast from isOnline.
     */
    private void GetAppsData() {

        if (isOnline()) {
            // The task only queues the request, so the timer below starts at once rather than
            // after the response; a response slower than 6 seconds leaves no ad to show.
            new FetchAdsConfigTask().execute();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isNewInstall returns false only on its first call for this install, so the
                    // counter request is sent only the first time a launch reaches this timer.
                    if(!isNewInstall(Activity_ShortReel_AppSplash.this)) {
                        new UpdateDownloadCounterTask().execute();
                    }

                    // mInterstitialAd is still null if the ad has not loaded within the 6-second
                    // window or has failed; in both cases the app goes home, unless a failed load
                    // has already gone there.
                    if (ads_flag && mInterstitialAd != null) {
                        mInterstitialAd.show(Activity_ShortReel_AppSplash.this);
                    } else {
                        navigateHome(Activity_ShortReel_AppSplash.this);
                    }
                }
            },6000);
        }
        else
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A splash that the user has left checks no more.
                    if (isFinishing()) {
                        return;
                    }
                    loadAppsData(Activity_ShortReel_AppSplash.this);
                }
            },2000);
        }
    }

    /**
     * doInBackground only builds and queues a request; the network work and the response listeners
     * belong to the Volley queue, not to this task's thread.
     */
    public final class FetchAdsConfigTask extends AsyncTask<Void, Void, Void> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final Void... params) {
            backgroundsloadService((Context) getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Like FetchAdsConfigTask, this only queues the counter request from a background thread.
     */
    public final class UpdateDownloadCounterTask extends AsyncTask<Void, Void, Void> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final Void... params) {
            updateDownloadCounter();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * First call: the stored value is missing, so isNew is false, true is written and false is
     * returned. Every later call reads true and returns true without writing.
     */
    private boolean checkNewInstall() {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        boolean isNew = preferences.getBoolean(INSTALL_PREF, false);
        if (!isNew) {
            preferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return isNew;
    }

    /**
     * Posts the package name under "packagename" to the native-supplied URL. Network errors are
     * dropped by the empty error listener.
     */
    private void updateDownloadCounter(){

        String BaseUrl1 = this.stringFromGetUpDownCount();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                BaseUrl1, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);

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
                Map<String, String> params = new HashMap<String, String>();
                // getSplashContext returns mContext, which is this activity, so the value is the
                // app's own package name.
                params.put("packagename", getSplashContext(Activity_ShortReel_AppSplash.this).getPackageName());
                return params;
            }

        };
        // Adding request to request queue
        VolleySingleton.getInstance(mContext).addToRequestQueue(strReq);
    }

    /**
     * con is used only to reach the request queue; the response is stored through this activity
     * and drives its interstitial load.
     */
    public void backgroundsloadService(Context con) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                stringFromGetAdsCodeSplash(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    success = jObj.getInt("success");

                    if (success == 1) {
                        try {
                            JSONArray jarray = jObj.getJSONArray("data");

                            // Each element writes the same preference keys, so when the array
                            // holds two objects the second object's values are the ones kept.
                            for (int i = 0; i < jarray.length(); i++) {
                                // A non-object element gives null here. The exception it causes is
                                // caught by the empty catch below, which ends the loop and keeps
                                // the values already saved.
                                JSONObject object = jarray.optJSONObject(i);

                                // For a missing key, optString yields an empty string and optInt
                                // yields 0, and those values are saved as they are.
                                String banner = object.optString("banner");
                                String inter = object.optString("inter");
                                String nativ = object.optString("native");
                                String native_language = object.optString("native_language");
                                String appopen = object.optString("appopen");
                                String inter_home = object.optString("inter_home");
                                String reward = object.optString("reward");
                                int interfreq = object.optInt("interfreq");
                                int interfreqtime = object.optInt("interfreqtime");
                                String strStatusKey = object.optString("status_key");

                                AdConfig.SaveBannerPref(banner,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveInterstitialPref(inter,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveNativePref(nativ,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveNativeLangPref(native_language,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveAppOpenPref(appopen,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveAppOpenHomePref(inter_home,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveRewardedPref(reward,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveInterFreqPref(interfreq,Activity_ShortReel_AppSplash.this);
                                // Written as -1 on every successful fetch, whatever the response
                                // holds.
                                AdConfig.SaveInterFreqPlusPref(-1,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveInterFreqTimePref(interfreqtime,Activity_ShortReel_AppSplash.this);
                                AdConfig.SaveSecurePref(strStatusKey,Activity_ShortReel_AppSplash.this);
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Runs for any parsed response, even when success is not 1, so the ad loads
                    // with whatever unit id is already stored; JSON that does not parse skips the
                    // load.
                    if(ads_flag) {
                        loadGoogleInterstitialAd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            // On a network error no interstitial is loaded, and the 6-second timer still sends the
            // user on.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The parameter name comes from native code and the value is this app's package
                // name.
                params.put(stringFromGetAdsCodeSplashStr(), getSplashContext(Activity_ShortReel_AppSplash.this).getPackageName());
                return params;
            }

        };

        // Adding request to request queue
        VolleySingleton.getInstance(con).addToRequestQueue(strReq);
    }

    /**
     * True only when the runtime grant state is PERMISSION_GRANTED for the given permission.
     */
    public boolean checkPermission(String permission) {
        int check = ContextCompat.checkSelfPermission(this, permission);
        return (check == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Requires an active network that is both available and connected, so a connecting network
     * counts as offline. Each false result also shows a toast, and the offline retry in
     * GetAppsData repeats that toast every 2 seconds.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() != null && cm
                .getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }else {
            Toast.makeText(this,getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new AppPrefs(this);

        setContentView(R.layout.activity_shortreel_appsplash);

        mContext = this;

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads,true);

        // Reset to false on every splash start.
        FileUtils.appopen = false;
        txt_show_ads = (TextView)findViewById(R.id.txt_show_ads);
        // The label is shown only while ads are enabled, and gotoHome hides it before leaving.
        txt_show_ads.setVisibility((ads_flag) ? View.VISIBLE : View.GONE);

        googleMobileAdsConsentManager = ConsentManager.getInstance(getApplicationContext());
        googleMobileAdsConsentManager.gatherConsent(Activity_ShortReel_AppSplash.this,
                new ConsentCallback(Activity_ShortReel_AppSplash.this));

        // When consent from an earlier session already allows ad requests, the SDK starts now;
        // otherwise onConsentResult starts it after the form.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    /**
     * Applies the locale code to the process default and to this activity's resources, then routes
     * by permissions as gotoHome does for "en". For example, "fr" becomes Locale("fr"), and the
     * intro screen opens if any permission is missing.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);

        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up, all five permissions must be granted to skip the intro; one
            // missing grant sends the user to the intro screen.
            if (!checkPermission(Manifest.permission.CAMERA) || !checkPermission(Manifest.permission.READ_MEDIA_AUDIO) || !checkPermission(Manifest.permission.READ_MEDIA_IMAGES) || !checkPermission(Manifest.permission.READ_MEDIA_VIDEO) || !checkPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                intent = new Intent(mContext, Activity_ShortReel_AppIntro.class);
            } else {
                intent = new Intent(mContext, Activity_ShortReel_MainMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }
        } else {
            // Below API 33 the storage read and write permissions and the camera permission are
            // checked instead.
            if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !checkPermission(Manifest.permission.CAMERA)) {
                intent = new Intent(mContext, Activity_ShortReel_AppIntro.class);
            } else {
                intent = new Intent(mContext, Activity_ShortReel_MainMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, and the isFinishing checks elsewhere
        // in this class then stop later timers and callbacks.
        finish();
    }

    /**
     * Returns mContext, which is null until onCreate assigns it.
     */
    public static Context getSplashContext(Activity_ShortReel_AppSplash context) {
        return  context.mContext;
    }

    /**
     * Static entry into GetAppsData; the offline retry and the ads SDK completion listener both
     * start the fetch through it.
     */
    public static void loadAppsData(Activity_ShortReel_AppSplash context) {
        context.GetAppsData();
    }

    /**
     * Static wrapper over checkNewInstall; each call after the first returns true, so only the
     * first call ever sees a new install.
     */
    public static boolean isNewInstall(Activity_ShortReel_AppSplash context) {
        return  context.checkNewInstall();
    }

    public static void navigateHome(Activity_ShortReel_AppSplash context) {
        context.gotoHome();
    }

    /**
     * Calls updateDownloadCounter on the caller's thread, unlike UpdateDownloadCounterTask, which
     * calls it from a background thread.
     */
    public static void triggerDownloadCounter(Activity_ShortReel_AppSplash context) {
        context.updateDownloadCounter();
    }

    private void gotoHome() {
        // A failed ad load goes home at once and the 6-second timer comes here again.
        if (isFinishing()) {
            return;
        }

        txt_show_ads.setVisibility(View.GONE);

        Intent intent;
        // When this preference is true, the language screen opens with "Splash" as LangFrom,
        // before any locale or permission check.
        if(prefs.isOpenPdfSaveDialog())
        {
            intent = new Intent(mContext, Activity_ShortReel_Language.class);
            intent.putExtra("LangFrom","Splash");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        else {
            // Only "en" is routed here directly; any other code goes through setLocale, which
            // starts the next screen and finishes by itself.
            if(prefs.getAppLocalizationCode().equals("en")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!checkPermission(Manifest.permission.CAMERA) || !checkPermission(Manifest.permission.READ_MEDIA_AUDIO) || !checkPermission(Manifest.permission.READ_MEDIA_IMAGES) || !checkPermission(Manifest.permission.READ_MEDIA_VIDEO) || !checkPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                        intent = new Intent(mContext, Activity_ShortReel_AppIntro.class);
                    } else {
                        intent = new Intent(mContext, Activity_ShortReel_MainMenu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    }
                } else {
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !checkPermission(Manifest.permission.CAMERA)) {
                        intent = new Intent(mContext, Activity_ShortReel_AppIntro.class);
                    } else {
                        intent = new Intent(mContext, Activity_ShortReel_MainMenu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            }
            else{
                // The early return skips the startActivity below, because setLocale has already
                // started the next screen and called finish.
                setLocale(prefs.getAppLocalizationCode());
                return ;
            }
        }
        startActivity(intent);
        finish();

    }

    /**
     * Guards initializeMobileAdsSdk, which can be reached both from onCreate and from the consent
     * result.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    ConsentManager googleMobileAdsConsentManager;

    private void initializeMobileAdsSdk() {

        // getAndSet returns the old value, so only the first caller sees false and goes on; every
        // later call returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // GetAppsData, and with it every path out of the splash, starts only from this
                // listener.
                loadAppsData(Activity_ShortReel_AppSplash.this);
            }
        });
    }

    /**
     * formError is not read; only the consent manager's current state decides whether the SDK
     * starts.
     */
    private void onConsentResult(FormError formError) {
        if (googleMobileAdsConsentManager.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        // Refresh the options menu when privacy options are required.
        if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
            invalidateOptionsMenu();
        }
    }
    /**
     * Static forwarder to the private onConsentResult.
     */
    public static void handleConsentResult(Activity_ShortReel_AppSplash context, FormError formError) {
        context.onConsentResult(formError);
    }
}
