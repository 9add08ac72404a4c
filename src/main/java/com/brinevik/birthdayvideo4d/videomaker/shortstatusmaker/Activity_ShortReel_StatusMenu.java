/*
 * Menu screen with three buttons, each opening a different status screen (WApp, WABusi or
 * Gallery), sometimes after a full-screen interstitial ad. onCreate sets the layout direction and
 * locale, inflates the layout, and reads an ads flag from default shared preferences that decides
 * whether a collapsible banner is shown. A click stores its target in next_view and then checks a
 * counter saved through AdConfig. If the counter says an ad is due, the screen shows a loading
 * dialog and loads an interstitial, and the ad callbacks later dismiss the dialog and navigate
 * using next_view. Otherwise the screen navigates straight away. next_view, kProgressHUD and
 * mInterstitialAd are the state shared between the click handler and those asynchronous callbacks.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.util.RtlUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.util.AdConfig;

public class Activity_ShortReel_StatusMenu extends AppCompatActivity implements View.OnClickListener {
    /**
     * Loading dialog created by ad_dial and dismissed and cleared by whichever ad callback runs
     * first; later callbacks see null and skip the dismiss.
     */
    KProgressHUD kProgressHUD;
    /**
     * Holds the loaded interstitial between onAdLoaded and the dismiss or show-failure callbacks,
     * which reset it to null.
     */
    InterstitialAd mInterstitialAd;
    RelativeLayout lin_ad_back;
    LinearLayout ads_banner;
    /**
     * Read once in onCreate and reused by every click, so a preference change only applies the
     * next time this screen is created.
     */
    boolean ads_flag;
    SharedPreferences pref ;
    public AppPrefs prefs;

    LinearLayout wsBtn, waBusiBtn, galBtn;

    /**
     * Target chosen by the last click: 1 is WApp, 2 is WABusi, 3 is Gallery. At 0, before any
     * click, the ad callbacks start no activity.
     */
    int next_view = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout direction is forced only on API 26 and above; older devices keep the window's
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            if (RtlUtils.isRTL()) {
                decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // Runs before setContentView, so any locale change made by setLocale is already in place
        // when the layout is inflated.
        prefs = new AppPrefs(Activity_ShortReel_StatusMenu.this);
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_StatusMenu.this);

        setContentView(R.layout.activity_shortreel_statusmenu);

        // Must follow setContentView, because init looks up the button views in the inflated
        // layout.
        init();

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads default to on when the key has never been stored.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            // Any exception while setting up the banner is printed and ignored, so the screen
            // still opens, with ads_banner left visible.
            try {
                ads_banner.setVisibility(View.VISIBLE);

                ShimmerFrameLayout mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                // The shimmer placeholder starts here and is passed to the helper together with
                // the container the banner goes into.
                mShimmerViewContainer.startShimmer();

                FrameLayout adContainerView = findViewById(R.id.ad_view_container);

                AdsDisplayHelper.showCollapsibleBannerAds(Activity_ShortReel_StatusMenu.this, adContainerView, mShimmerViewContainer,
                        AdConfig.LoadBannerString(Activity_ShortReel_StatusMenu.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // ads disable
            ads_banner.setVisibility(View.GONE);
        }
    }

    public void init() {
        wsBtn = findViewById(R.id.wsBtn);
        wsBtn.setOnClickListener(this);

        waBusiBtn = findViewById(R.id.waBusiBtn);
        waBusiBtn.setOnClickListener(this);

        galBtn = findViewById(R.id.galBtn);
        galBtn.setOnClickListener(this);

        // Despite its field name, this is the RelativeLayout with id rel_back, and it acts as the
        // on-screen back button.
        lin_ad_back = findViewById(R.id.rel_back);
        lin_ad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // Finish this screen when the back button is pressed
    @Override
    public void onBackPressed()  {
        // The super call handles the normal back behaviour, and finish then closes this menu.
        super.onBackPressed();

        finish();
    }

//====================================================== onClick ========================================================

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Intent toNext;

        // Each branch follows the same pattern with a different target class and next_view value.
        // The lint suppression covers switching on R.id values.
        switch (view.getId()) {
            case R.id.wsBtn:
                // Set before any asynchronous ad load, because the load callbacks read it to
                // decide where to go.
                next_view = 1;

                if (ads_flag) {
                    try {
                    //----------- 1.  GoogleInterAd ---------------------------------------------
                    int x = AdConfig.LoadInterFreqPlusString(this);
                    int freqcount = AdConfig.LoadInterFreqString(this);
                    // With a frequency of zero the modulo throws ArithmeticException, which the
                    // empty catch swallows, so the click neither shows an ad nor navigates.
                    if (x % freqcount == 0) {
                        //----------- Show  GoogleInterAd ---------------------------------------------
                        x = x - 1;
                        AdConfig.SaveInterFreqPlusPref(x, this);

                        // The dialog comes first so there is visible feedback while the ad loads.
                        // Navigation for this click happens only inside the ad callbacks.
                        ad_dial();
                        loadGoogleInterstitialAd();
                    } else {
                        //----------- Next Activity ------------------------------------------
                        if (x - 1 == 0) {
                            x = freqcount;
                            AdConfig.SaveInterFreqPlusPref(x, this);
                        } else {
                            x = x - 1;
                            AdConfig.SaveInterFreqPlusPref(x, this);
                        }

                        //----------- Next Activity ------------------------------------------
                        toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWApp.class);
                        // CLEAR_TOP brings an existing instance of the target forward and removes
                        // the activities above it. This menu is not finished, so back returns
                        // here.
                        toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(toNext);
                    }
                    } catch (Exception e) {
                    }
                } else {
                    //----------- 非 Show  Ad ---------------------------------------------
                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWApp.class);
                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toNext);
                }
                break;

            // Same counter and ad flow as the WApp button, leading to WABusi, with next_view 2.
            case R.id.waBusiBtn:
                next_view = 2;

                if (ads_flag) {
                    try {
                        //----------- 1.  GoogleInterAd ---------------------------------------------
                        int x = AdConfig.LoadInterFreqPlusString(this);
                        int freqcount = AdConfig.LoadInterFreqString(this);
                        if (x % freqcount == 0) {
                            //----------- Show  GoogleInterAd ---------------------------------------------
                            x = x - 1;
                            AdConfig.SaveInterFreqPlusPref(x, this);

                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            //----------- Next Activity ------------------------------------------
                            if (x - 1 == 0) {
                                x = freqcount;
                                AdConfig.SaveInterFreqPlusPref(x, this);
                            } else {
                                x = x - 1;
                                AdConfig.SaveInterFreqPlusPref(x, this);
                            }

                            //----------- Next Activity ------------------------------------------
                            toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWABusi.class);
                            toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toNext);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    //----------- 1. 非 Show  Ad ---------------------------------------------
                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWABusi.class);
                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toNext);
                }
                break;

            // Same counter and ad flow again, leading to the Gallery screen, with next_view 3.
            case R.id.galBtn:
                next_view = 3;

                if (ads_flag) {
                    try {
                        //----------- 1.  GoogleInterAd ---------------------------------------------
                        int x = AdConfig.LoadInterFreqPlusString(this);
                        int freqcount = AdConfig.LoadInterFreqString(this);
                        if (x % freqcount == 0) {
                            //----------- Show  GoogleInterAd ---------------------------------------------
                            x = x - 1;
                            AdConfig.SaveInterFreqPlusPref(x, this);

                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            //----------- Next Activity ------------------------------------------
                            if (x - 1 == 0) {
                                x = freqcount;
                                AdConfig.SaveInterFreqPlusPref(x, this);
                            } else {
                                x = x - 1;
                                AdConfig.SaveInterFreqPlusPref(x, this);
                            }

                            //----------- Next Activity ------------------------------------------
                            toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusGallery.class);
                            toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toNext);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    //----------- 1. 非 Show  Ad ---------------------------------------------
                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusGallery.class);
                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toNext);
                }
                break;
        }
    }

    //====================================================== Ad Dialog =======================================================
    public void ad_dial() {
        //----------- Show Ad Dialog ------------------------------------------
        kProgressHUD = new KProgressHUD(Activity_ShortReel_StatusMenu.this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setLabel(getResources().getString(R.string.ads_loading));
        // Cancellable, so the user can close the dialog with back. The ad load keeps running and
        // its callbacks still navigate.
        kProgressHUD.setCancellable(true);
        kProgressHUD.setAnimationSpeed(2);
        // Dims the screen behind the spinner by half.
        kProgressHUD.setDimAmount(0.5f);
        kProgressHUD.show();
    }

    // -------------------- Google Ad -----------------------------------------
    public void loadGoogleInterstitialAd() {
        // The ad unit id is read fresh on each load, so it reflects whatever AdConfig currently
        // has stored.
        String adUnitId = AdConfig.LoadInterstitialString(Activity_ShortReel_StatusMenu.this);

        AdRequest.Builder builderB = new AdRequest.Builder();
        AdRequest adRequestB = builderB.build();

        // The load is asynchronous and this method returns at once. Exactly one of the two load
        // callbacks later decides between showing the ad and navigating directly.
        InterstitialAd.load(Activity_ShortReel_StatusMenu.this, adUnitId, adRequestB,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A load failure closes the dialog and navigates to the chosen target, so
                        // the user still reaches the screen they tapped.
                        super.onAdFailedToLoad(loadAdError);
                        // Handle the error
                        mInterstitialAd = null;

                        //----------- Dismiss Ad Dialog ------------------------------------------
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD  = null;
                        }

                        //----------- Next Activity ------------------------------------------
                        Intent toNext;
                        // next_view still holds the value set by the click that started this load.
                        if (next_view == 1) {
                            //----------- Next Activity ------------------------------------------
                            toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWApp.class);
                            toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toNext);
                        } else if (next_view == 2) {
                            //----------- Next Activity ------------------------------------------
                            toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWABusi.class);
                            toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toNext);
                        } else if (next_view == 3) {
                            toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusGallery.class);
                            toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toNext);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A successful load closes the dialog and shows the ad at once; this
                        // callback starts no activity itself.
                        mInterstitialAd = interstitialAd;

                        if (mInterstitialAd != null) {
                            //----------- Dismiss Ad Dialog ------------------------------------------
                            if (kProgressHUD != null) {
                                kProgressHUD.dismiss();
                                kProgressHUD = null;
                            }
                            //----------- Show Ad ------------------------------------------
                            mInterstitialAd.show(Activity_ShortReel_StatusMenu.this);
                        }

                        // Navigation after a successful load is driven by these full-screen events
                        // on the same ad object.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // If the ad cannot be displayed, this callback runs the same cleanup
                            // and navigation as a load failure.
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;

                                //----------- Dismiss Ad Dialog ------------------------------------------
                                if (kProgressHUD != null) {
                                    // The dialog was normally cleared in onAdLoaded already, so
                                    // this null check makes the second dismiss a no-op.
                                    kProgressHUD.dismiss();
                                    kProgressHUD = null;
                                }

                                //----------- Next Activity ------------------------------------------
                                Intent toNext;
                                if (next_view == 1) {
                                    //----------- Next Activity ------------------------------------------
                                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWApp.class);
                                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toNext);
                                } else if (next_view == 2) {
                                    //----------- Next Activity ------------------------------------------
                                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWABusi.class);
                                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toNext);
                                } else if (next_view == 3) {
                                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusGallery.class);
                                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toNext);
                                }
                            }

                            // Nothing is needed while the ad is on screen; the user leaves only
                            // after dismissal.
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            // Closing the ad is what finally opens the target screen, so the ad
                            // always comes between the click and the next screen.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                mInterstitialAd = null;

                                //----------- Dismiss Ad Dialog ------------------------------------------
                                if (kProgressHUD != null) {
                                    // Same guarded dismiss as above; the dialog is usually already
                                    // null here.
                                    kProgressHUD.dismiss();
                                    kProgressHUD = null;
                                }

                                //----------- Next Activity ------------------------------------------
                                Intent toNext;
                                // The same next_view mapping as the other callbacks: 1 goes to
                                // WApp, 2 to WABusi, 3 to Gallery, and any other value opens
                                // nothing.
                                if (next_view == 1) {
                                    //----------- Next Activity ------------------------------------------
                                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWApp.class);
                                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toNext);
                                } else if (next_view == 2) {
                                    //----------- Next Activity ------------------------------------------
                                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusWABusi.class);
                                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toNext);
                                } else if (next_view == 3) {
                                    toNext = new Intent(Activity_ShortReel_StatusMenu.this, Activity_ShortReel_StatusGallery.class);
                                    toNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toNext);
                                }
                            }
                        });
                    }
                });
    }
}
