/*
 * Shows a freshly made video on a looping player and lets the user share it or move on. onCreate
 * reads the video path from the starting intent's EXTRA_TEXT, builds the file, starts playback
 * once the player is prepared and wires the buttons through bindView. Four buttons send the file
 * as a FileProvider content URI to one hard-coded app package and show a toast when that app is
 * missing; a fifth scans the file into the media store and opens a general chooser. The
 * status-list button counts clicks in stored ad preferences and, on some clicks, shows a loading
 * spinner and an interstitial; every outcome of that ad ends on the same status-list screen.
 * Lifecycle callbacks pause the player and release it.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.RateDialog;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;

import app.util.AdConfig;
import app.util.IntentUtils;
import app.util.RtlUtils;

public class Activity_ShortReel_ShareVideoStatus extends AppCompatActivity {


    /**
     * Read once in onCreate from the default shared preferences and true when the key is absent;
     * when false, the status-list button skips the ad counter and navigates at once.
     */
    boolean ads_flag;

    private Context context;
    SharedPreferences pref;
    /**
     * Spinner shown by ad_dial while an interstitial loads; each ad callback dismisses it and sets
     * it to null, so a later callback does not dismiss it a second time.
     */
    KProgressHUD kProgressHUD;

    public AppPrefs prefs;

    public VideoView videoView;
    RelativeLayout rel_back, rel_done;
    LinearLayout rel_instagram, rel_twitter, rel_whatsapp, rel_facebook, rel_more,lin_videostatusmaker;
    /**
     * Built in onCreate from the passed path; the share handlers read it only when a button is
     * clicked, so assigning it after bindView still happens before any click.
     */
    private File videoFile;
    /**
     * Holds the loaded interstitial only between loading and its outcome; each outcome callback
     * clears it.
     */
    InterstitialAd mInterstitialAd;
    String videoPath;
    /**
     * Shows a cancellable, dimmed spinner with the ads-loading label; the status-list button calls
     * it just before loadGoogleInterstitialAd so progress is visible while the request runs.
     */
    public void ad_dial() {
        kProgressHUD = new KProgressHUD(Activity_ShortReel_ShareVideoStatus.this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setLabel(getResources().getString(R.string.ads_loading));
        kProgressHUD.setCancellable(true);
        kProgressHUD.setAnimationSpeed(2);
        kProgressHUD.setDimAmount(0.5f);
        kProgressHUD.show();
    }





    /**
     * Requests an interstitial with the unit id read through AdConfig and shows it as soon as it
     * loads, closing the spinner first. Failing to load, failing to show and being dismissed all
     * start the status list with CLEAR_TOP, so a click that begins an ad always ends on that
     * screen.
     */
    public void loadGoogleInterstitialAd() {
        String Interstitial = AdConfig.LoadInterstitialString(Activity_ShortReel_ShareVideoStatus.this);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(Activity_ShortReel_ShareVideoStatus.this, Interstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                if (mInterstitialAd != null) {
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                        kProgressHUD = null;
                    }

                    mInterstitialAd.show(Activity_ShortReel_ShareVideoStatus.this);
                }
                // Only dismissal and failure to show navigate; the showed callback is empty, so
                // the user stays here until the ad closes.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }
                        startActivity(new Intent(Activity_ShortReel_ShareVideoStatus.this,Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAd = null;
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }
                        startActivity(new Intent(Activity_ShortReel_ShareVideoStatus.this,Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A load failure closes the spinner and moves straight on, so a missing ad never
                // blocks navigation.
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd = null;
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                    kProgressHUD = null;
                }
                startActivity(new Intent(Activity_ShortReel_ShareVideoStatus.this,Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        });
    }




    @Override
    public void onDestroy() {
        try {
            // Exceptions from releasing the player are ignored, which keeps super.onDestroy
            // reachable.
            videoView.release();
        } catch (Exception unused) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Playback is paused whenever the screen leaves the foreground; any exception from the
            // player is ignored.
            videoView.pause(false);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // onPause always runs before onStop, so this normally finds the player paused already
            // and acts only if playback is still running.
            if (videoView.isPlaying()) {
                videoView.pause(false);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Returns true when the package manager resolves the given package name and false when it
     * throws NameNotFoundException; the share handlers use it to choose between opening the
     * chooser and showing the install toast.
     */
    private boolean appInstalledOrNot(String str) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }


    }

    /**
     * Needs the layout to be set, so onCreate calls it after setContentView; it only looks up
     * views and attaches click handlers.
     */
    private void bindView() {
        lin_videostatusmaker = findViewById(R.id.lin_videostatusmaker);
        rel_instagram = findViewById(R.id.lin_insta);
        rel_twitter = findViewById(R.id.lin_twitter);
        rel_whatsapp = findViewById(R.id.lin_whatsapp);
        rel_facebook = findViewById(R.id.lin_facebook);
        rel_more = findViewById(R.id.lin_more);
        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back button goes through onBackPressed, so it follows the same
                // Menu_Creation_Type rule as the system back key.
                onBackPressed();
            }
        });
        rel_done = findViewById(R.id.rel_done);
        rel_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // CLEAR_TOP closes the activities above an existing main menu in the task instead
                // of stacking a new copy on top of them.
                startActivity(new Intent(Activity_ShortReel_ShareVideoStatus.this,Activity_ShortReel_MainMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        lin_videostatusmaker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets the static creation type that onBackPressed checks, so a later back press
                // is not treated as Creation_Click.
                FileUtils.Menu_Creation_Type = "Main_Click";
                if (ads_flag) {
                    try {
                        int InterFreqPlusPref = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_ShareVideoStatus.this);
                        int InterFreqPref = AdConfig.LoadInterFreqString(Activity_ShortReel_ShareVideoStatus.this);
                        // The stored counter counts down between ads. With frequency 3 and counter
                        // 3: 3 % 3 == 0, so an ad is shown and 2 is saved; the next click saves 1;
                        // the click after reaches 0 and resets the counter to 3; the fourth click
                        // shows an ad again, so an ad comes on every third click.
                        if (InterFreqPlusPref % InterFreqPref == 0) {
                            --InterFreqPlusPref;
                            AdConfig.SaveInterFreqPlusPref(InterFreqPlusPref, Activity_ShortReel_ShareVideoStatus.this);
                            // No navigation happens on this branch; it comes from the ad callbacks
                            // once the ad closes, fails to show or fails to load.
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            --InterFreqPlusPref;
                            if (InterFreqPlusPref == 0) {
                                AdConfig.SaveInterFreqPlusPref(InterFreqPref, Activity_ShortReel_ShareVideoStatus.this);
                            } else {
                                AdConfig.SaveInterFreqPlusPref(InterFreqPlusPref, Activity_ShortReel_ShareVideoStatus.this);
                            }
                            startActivity(new Intent(Activity_ShortReel_ShareVideoStatus.this,Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception e) {

                    }

                } else {
                    // With ads off the click opens the status list directly.
                    startActivity(new Intent(Activity_ShortReel_ShareVideoStatus.this,Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });
        rel_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The share text is the localized message followed by a store link; the app's
                // package name is appended when the extra is set below.
                String str = getResources().getString(R.string.share_text)+" http://play.google.com/store/apps/details?id=";
                // The authority must match the FileProvider declared for this app; getUriForFile
                // throws IllegalArgumentException when the file lies outside that provider's
                // configured paths.
                String str2 = getApplicationContext().getPackageName() + ".provider";
                Intent createIntent = IntentUtils.createIntent("android.intent.action.SEND", "video/*");
                createIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(Activity_ShortReel_ShareVideoStatus.this, str2, new File(videoFile.getAbsolutePath())));
                createIntent.putExtra("android.intent.extra.TEXT", str + getPackageName());
                // Setting the package limits the chooser to that one app.
                createIntent.setPackage("com.facebook.katana");
                // The read grant lets the receiving app open the
                // content URI for the video.
                createIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String string = getResources().getString(R.string.please_install_facebook);
                // If the app is missing, or the chooser cannot start and throws
                // ActivityNotFoundException, control falls through to the install toast; the
                // return skips the toast on success.
                if (appInstalledOrNot("com.facebook.katana")) {
                    try {
                        startActivity(Intent.createChooser(createIntent, "Share Video..."));
                        return;
                    } catch (ActivityNotFoundException unused) {
                    }
                }
                Toast.makeText(Activity_ShortReel_ShareVideoStatus.this, string, Toast.LENGTH_LONG).show();
            }
        });
        // Same flow as the handler above, with a different target package and install message.
        rel_instagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String str = getResources().getString(R.string.share_text)+" http://play.google.com/store/apps/details?id=";
                String str2 = getApplicationContext().getPackageName() + ".provider";
                Intent createIntent = IntentUtils.createIntent("android.intent.action.SEND", "video/*");
                createIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(Activity_ShortReel_ShareVideoStatus.this, str2, new File(videoFile.getAbsolutePath())));
                createIntent.putExtra("android.intent.extra.TEXT", str + getPackageName());
                createIntent.setPackage("com.instagram.android");
                createIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String string = getResources().getString(R.string.please_install_instagram);
                if (appInstalledOrNot("com.instagram.android")) {
                    try {
                        startActivity(Intent.createChooser(createIntent, "Share Video..."));
                        return;
                    } catch (ActivityNotFoundException unused) {
                    }
                }
                Toast.makeText(Activity_ShortReel_ShareVideoStatus.this, string, Toast.LENGTH_LONG).show();
            }
        });
        // Same flow again, for another target package and its install message.
        rel_twitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String str = getResources().getString(R.string.share_text)+" http://play.google.com/store/apps/details?id=";
                String str2 = getApplicationContext().getPackageName() + ".provider";
                Intent createIntent = IntentUtils.createIntent("android.intent.action.SEND", "video/*");
                createIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(Activity_ShortReel_ShareVideoStatus.this, str2, new File(videoFile.getAbsolutePath())));
                createIntent.putExtra("android.intent.extra.TEXT", str + getPackageName());
                createIntent.setPackage("com.twitter.android");
                createIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String string = getResources().getString(R.string.please_install_twitter);
                if (appInstalledOrNot("com.twitter.android")) {
                    try {
                        startActivity(Intent.createChooser(createIntent, "Share Video..."));
                        return;
                    } catch (ActivityNotFoundException unused) {
                    }

                }
                Toast.makeText(Activity_ShortReel_ShareVideoStatus.this, string, Toast.LENGTH_LONG).show();
            }
        });
        // Same flow again, for another target package and its install message.
        rel_whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String str = getResources().getString(R.string.share_text)+" http://play.google.com/store/apps/details?id=";
                String str2 = getApplicationContext().getPackageName() + ".provider";
                Intent createIntent = IntentUtils.createIntent("android.intent.action.SEND", "video/*");
                createIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(Activity_ShortReel_ShareVideoStatus.this, str2, new File(videoFile.getAbsolutePath())));
                createIntent.putExtra("android.intent.extra.TEXT", str + getPackageName());
                createIntent.setPackage("com.whatsapp");
                createIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String string = getResources().getString(R.string.please_install_whatsapp);
                if (appInstalledOrNot("com.whatsapp")) {
                    try {
                        startActivity(Intent.createChooser(createIntent, "Share Video..."));
                        return;
                    } catch (ActivityNotFoundException unused) {
                    }

                }
                Toast.makeText(Activity_ShortReel_ShareVideoStatus.this, string, Toast.LENGTH_LONG).show();
            }
        });
        rel_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Scans the file into the media store first and shares the content URI the scanner
                // returns instead of a FileProvider URI; the chooser opens only from the scan
                // callback, after scanning has finished.
                MediaScannerConnection.scanFile(Activity_ShortReel_ShareVideoStatus.this, new String[]{videoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String str, Uri uri) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("video/*");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.share_text)+" http://play.google.com/store/apps/details?id=" + getContext(Activity_ShortReel_ShareVideoStatus.this).getPackageName());
                        // The chooser title is the file's absolute path.
                        startActivity(Intent.createChooser(intent, videoFile.getAbsolutePath()));
                    }
                });
            }
        });
    }

    /**
     * Static accessors expose private state to outside callers; getContext, used by the scan
     * callback above, returns the context assigned in onCreate and is null before then.
     */
    public static Context getContext(Activity_ShortReel_ShareVideoStatus activity_shareVideoStatus) {
        return activity_shareVideoStatus.context;
    }

    public static File getVideoFile(Activity_ShortReel_ShareVideoStatus activity_shareVideoStatus) {
        return activity_shareVideoStatus.videoFile;
    }

    /**
     * Delegates to the private install check.
     */
    public static boolean isAppInstalled(Activity_ShortReel_ShareVideoStatus activity_shareVideoStatus, String str) {
        return activity_shareVideoStatus.appInstalledOrNot(str);
    }









    /**
     * Returns false when there is no active network, and otherwise whether that network is
     * connected or connecting.
     */
    public boolean isOnline() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Menu_Creation_Type is static state held in FileUtils and shared across screens. Only
        // Creation_Click, compared ignoring case, just finishes this screen; any other value,
        // including the Main_Click set by the status-list button, opens the main menu with
        // CLEAR_TOP.
        if (FileUtils.Menu_Creation_Type.equalsIgnoreCase("Creation_Click")) {
            finish();
            return;
        }
        Intent i = new Intent(Activity_ShortReel_ShareVideoStatus.this, Activity_ShortReel_MainMenu.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {    // for Android Version 8 and above.
            // The layout direction is applied to the whole window from RtlUtils before any content
            // is set.
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // The stored locale is applied before setContentView, so it comes before the layout is
        // inflated.
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_ShareVideoStatus.this);
        setContentView(R.layout.activity_shortreel_sharevideostatus);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);


        // bindView runs before videoFile is assigned; its handlers read the file only when
        // clicked, so this order is fine.
        bindView();
        videoView = findViewById(R.id.videoView);
        // The caller must pass the video path as EXTRA_TEXT; new File throws NullPointerException
        // when that extra is absent.
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
        videoView.setRepeatMode(1);
        // Playback starts only after the player reports that it is prepared.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared() {
                videoView.start();
            }
        });
        // The rate prompt is invoked on each creation of this screen; whether anything appears is
        // decided inside RateDialog.
        RateDialog.rateNow(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
