/*
 * Runs the home screen: a grid of tiles that open the app's feature screens, a native ad, an exit
 * dialog, and interstitial ads on some tile taps. Each gated tap logs an analytics event and
 * stores a destination code in next_view. It then either starts the target activity at once, or
 * shows a spinner and loads an interstitial whose callbacks map next_view back to the same target.
 * A countdown kept in AdConfig picks which taps get an ad. Ad IDs and the ad frequency come from a
 * POST request sent only when no interstitial ID is stored. Closing works through the ACTION_CLOSE
 * broadcast that CloseReceiver turns into finish().
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.service_shortreel_folder.Create_Img_Service;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.RateDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import app.util.AdConfig;
import app.util.RtlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.VolleySingleton;

/**
 * The click handlers and the ad callbacks share instance fields, mainly next_view and
 * kProgressHUD. A handler must set next_view before calling loadGoogleInterstitialAd, because the
 * callbacks read it only later, when the ad finishes.
 */
public class Activity_ShortReel_MainMenu extends AppCompatActivity {

    /**
     * The action string for the close broadcast. The exit dialog sends it, and CloseReceiver
     * compares incoming actions to it with equals.
     */
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    RelativeLayout rel_app_setting;
    LinearLayout lin_adsfree, lin_ads, lin_multivideomaker, lin_lin_singlevideomaker,
            lin_videostatusmaker, lin_photoframe, lin_photocake, lin_allcard, lin_calculate,
            lin_remainder, lin_statussaver, lin_mycreation, lin_wallpaper;
    /**
     * The app-wide singleton, fetched at the top of onCreate. Its init() is called after the
     * layout is set.
     */
    Activity_ShortReel_AppSystem application;

    /**
     * Stays null when onCreate takes its early redirect, because registration is the last step of
     * onCreate. onDestroy depends on that null.
     */
    CloseReceiver firstReceiver;
    /**
     * Set to this in onCreate before BackgroundAdsTask can start. getParams reads this field, not
     * the context passed to backgroundsloadService, to get the package name.
     */
    Context mContext;
    SharedPreferences pref;
    /**
     * Read once in onCreate from the default SharedPreferences and true when the key is absent. It
     * controls the native ad, the interstitial countdown and the exit-dialog banner for as long as
     * this instance lives.
     */
    boolean ads_flag;

    FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Holds the "success" value of the last config response. Only a value of 1 leads to any ad
     * settings being saved.
     */
    int success_Ads = 0;
    public AppPrefs prefs;

    /**
     * Holds the interstitial from onAdLoaded. The dismiss, show-failure and load-failure callbacks
     * clear it.
     */
    InterstitialAd mInterstitialAd;
    /**
     * The spinner made by ad_dial. Each ad callback dismisses it and sets the field to null, so a
     * second callback finds nothing left to dismiss.
     */
    KProgressHUD kProgressHUD;
    /**
     * Destination code. 0 means none was chosen. The tiles set 1 to 10: multi-image video,
     * single-image video, video status, frame, cake, card, age calculator, reminder, status saver,
     * wallpaper. Any other value makes the callbacks return without navigating.
     */
    int next_view = 0;

    static {
        // Loads the native library behind stringFromGetAdsCodeFirst and
        // stringFromGetAdsCodeFirstStr. The static initializer runs when the class is initialized,
        // so the library is in place before any instance can call those methods. If it fails, the
        // class cannot be initialized.
        System.loadLibrary("shortstatusmaker");
    }

    /**
     * Builds and shows an indeterminate spinner with the ads_loading label and a 0.5 dim, then
     * stores it in kProgressHUD so the ad callbacks can close it. The tile handlers call it just
     * before loadGoogleInterstitialAd.
     */
    public void ad_dial() {

        KProgressHUD hUD = new KProgressHUD(this);
        hUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hUD.setLabel(getResources().getString(R.string.ads_loading));
        // The user can cancel the spinner, but that does not cancel the ad load. Its callback
        // still runs and still navigates or shows the ad.
        hUD.setCancellable(true);
        hUD.setAnimationSpeed(2);
        hUD.setDimAmount(0.5f);
        hUD.show();
        this.kProgressHUD = hUD;
    }

    /**
     * Requests an interstitial for the unit ID stored in AdConfig. It never navigates itself: the
     * target screen from next_view opens only when the ad is dismissed, fails to show, or fails to
     * load. So the user reaches the chosen screen in each of those three outcomes.
     */
    public void loadGoogleInterstitialAd() {
        String adId = AdConfig.LoadInterstitialString(Activity_ShortReel_MainMenu.this);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;

                // interstitialAd is the loaded ad passed in, just copied to the field. On load the
                // spinner closes and the ad is shown at once instead of being kept for later.
                if (mInterstitialAd != null) {
                    KProgressHUD hud = kProgressHUD;
                    if (hud != null) {
                        hud.dismiss();
                        kProgressHUD = null;
                    }
                    mInterstitialAd.show(Activity_ShortReel_MainMenu.this);
                }

                // The full-screen callback is attached right after the show() call. Its dismiss
                // and show-failure branches both repeat the next_view mapping.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Drops the reference to the ad once it has been dismissed, so the same ad
                        // object is not kept for reuse.
                        mInterstitialAd = null;
                        KProgressHUD hud = kProgressHUD;
                        if (hud != null) {
                            hud.dismiss();
                            kProgressHUD = null;
                        }
                        Intent intent;
                        // next_view is read when the ad closes, not when it loaded. Example:
                        // tapping the cake tile sets 5, so this opens Activity_ShortReel_CakeList
                        // with Category_Type MainCake.
                        int i = next_view;
                        if (i == 1) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectImg.class);
                        } else if (i == 2) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectSingle.class);
                        } else if (i == 3) {
                            // The extras here must match the ones the tile handler passes on its
                            // direct path. Otherwise the target screen gets different input
                            // depending on whether an ad was shown.
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_VideoStatusList.class)
                                    .putExtra("title_category", "MainStatus");
                        } else if (i == 4) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_FrameList.class)
                                    .putExtra("Category_Type", "MainFrame");
                        } else if (i == 5) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CakeList.class)
                                    .putExtra("Category_Type", "MainCake");
                        } else if (i == 6) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CardList.class)
                                    .putExtra("Category_Type", "MainCard");
                        } else if (i == 7) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_AgeCal.class);
                        } else if (i == 8) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_RemMenu.class);
                        } else if (i == 9) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_StatusMenu.class);
                        } else if (i == 10) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_WallpaperList.class)
                                    .putExtra("Category_Type", "MainWallpaper");
                        } else {
                            // Reached when next_view is 0 or outside 1 to 10. The spinner is
                            // already dismissed and no screen opens.
                            return;
                        }
                        // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the
                        // task, the activities above it are closed and it comes to the front.
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // If the ad fails to show, this does the same cleanup and the same
                        // next_view mapping as a dismissal, so the tap still leads to its screen.
                        mInterstitialAd = null;
                        KProgressHUD hud = kProgressHUD;
                        if (hud != null) {
                            hud.dismiss();
                            kProgressHUD = null;
                        }
                        Intent intent;
                        int i = next_view;
                        // This chain duplicates the one in onAdDismissedFullScreenContent and the
                        // one in onAdFailedToLoad. Adding a tile means extending all three alike.
                        if (i == 1) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectImg.class);
                        } else if (i == 2) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectSingle.class);
                        } else if (i == 3) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_VideoStatusList.class)
                                    .putExtra("title_category", "MainStatus");
                        } else if (i == 4) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_FrameList.class)
                                    .putExtra("Category_Type", "MainFrame");
                        } else if (i == 5) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CakeList.class)
                                    .putExtra("Category_Type", "MainCake");
                        } else if (i == 6) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CardList.class)
                                    .putExtra("Category_Type", "MainCard");
                        } else if (i == 7) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_AgeCal.class);
                        } else if (i == 8) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_RemMenu.class);
                        } else if (i == 9) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_StatusMenu.class);
                        } else if (i == 10) {
                            intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_WallpaperList.class)
                                    .putExtra("Category_Type", "MainWallpaper");
                        } else {
                            return;
                        }
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }

                    // Nothing to do when the ad appears. onAdLoaded has already closed the spinner
                    // before calling show().
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // When loading fails, no ad is shown. The spinner is closed and the user goes
                // straight to the screen picked by next_view.
                super.onAdFailedToLoad(loadAdError);

                mInterstitialAd = null;
                KProgressHUD hud = kProgressHUD;
                if (hud != null) {
                    hud.dismiss();
                    kProgressHUD = null;
                }
                Intent intent;
                // Same mapping as in the full-screen callbacks. Example: tapping the wallpaper
                // tile sets 10, which opens Activity_ShortReel_WallpaperList with Category_Type
                // MainWallpaper.
                int i = next_view;
                if (i == 1) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectImg.class);
                } else if (i == 2) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectSingle.class);
                } else if (i == 3) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_VideoStatusList.class)
                            .putExtra("title_category", "MainStatus");
                } else if (i == 4) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_FrameList.class)
                            .putExtra("Category_Type", "MainFrame");
                } else if (i == 5) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CakeList.class)
                            .putExtra("Category_Type", "MainCake");
                } else if (i == 6) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CardList.class)
                            .putExtra("Category_Type", "MainCard");
                } else if (i == 7) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_AgeCal.class);
                } else if (i == 8) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_RemMenu.class);
                } else if (i == 9) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_StatusMenu.class);
                } else if (i == 10) {
                    intent = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_WallpaperList.class)
                            .putExtra("Category_Type", "MainWallpaper");
                } else {
                    return;
                }
                // The target opens with the same CLEAR_TOP flag as the direct path in the tile
                // handler.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

        });
    }

    @Override
    public void onCreate(Bundle icicle) {
        // The steps below run in order: layout direction, cache cleanup, redirect check, locale,
        // Crashlytics setting, layout, views, connectivity check, ad config fetch, native ad, tile
        // listeners, and finally receiver registration.
        super.onCreate(icicle);
        // The RTL or LTR direction from RtlUtils.isRTL() is applied to the decor view only on
        // Android O and newer. Older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        application = Activity_ShortReel_AppSystem.getInstance();

        // Cache cleanup runs before the redirect check, so it also happens on launches that go
        // straight to the progress screen.
        FileUtils.deleteFile(Activity_ShortReel_AppSystem.getInstance().getCacheDir());
        // If Create_Img_Service is running, the user is sent to
        // Activity_ShortReel_MultiVideoProgress and this activity finishes. Returning here skips
        // the layout, the listeners and the receiver registration.
        if (isVideoInprocess()) {
            startActivity(new Intent(this, Activity_ShortReel_MultiVideoProgress.class));
            finish();
            return;
        }

        // The stored language code is applied before setContentView, so the setting is in place
        // before the layout is inflated.
        prefs = new AppPrefs(this);
        final String languageCode = prefs.getAppLocalizationCode();
        prefs.setLocale(languageCode, this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Turn Crashlytics data collection on and persist the setting
        FirebaseCrashlytics crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
        // If the Crashlytics component is not registered with FirebaseApp, the
        // NullPointerException ends onCreate before any layout is set.
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        CrashlyticsCore core = crashlytics.core;
        Boolean enabled = Boolean.TRUE;
        // The arbiter's fields are changed directly, and every change below is made while holding
        // the arbiter's monitor.
        DataCollectionArbiter arbiter = core.dataCollectionArbiter;
        synchronized (arbiter) {
            if (enabled != null) {
                // setInManifest is cleared because an explicit value is supplied rather than one
                // read from the manifest.
                arbiter.setInManifest = false;
            }
            Boolean collectionEnabled;
            if (enabled != null) {
                collectionEnabled = enabled;
            } else {
                FirebaseApp app = arbiter.firebaseApp;
                app.checkNotDeleted();
                collectionEnabled = arbiter.readCrashlyticsDataCollectionEnabledFromManifest(app.applicationContext);
            }
            // The in-memory flag becomes TRUE, taken from enabled above.
            arbiter.crashlyticsDataCollectionEnabled = collectionEnabled;
            SharedPreferences.Editor editor = arbiter.sharedPreferences.edit();
            if (enabled != null) {
                // Writes true under firebase_crashlytics_collection_enabled in the arbiter's
                // SharedPreferences. apply() saves asynchronously, so this call does not wait for
                // the disk write.
                editor.putBoolean("firebase_crashlytics_collection_enabled", true);
            } else {
                editor.remove("firebase_crashlytics_collection_enabled");
            }
            editor.apply();
            // Under taskLock: when automatic collection is enabled, dataCollectionEnabledTask is
            // completed once, and taskResolved stops a second completion. Otherwise a task that
            // was already completed is replaced by a fresh, incomplete TaskCompletionSource.
            synchronized (arbiter.taskLock) {
                if (arbiter.isAutomaticDataCollectionEnabled()) {
                    if (!arbiter.taskResolved) {
                        arbiter.dataCollectionEnabledTask.trySetResult(null);
                        arbiter.taskResolved = true;
                    }
                } else if (arbiter.taskResolved) {
                    arbiter.dataCollectionEnabledTask = new TaskCompletionSource<>();
                    arbiter.taskResolved = false;
                }
            }
        }
        // Set after the Crashlytics step and before any findViewById call. Looking up views
        // earlier would return null.
        setContentView(R.layout.activity_shortreel_mainmenu);
        application.init();
        mContext = this;
        FileUtils.appopen = true;
        pref = PreferenceManager.getDefaultSharedPreferences(Activity_ShortReel_MainMenu.this);
        // Absent key means ads are on. The value is cached in ads_flag for the rest of this
        // instance.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);


        // Each ID must exist in activity_shortreel_mainmenu. A missing view leaves its field null,
        // and the setOnClickListener call below would then throw.
        lin_adsfree = findViewById(R.id.lin_adsfree);
        lin_ads = findViewById(R.id.lin_ads);
        lin_multivideomaker = findViewById(R.id.lin_multivideomaker);
        lin_lin_singlevideomaker = findViewById(R.id.lin_lin_singlevideomaker);
        lin_videostatusmaker = findViewById(R.id.lin_videostatusmaker);
        lin_photoframe = findViewById(R.id.lin_photoframe);
        lin_photocake = findViewById(R.id.lin_photocake);
        lin_allcard = findViewById(R.id.lin_allcard);
        lin_calculate = findViewById(R.id.lin_calculate);
        lin_remainder = findViewById(R.id.lin_remainder);
        lin_mycreation = findViewById(R.id.lin_mycreation);
        lin_statussaver = findViewById(R.id.lin_statussaver);
        lin_wallpaper = findViewById(R.id.lin_wallpaper);
        rel_app_setting = findViewById(R.id.rel_app_setting);

        // When there is no active network, a dialog with only a try-again button is shown. The
        // rest of onCreate still runs underneath it.
        if (!isOnline()) {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(Activity_ShortReel_MainMenu.this);
            View mView = layoutInflaterAndroid.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(Activity_ShortReel_MainMenu.this);
            alertDialogBuilderUserInput.setView(mView);
            // Cannot be dismissed with back or an outside touch. The try-again button is the only
            // way out.
            alertDialogBuilderUserInput.setCancelable(false);
            final AlertDialog lialertDialog = alertDialogBuilderUserInput.create();
            // The window background is made transparent so only the inflated layout's own
            // background shows.
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button btn_try_again = mView.findViewById(R.id.btn_try_again);
            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lialertDialog.isShowing())
                        lialertDialog.dismiss();
                    // Starts this activity again with CLEAR_TOP instead of re-checking the
                    // connection in place.
                    Intent inext = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_MainMenu.class);
                    inext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(inext);
                }
            });
            lialertDialog.show();
        }

        // The ad config is fetched only while the stored interstitial ID is empty. Once a response
        // saves a non-empty ID, later launches skip the request. An empty inter value in the
        // response means the request is sent again on the next launch.
        if (AdConfig.LoadInterstitialString(Activity_ShortReel_MainMenu.this).equalsIgnoreCase(""))
            new BackgroundAdsTask().execute();

        // The shimmer placeholder is made visible and started before the native ad request, so it
        // fills the slot until AdsDisplayHelper puts an ad there. Any exception is swallowed and
        // leaves the screen usable without the ad.
        if (ads_flag) {
            try {
                lin_adsfree.setVisibility(View.GONE);
                lin_ads.setVisibility(View.VISIBLE);
                RelativeLayout rel_native = findViewById(R.id.rel_native);
                ViewGroup adplaceholder = findViewById(R.id.fl_adplaceholder);
                ShimmerFrameLayout mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmer();
                AdsDisplayHelper.showNativeAds(Activity_ShortReel_MainMenu.this, rel_native, adplaceholder, mShimmerViewContainer, AdConfig.LoadNativeString(Activity_ShortReel_MainMenu.this));
            } catch (Exception e) {
            }
        } else {
            // With ads off, both the ads-free tile and the ad area are hidden.
            lin_adsfree.setVisibility(View.GONE);
            lin_ads.setVisibility(View.GONE);
        }

        // The premium tile logs inApp_tap and opens Activity_ShortReel_AppPremium. It goes through
        // no ad countdown.
        lin_adsfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "inApp_tap");
                bundle.putString("Description", "When the user taps on inApp tab on Home screen");
                mFirebaseAnalytics.logEvent("inApp_tap", bundle);
                Intent inext = new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_AppPremium.class);
                inext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inext);
            }
        });


        // Multi-image video tile, destination code 1. It logs the tap, stores the category and
        // creation type in FileUtils' static fields, then runs the ad countdown.
        lin_multivideomaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "MultivideoMaker_tap");
                bundle.putString("Description", "When the user taps on Create Multiple Image Video tab on Home screen");
                mFirebaseAnalytics.logEvent("MultivideoMaker_tap", bundle);
                // Sets the app-wide music data to null before entering the multi-image picker.
                Activity_ShortReel_AppSystem.getInstance().setMusicData(null);
                FileUtils.Menu_Category_Type = "Multi_Photo";
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 1;
                if (ads_flag) {
                    try {

                        // freq_inter is the running countdown and ad_freq the configured interval.
                        // Both come from AdConfig.
                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        // Example with ad_freq 3 and the counter at 3. Tap 1: 3%3 is 0, so 2 is
                        // saved and an ad loads. Tap 2: 1 is saved and the screen opens directly.
                        // Tap 3: the result would be 0, so 3 is saved instead and the screen
                        // opens. Tap 4 sees 3 again and shows an ad. That is one interstitial
                        // every third tap.
                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            // When the countdown would reach 0 it goes back to ad_freq, which
                            // keeps a positive counter in the range 1 to ad_freq.
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectImg.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // With ads off, the screen opens directly and the countdown is left unchanged.
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectImg.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Single-image video tile, destination code 2. It resets the music data and sets the
        // category to Single_Photo before the countdown.
        lin_lin_singlevideomaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "SinglevideoMaker_tap");
                bundle.putString("Description", "When the user taps on Create Single Image Video tab on Home screen");
                mFirebaseAnalytics.logEvent("SinglevideoMaker_tap", bundle);
                Activity_ShortReel_AppSystem.getInstance().setMusicData(null);
                FileUtils.Menu_Category_Type = "Single_Photo";
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 2;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        // After a config fetch the counter is -1. With ad_freq 3: -1%3 is -1 in
                        // Java, so -2 is saved. Then -2 gives -3. Then -3%3 is 0, so the third tap
                        // shows an ad and saves -4. The counter keeps falling and never hits the
                        // plus_freq==0 reset, but an ad still comes every third tap.
                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectSingle.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_SelectSingle.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Video status tile, destination code 3. Unlike the two video tiles, it leaves
        // Menu_Category_Type and the music data unchanged.
        lin_videostatusmaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "VideoStatus_tap");
                bundle.putString("Description", "When the user taps on Create Video Status tab on Home screen");
                mFirebaseAnalytics.logEvent("VideoStatus_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 3;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        // If ad_freq is 0, the % throws ArithmeticException. The empty catch
                        // swallows it and this tap opens no screen.
                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            // The title_category extra MainStatus is the same one the next_view 3
                            // branches pass.
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Photo frame tile, destination code 4. It opens Activity_ShortReel_FrameList with
        // Category_Type MainFrame.
        lin_photoframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "CreatePhotoFrame_tap");
                bundle.putString("Description", "When the user taps on Create Photo Frame tab on Home screen");
                mFirebaseAnalytics.logEvent("CreatePhotoFrame_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 4;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        // The same countdown test as the other tiles. All tiles share one
                        // persisted counter, so taps on different tiles count toward the same
                        // interval.
                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_FrameList.class).putExtra("Category_Type", "MainFrame").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_FrameList.class).putExtra("Category_Type", "MainFrame").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });


        // Cake photo tile, destination code 5. It opens Activity_ShortReel_CakeList with
        // Category_Type MainCake.
        lin_photocake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "CakePhotoFrame_tap");
                bundle.putString("Description", "When the user taps on Create Cake Photo Frame tab on Home screen");
                mFirebaseAnalytics.logEvent("CakePhotoFrame_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 5;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CakeList.class).putExtra("Category_Type", "MainCake").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CakeList.class).putExtra("Category_Type", "MainCake").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Greeting card tile, destination code 6. It opens Activity_ShortReel_CardList with
        // Category_Type MainCard.
        lin_allcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "GreetingCards_tap");
                bundle.putString("Description", "When the user taps on Create Greeting Card tab on Home screen");
                mFirebaseAnalytics.logEvent("GreetingCards_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 6;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CardList.class).putExtra("Category_Type", "MainCard").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CardList.class).putExtra("Category_Type", "MainCard").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Age calculator tile, destination code 7. It opens Activity_ShortReel_AgeCal without
        // extras.
        lin_calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "AgeCalculator_tap");
                bundle.putString("Description", "When the user taps on Age Calculator tab on Home screen");
                mFirebaseAnalytics.logEvent("AgeCalculator_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 7;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_AgeCal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_AgeCal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });


        // Reminder tile, destination code 8. It opens Activity_ShortReel_RemMenu.
        lin_remainder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "BirthdayReminder_tap");
                bundle.putString("Description", "When the user taps on Birthday Reminder tab on Home screen");
                mFirebaseAnalytics.logEvent("BirthdayReminder_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 8;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_RemMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_RemMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Status saver tile, destination code 9. It opens Activity_ShortReel_StatusMenu.
        lin_statussaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "StatusSaver_tap");
                bundle.putString("Description", "When the user taps on Video Status Saver tab on Home screen");
                mFirebaseAnalytics.logEvent("StatusSaver_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 9;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_StatusMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_StatusMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Wallpaper tile, destination code 10, the highest code the ad callbacks map. It opens
        // Activity_ShortReel_WallpaperList with Category_Type MainWallpaper.
        lin_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "Wallpaper_tap");
                bundle.putString("Description", "When the user taps on Wallpaper tab on Home screen");
                mFirebaseAnalytics.logEvent("Wallpaper_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 10;
                if (ads_flag) {
                    try {

                        int freq_inter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MainMenu.this);
                        int ad_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_MainMenu.this);

                        if (freq_inter % ad_freq == 0) {
                            int plus_freq = freq_inter - 1;
                            AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int plus_freq = freq_inter - 1;
                            if (plus_freq == 0)
                                AdConfig.SaveInterFreqPlusPref(ad_freq, Activity_ShortReel_MainMenu.this);
                            else
                                AdConfig.SaveInterFreqPlusPref(plus_freq, Activity_ShortReel_MainMenu.this);
                            startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_WallpaperList.class).putExtra("Category_Type", "MainWallpaper").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_WallpaperList.class).putExtra("Category_Type", "MainWallpaper").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });


        // The My Creation tile sets Menu_Creation_Type to Creation_Click instead of Main_Click. It
        // opens Activity_ShortReel_CreationMenu directly, with no ad countdown and no next_view.
        lin_mycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "MyCreation_tap");
                bundle.putString("Description", "When the user taps on My Creation tab on Home screen");
                mFirebaseAnalytics.logEvent("MyCreation_tap", bundle);
                FileUtils.Menu_Creation_Type = "Creation_Click";
                startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_CreationMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        // The settings tile opens Activity_ShortReel_AppSetting directly, with no ad countdown.
        rel_app_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Name", "Setting_tap");
                bundle.putString("Description", "When the user taps on Settings tab on Home screen");
                mFirebaseAnalytics.logEvent("Setting_tap", bundle);
                FileUtils.Menu_Creation_Type = "Main_Click";
                startActivity(new Intent(Activity_ShortReel_MainMenu.this, Activity_ShortReel_AppSetting.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        // The receiver is registered only once onCreate reaches its end, which is why onDestroy
        // checks for null before unregistering.
        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        firstReceiver = new CloseReceiver();
        registerReceiver(firstReceiver, filter);
    }

    /**
     * An inner AsyncTask whose background step only hands a Volley request to the queue. The reply
     * arrives through the request's listeners, not through onPostExecute. Its private constructor
     * is still callable from the enclosing activity.
     */
    public final class BackgroundAdsTask extends AsyncTask<Void, Void, Void> {
        private BackgroundAdsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... param) {
            // The application context is used only to reach the Volley singleton queue. getParams
            // reads the activity's own mContext field instead.
            backgroundsloadService(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Builds a POST StringRequest to the address from stringFromGetAdsCodeFirst. On a response
     * with success 1, it saves each ad setting through AdConfig and resets the countdown.
     */
    public void backgroundsloadService(Context mContext) {

        StringRequest adsConfigRequest = new StringRequest(Request.Method.POST,
                stringFromGetAdsCodeFirst(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            // getInt throws JSONException if "success" is missing or the body is
                            // not JSON. The outer catch prints it and nothing is saved.
                            success_Ads = obj.getInt("success");
                            if (success_Ads == 1) {
                                try {
                                    JSONArray itemArray = obj.getJSONArray("data");
                                    // Each entry writes the same keys, so with several entries the
                                    // last one's values stay. An empty data array saves nothing.
                                    for (int i = 0; i < itemArray.length(); i++) {
                                        // optJSONObject returns null for an entry that is not an
                                        // object. The optString call that follows then throws, and
                                        // the inner catch ends the loop, keeping what earlier
                                        // entries saved.
                                        JSONObject jobj = itemArray.optJSONObject(i);

                                        // optString gives "" for a missing key, so a missing inter
                                        // value is saved as empty and makes the next onCreate
                                        // fetch again.
                                        String str_banner = jobj.optString("banner");
                                        String str_inter = jobj.optString("inter");
                                        String str_native = jobj.optString("native");
                                        String str_native_lang = jobj.optString("native_language");
                                        String str_appopen = jobj.optString("appopen");
                                        String str_interhome = jobj.optString("inter_home");
                                        String str_reward = jobj.optString("reward");
                                        // optInt gives 0 when interfreq or interfreqtime is
                                        // missing or not numeric.
                                        int str_interfreq = jobj.optInt("interfreq");
                                        int str_interfreqtime = jobj.optInt("interfreqtime");
                                        String str_status_key = jobj.optString("status_key");

                                        AdConfig.SaveBannerPref(str_banner, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveInterstitialPref(str_inter, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveNativePref(str_native, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveNativeLangPref(str_native_lang, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveAppOpenPref(str_appopen, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveAppOpenHomePref(str_interhome, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveRewardedPref(str_reward, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveInterFreqPref(str_interfreq, Activity_ShortReel_MainMenu.this);
                                        // Each successful fetch resets the countdown to -1, which
                                        // starts the negative sequence traced in the single-image
                                        // tile handler.
                                        AdConfig.SaveInterFreqPlusPref(-1, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveInterFreqTimePref(str_interfreqtime, Activity_ShortReel_MainMenu.this);
                                        AdConfig.SaveSecurePref(str_status_key, Activity_ShortReel_MainMenu.this);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored. Stored settings stay as they were, and the
                    // request repeats on later launches while the interstitial ID is empty.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(stringFromGetAdsCodeFirstStr(), Activity_ShortReel_MainMenu.this.mContext.getPackageName());
                return params;
            }
        };

        // Requests are only enqueued here. This method returns before any response arrives.
        VolleySingleton.getInstance(mContext).addToRequestQueue(adsConfigRequest);
    }

    /**
     * Implemented in the native library loaded by the static block. Its result is used as the
     * request URL.
     */
    public native String stringFromGetAdsCodeFirst();

    /**
     * Implemented in the same native library. Its result is used as the form parameter key in
     * getParams.
     */
    public native String stringFromGetAdsCodeFirstStr();

    /**
     * True while Create_Img_Service is running, as reported by
     * Activity_ShortReel_AppSystem.isMyServiceRunning. onCreate uses it to redirect to the
     * progress screen.
     */
    private boolean isVideoInprocess() {
        return Activity_ShortReel_AppSystem.isMyServiceRunning(Activity_ShortReel_MainMenu.this, Create_Img_Service.class);
    }

    /**
     * An inner receiver that finishes this activity when it gets ACTION_CLOSE. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    public final class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CLOSE)) {
                finish();
            }
        }
    }

    /**
     * Counts the device as online when there is an active network that is connected or still
     * connecting. With no active network, getActiveNetworkInfo returns null and this returns
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK return before reaching super.onActivityResult.
        if (resultCode != RESULT_OK)
            return;

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the default back action: back opens a non-cancelable exit dialog instead of
     * finishing, and each press also calls RateDialog.rateNow.
     */
    @Override
    public void onBackPressed() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(Activity_ShortReel_MainMenu.this);
        View mView = layoutInflaterAndroid.inflate(R.layout.dailog_shortreel_appexit, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(Activity_ShortReel_MainMenu.this);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog lialertDialog = alertDialogBuilderUserInput.create();
        lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout dial_yes = mView.findViewById(R.id.dial_yes);
        RelativeLayout dial_no = mView.findViewById(R.id.dial_no);
        LinearLayout ads_banner = mView.findViewById(R.id.ads_banner);
        // When ads are on, the dialog's banner area shows a running shimmer until AdsDisplayHelper
        // fills ad_view_container with a rectangle banner. Exceptions are swallowed so the dialog
        // still works without the ad.
        if (ads_flag) {
            try {
                ads_banner.setVisibility(View.VISIBLE);
                ShimmerFrameLayout mShimmerViewContainer = mView.findViewById(R.id.shimmer_view_container);
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmer();
                FrameLayout adContainer = mView.findViewById(R.id.ad_view_container);
                AdsDisplayHelper.showGoogleRectBannerAd(Activity_ShortReel_MainMenu.this, adContainer, mShimmerViewContainer, AdConfig.LoadBannerString(Activity_ShortReel_MainMenu.this));
            } catch (Exception e) {
            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }
        // The yes button broadcasts ACTION_CLOSE, which reaches every registered receiver for that
        // action, including this activity's CloseReceiver, and then finishes this activity
        // directly as well.
        dial_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_CLOSE);
                sendBroadcast(intent);
                finish();
            }
        });
        // The no button only closes the dialog and leaves the activity as it was.
        dial_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lialertDialog.dismiss();
            }
        });
        lialertDialog.show();

        // Called right after the exit dialog is shown, on every back press, whatever the user then
        // picks in the dialog.
        RateDialog.rateNow(Activity_ShortReel_MainMenu.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate returns before registering when a video is still being processed
        if (firstReceiver != null) {
            unregisterReceiver(firstReceiver);
        }
    }
}
