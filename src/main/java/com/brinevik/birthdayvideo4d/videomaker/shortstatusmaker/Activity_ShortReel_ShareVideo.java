/*
 * Shows a finished video in an inline player and lets the user share it or start a new project.
 * onCreate sets layout direction and locale, inflates the layout and reads the ad switch. It then
 * calls bindView to wire every button, and init to load the video path from the launching intent
 * into the player. Each app-specific share button sends a FileProvider content URI to one target
 * package; the last share button first runs the file through the media scanner and offers a
 * general chooser. The two maker buttons set shared FileUtils menu fields and a next_view code,
 * and may go through a counted interstitial ad whose callbacks finish the navigation.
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.RateDialog;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.LinkedHashMap;

import app.util.AdConfig;
import app.util.IntentUtils;
import app.util.RtlUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Screen that previews and shares one rendered video; the static helpers below read its private
 * fields and call its private install check for the listeners created in bindView.
 */
public class Activity_ShortReel_ShareVideo extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate before bindView and init run; init passes it to Glide
     * and onCreate hands it to RateDialog.
     */
    private Context context;
    /**
     * Built from the path extra in init; every share button resolves the file to send through
     * getVideoFile rather than reading the intent again.
     */
    private File videoFile;

    RelativeLayout rel_back, rel_done;
    LinearLayout rel_instagram, rel_twitter, rel_facebook, rel_more, rel_whatsapp;
    LinearLayout lin_multivideomaker, lin_lin_singlevideomaker;
    public JZVideoPlayerStandard videoView;
    /**
     * Raw path string from the intent extra, used both as the player URL and as the Glide source
     * for the thumbnail.
     */
    String videoPath;

    public AppPrefs prefs;
    SharedPreferences pref;
    /**
     * Destination chosen by the maker buttons: 1 opens the multi-photo picker, 2 the single-photo
     * picker. The ad callbacks read it after the ad closes or fails, and with 0 they start
     * nothing.
     */
    int next_view = 0;
    /**
     * Spinner shown while an interstitial loads; set by ad_dial and nulled by whichever ad
     * callback dismisses it first, so the null checks prevent a second dismiss.
     */
    KProgressHUD kProgressHUD;
    /**
     * Holds the loaded interstitial only from onAdLoaded until the ad is dismissed or fails to
     * show.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Read once in onCreate from default shared preferences with a default of true, so ads stay on
     * unless the key was saved as false.
     */
    boolean ads_flag;

    /**
     * Must run after bindView because it configures videoView. If the launching intent carries no
     * text extra, new File(null) throws NullPointerException during onCreate.
     */
    private void init() {

        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);

        // The player takes an array of URL maps plus an index; one map holding the path under the
        // default key, with index 0, selects this single source.
        LinkedHashMap map = new LinkedHashMap<>();
        map.put(JZVideoPlayer.URL_KEY_DEFAULT, videoPath);
        // The normal window mode keeps the player inline in the layout, and the empty string is
        // the title shown over the video.
        videoView.setUp(new Object[]{map}, 0, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        // Glide loads a frame of the local video into the player's thumbnail view, so a picture
        // shows before playback starts.
        Glide.with(context).load(videoPath).into(videoView.thumbImageView);
        // Registers the listener statically on the player class, so it applies to every player
        // instance; its onEvent ignores all events.
        JZVideoPlayer.setJzUserAction(new JzUserAction());
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is installed, and
     * that case maps to false; any other exception reaches the caller.
     */
    private boolean appInstalledOrNot(String name) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Looks up every view and attaches its click handler; nothing here reads the video, which is
     * why it can run before init.
     */
    private void bindView() {
        videoView = findViewById(R.id.videoView);

        lin_multivideomaker = findViewById(R.id.lin_multivideomaker);
        lin_lin_singlevideomaker = findViewById(R.id.lin_lin_singlevideomaker);

        rel_instagram = findViewById(R.id.lin_insta);
        rel_twitter = findViewById(R.id.lin_twitter);
        rel_whatsapp = findViewById(R.id.lin_whatsapp);
        rel_facebook = findViewById(R.id.lin_facebook);
        rel_more = findViewById(R.id.lin_more);
        rel_back = findViewById(R.id.rel_back);
        // The on-screen back button calls onBackPressed, so it follows the same exit rules as
        // system back.
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rel_done = findViewById(R.id.rel_done);
        rel_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done returns to the main menu; CLEAR_TOP removes screens above an existing main
                // menu instance instead of stacking a new one.
                Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_MainMenu.class);
                mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainMenuActivity);
            }
        });

        lin_multivideomaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the chosen music and records the multi-photo category and main-click
                // origin in static FileUtils fields. These are set before any ad delay, and
                // onBackPressed also reads the creation type.
                Activity_ShortReel_AppSystem.getInstance().setMusicData(null);
                FileUtils.Menu_Category_Type = "Multi_Photo";
                FileUtils.Menu_Creation_Type = "Main_Click";

                // Recorded before the ad decision because the asynchronous ad callbacks use it to
                // choose where to go.
                next_view = 1;
                if (ads_flag) {
                    // Any exception in this block is swallowed and then no screen opens for this
                    // tap. That includes ArithmeticException from the modulo when the stored
                    // frequency is 0.
                    try {
                        // Counter-based ad pacing: i is a saved countdown and loadInterFreqString
                        // the frequency. With a frequency of 3, a counter of 3 shows the ad and
                        // saves 2. Then 2 saves 1 and navigates, and 1 gives i2 of 0, so 3 is
                        // saved again: one ad per three taps.
                        int i = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_ShareVideo.this);
                        int loadInterFreqString = AdConfig.LoadInterFreqString(Activity_ShortReel_ShareVideo.this);
                        // The interstitial is shown when the counter is a multiple of the frequency
                        if (i % loadInterFreqString == 0) {
                            AdConfig.SaveInterFreqPlusPref(i - 1, Activity_ShortReel_ShareVideo.this);
                            // The spinner goes up before the load starts; navigation is not done
                            // here but by the ad callbacks once the ad is closed or fails.
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            // When the countdown would hit zero it is reset to the full frequency,
                            // so a later tap lands on a multiple again.
                            int i2 = i - 1;
                            if (i2 == 0) {
                                AdConfig.SaveInterFreqPlusPref(loadInterFreqString, Activity_ShortReel_ShareVideo.this);
                            } else {
                                AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_ShareVideo.this);
                            }
                            Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectImg.class);
                            mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainMenuActivity);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // With ads switched off, the picker opens at once and the saved counter is
                    // left unchanged.
                    Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectImg.class);
                    mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainMenuActivity);
                }
            }
        });
        lin_lin_singlevideomaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow as the multi-photo button, but with the single-photo category,
                // next_view 2 and the single-photo picker.
                Activity_ShortReel_AppSystem.getInstance().setMusicData(null);
                FileUtils.Menu_Category_Type = "Single_Photo";
                FileUtils.Menu_Creation_Type = "Main_Click";

                next_view = 2;
                if (ads_flag) {
                    try {
                        int i = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_ShareVideo.this);
                        int loadInterFreqString = AdConfig.LoadInterFreqString(Activity_ShortReel_ShareVideo.this);
                        // The interstitial is shown when the counter is a multiple of the frequency
                        if (i % loadInterFreqString == 0) {
                            AdConfig.SaveInterFreqPlusPref(i - 1, Activity_ShortReel_ShareVideo.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            int i2 = i - 1;
                            if (i2 == 0) {
                                AdConfig.SaveInterFreqPlusPref(loadInterFreqString, Activity_ShortReel_ShareVideo.this);
                            } else {
                                AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_ShareVideo.this);
                            }
                            Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectSingle.class);
                            mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainMenuActivity);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectSingle.class);
                    mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainMenuActivity);
                }
            }
        });


        rel_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Promotion text for the share; the app's own package name is appended below to
                // complete the store reference.
                String share_text = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                // FileProvider looks up its provider by this authority, the application id plus
                // the .provider suffix. getUriForFile throws IllegalArgumentException if no such
                // provider exists or the file lies outside its configured paths.
                String packageName = Activity_ShortReel_ShareVideo.this.getApplicationContext().getPackageName() + ".provider";
                Intent shareIntent = IntentUtils.newIntent(Intent.ACTION_SEND, "video/*");
                // A fresh File from the absolute path of the stored videoFile, which is the file
                // actually shared.
                File videoToShare = new File(Activity_ShortReel_ShareVideo.getVideoFile(Activity_ShortReel_ShareVideo.this).getAbsolutePath());
                Uri videoURI = FileProvider.getUriForFile(Activity_ShortReel_ShareVideo.this, packageName, videoToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.putExtra(Intent.EXTRA_TEXT, share_text + getPackageName());
                // setPackage limits the send to that one app, so the chooser offers at most that
                // target.
                shareIntent.setPackage("com.facebook.katana");
                // Grants the receiving app temporary read access to the content URI; without it
                // the target could not open the stream.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String appNotInstalledText = getResources().getString(R.string.please_install_facebook);
                // The install check avoids opening an empty chooser. ActivityNotFoundException is
                // still caught and shows the same message if no activity of that app accepts the
                // intent.
                if (isAppInstalled(Activity_ShortReel_ShareVideo.this, "com.facebook.katana")) {
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Share Video in Instagram
        rel_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the previous share button; only the target package and the
                // not-installed message differ.
                String share_text = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                String packageName = Activity_ShortReel_ShareVideo.this.getApplicationContext().getPackageName() + ".provider";
                Intent shareIntent = IntentUtils.newIntent(Intent.ACTION_SEND, "video/*");
                File videoToShare = new File(Activity_ShortReel_ShareVideo.getVideoFile(Activity_ShortReel_ShareVideo.this).getAbsolutePath());
                Uri videoURI = FileProvider.getUriForFile(Activity_ShortReel_ShareVideo.this, packageName, videoToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.putExtra(Intent.EXTRA_TEXT, share_text + getPackageName());
                shareIntent.setPackage("com.instagram.android");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String appNotInstalledText = getResources().getString(R.string.please_install_instagram);
                if (isAppInstalled(Activity_ShortReel_ShareVideo.this, "com.instagram.android")) {
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Share Video in twitter
        rel_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence again, with its own target package and message.
                String share_text = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                String packageName = Activity_ShortReel_ShareVideo.this.getApplicationContext().getPackageName() + ".provider";
                Intent shareIntent = IntentUtils.newIntent(Intent.ACTION_SEND, "video/*");
                File videoToShare = new File(Activity_ShortReel_ShareVideo.getVideoFile(Activity_ShortReel_ShareVideo.this).getAbsolutePath());
                Uri videoURI = FileProvider.getUriForFile(Activity_ShortReel_ShareVideo.this, packageName, videoToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.putExtra(Intent.EXTRA_TEXT, share_text + getPackageName());
                shareIntent.setPackage("com.twitter.android");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String appNotInstalledText = getResources().getString(R.string.please_install_twitter);

                if (isAppInstalled(Activity_ShortReel_ShareVideo.this, "com.twitter.android")) {
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Share Video in whatsapp
        rel_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence again, with its own target package and message.
                String share_text = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                String packageName = Activity_ShortReel_ShareVideo.this.getApplicationContext().getPackageName() + ".provider";
                Intent shareIntent = IntentUtils.newIntent(Intent.ACTION_SEND, "video/*");
                File videoToShare = new File(Activity_ShortReel_ShareVideo.getVideoFile(Activity_ShortReel_ShareVideo.this).getAbsolutePath());
                Uri videoURI = FileProvider.getUriForFile(Activity_ShortReel_ShareVideo.this, packageName, videoToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.putExtra(Intent.EXTRA_TEXT, share_text + getPackageName());
                shareIntent.setPackage("com.whatsapp");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String appNotInstalledText = getResources().getString(R.string.please_install_whatsapp);

                if (isAppInstalled(Activity_ShortReel_ShareVideo.this, "com.whatsapp")) {
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareVideo.this, appNotInstalledText, Toast.LENGTH_LONG).show();
                }
            }
        });


        rel_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans the file first so the media store supplies a content URI for it, which the
                // callback uses as the stream.
                String[] strArr = new String[]{getVideoFile(Activity_ShortReel_ShareVideo.this).getAbsolutePath()};
                MediaScannerConnection.scanFile(Activity_ShortReel_ShareVideo.this, strArr, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("video/*");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.putExtra("android.intent.extra.TEXT", Activity_ShortReel_ShareVideo.this.getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=" + Activity_ShortReel_ShareVideo.getContext(Activity_ShortReel_ShareVideo.this).getPackageName());
                        // No package is set, so the chooser lists every app that accepts a video
                        // send; the chooser title is the file's absolute path.
                        Activity_ShortReel_ShareVideo.this.startActivity(Intent.createChooser(intent, Activity_ShortReel_ShareVideo.getVideoFile(Activity_ShortReel_ShareVideo.this).getAbsolutePath()));
                    }
                });
            }
        });
    }

    /**
     * Static accessor taking the activity explicitly; the share listeners read videoFile through
     * it.
     */
    public static File getVideoFile(Activity_ShortReel_ShareVideo share_videoActivity) {
        return share_videoActivity.videoFile;
    }

    /**
     * Delegates to the private install check for the share listeners.
     */
    public static boolean isAppInstalled(Activity_ShortReel_ShareVideo share_videoActivity, String packageName) {
        return share_videoActivity.appInstalledOrNot(packageName);
    }

    /**
     * Returns the context field, which is null until onCreate assigns it.
     */
    public static Context getContext(Activity_ShortReel_ShareVideo share_videoActivity) {
        return share_videoActivity.context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The decor view's direction is set only on API 26 and later; older versions keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int layoutDirection = RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            getWindow().getDecorView().setLayoutDirection(layoutDirection);
        }

        prefs = new AppPrefs(this);
        // Runs before setContentView, so any locale change it makes is in place when the layout is
        // inflated.
        prefs.setLocale((prefs.getAppLocalizationCode()), this);

        setContentView(R.layout.activity_shortreel_sharevideo);
        // Must be assigned before bindView and init; init passes it to Glide.
        context = this;

        pref = PreferenceManager.getDefaultSharedPreferences(Activity_ShortReel_ShareVideo.this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        // bindView comes first because init sets up videoView, which bindView looks up.
        bindView();
        init();

        // Rating prompt handling is left to RateDialog, called on each creation of this screen.
        RateDialog.rateNow(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whatever the player is playing when the screen leaves the foreground.
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * After the default back handling, the shared creation type picks the exit. Creation_Click
     * only finishes; any other value, such as Main_Click set by the maker buttons, starts the main
     * menu with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (FileUtils.Menu_Creation_Type.equalsIgnoreCase("Creation_Click")) {
            finish();
        } else {
            Intent backIntent = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_MainMenu.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
        }
        // Releases every player instance so playback and its resources stop with this screen.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Listener registered in init; its onEvent ignores every player event.
     */
    public static final class JzUserAction implements JZUserAction {

        public void onEvent(int type, Object url, int screen, Object... objects) {
        }

    }

    /**
     * True only when an active network exists and is connected or connecting; a null result from
     * getActiveNetworkInfo means no network and gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shows a cancellable, indeterminate spinner over a half-dimmed screen and keeps it in
     * kProgressHUD so the ad callbacks can dismiss it. Cancelling it does not stop the ad load.
     */
    public void ad_dial() {

        KProgressHUD builder = new KProgressHUD(this);
        builder.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        builder.setLabel(getResources().getString(R.string.ads_loading));
        builder.setCancellable(true);
        builder.setAnimationSpeed(2);
        builder.setDimAmount(0.5f);
        builder.show();

        kProgressHUD = builder;
    }

    /**
     * Loads an interstitial asynchronously with the unit id from AdConfig. A failed load, a failed
     * show and the dismissal of a shown ad each remove the spinner and open the screen picked by
     * next_view.
     */
    public void loadGoogleInterstitialAd() {

        String unit_id = AdConfig.LoadInterstitialString(Activity_ShortReel_ShareVideo.this);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(Activity_ShortReel_ShareVideo.this, unit_id, adRequest,
                new InterstitialAdLoadCallback() {

                    // On load failure the user is not blocked: the spinner is removed and
                    // navigation goes on as if ads were off.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd = null;

                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }
                        if (next_view == 1) {

                            Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectImg.class);
                            mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainMenuActivity);
                        } else if (next_view == 2) {
                            Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectSingle.class);
                            mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainMenuActivity);
                        }
                    }

                    // The ad is shown as soon as it loads, after the spinner is removed; the
                    // full-screen callback attached next decides what follows.
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        if (mInterstitialAd != null) {
                            if (kProgressHUD != null) {
                                kProgressHUD.dismiss();
                                kProgressHUD = null;
                            }
                            mInterstitialAd.show(Activity_ShortReel_ShareVideo.this);
                        }
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Dismissal leads to the destination, so the picker appears only after
                            // the user closes the ad.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;

                                if (kProgressHUD != null) {
                                    kProgressHUD.dismiss();
                                    kProgressHUD = null;
                                }
                                if (next_view == 1) {

                                    Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectImg.class);
                                    mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainMenuActivity);
                                } else if (next_view == 2) {
                                    Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectSingle.class);
                                    mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainMenuActivity);
                                }
                            }

                            // A failed show takes the same route as a dismissal, so the tap still
                            // reaches its destination.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                if (kProgressHUD != null) {
                                    kProgressHUD.dismiss();
                                    kProgressHUD = null;
                                }
                                if (next_view == 1) {

                                    Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectImg.class);
                                    mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainMenuActivity);
                                } else if (next_view == 2) {
                                    Intent mainMenuActivity = new Intent(Activity_ShortReel_ShareVideo.this, Activity_ShortReel_SelectSingle.class);
                                    mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainMenuActivity);
                                }
                            }

                            // Nothing happens when the ad appears; state is cleared on dismissal
                            // or show failure instead.
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }
                });
    }
}
