package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.kaopiz.kprogresshud.KProgressHUD;
import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.IntentUtils;
import app.util.RtlUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.RateDialog;

public class Activity_ShortReel_ShareImg extends AppCompatActivity {

    /**
     * Holds the most recently loaded interstitial. Each load, dismiss and failure callback sets it
     * back to null once the ad is finished with.
     */
    InterstitialAd mInterstitialAd;
    /**
     * The spinner that ad_dial shows. It is kept here so the ad callbacks can dismiss it, and they
     * null it afterwards so a second callback never dismisses it twice.
     */
    KProgressHUD kProgressHUD;
    Context context;
    SharedPreferences pref;
    /**
     * Ad switch read from default shared preferences in onCreate, defaulting to true when the key
     * is absent. When false, the category clicks navigate at once and skip the counter and ad
     * loading.
     */
    boolean ads_flag;
    String name;
    LinearLayout lin_allcard, lin_photoframe, lin_photocake, lin_homebtn;
    ImageView imgView_back_image;
    LinearLayout rel_facebook, rel_whatsapp, rel_twitter, rel_instagram, rel_more, lin_backbtn;
    /**
     * Image type taken from the extras. It selects which storage directory the file name is
     * resolved against: card, frame or cake.
     */
    String ShortReel_Share_Img;
    /**
     * Target screen for after an ad: 1 frame list, 2 cake list, 3 card list. It is set by the
     * click handlers before the ad loads and read in the ad callbacks. The initial 0 makes those
     * callbacks navigate nowhere.
     */
    int next_view = 0;
    public AppPrefs prefs;
    String strImg;
    /**
     * The image as a File. Every share handler hands it to FileProvider.getUriForFile to get a
     * content URI other apps can read.
     */
    File file_type;

    /**
     * Builds and shows a cancellable, indeterminate spinner with the localized loading label,
     * half-dimmed background and animation speed 2. It then stores the spinner in kProgressHUD so
     * the callbacks in loadGoogleInterstitialAd can close it.
     */
    public void ad_dial() {
        KProgressHUD hud = new KProgressHUD(this);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setLabel(getResources().getString(R.string.ads_loading));
        hud.setCancellable(true);
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        hud.show();
        kProgressHUD = hud;
    }

    /**
     * Loads an interstitial with the unit id that AdConfig supplies. The ad shows as soon as it
     * loads. Showing, failing to show and failing to load all dismiss the spinner, and the last
     * two open the screen chosen by next_view. Dismissing the ad does the same. So the user always
     * reaches the chosen list whether or not an ad appears.
     */
    public void loadGoogleInterstitialAd() {
        InterstitialAd.load(this,
                AdConfig.LoadInterstitialString(this),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The loaded ad is stored and shown right away, after the spinner is
                        // dismissed so it does not sit over the ad.
                        mInterstitialAd = interstitialAd;
                        if (interstitialAd != null) {
                            KProgressHUD hud = kProgressHUD;
                            if (hud != null) {
                                hud.dismiss();
                                kProgressHUD = null;
                            }
                            mInterstitialAd.show(Activity_ShortReel_ShareImg.this);
                        }

                        // The content callback decides what happens once the full-screen ad ends.
                        // Both the dismissed and the failed-to-show branch clear the ad and
                        // continue to the target screen.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        mInterstitialAd = null;
                                        KProgressHUD hud = kProgressHUD;
                                        if (hud != null) {
                                            hud.dismiss();
                                            kProgressHUD = null;
                                        }
                                        // Same mapping as the click handlers: 1 opens the frame
                                        // list with "MainFrame", 2 the cake list with "MainCake",
                                        // 3 the card list with "MainCard". CLEAR_TOP is set each
                                        // time.
                                        if (next_view == 1) {
                                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_FrameList.class)
                                                    .putExtra("Category_Type", "MainFrame")
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        } else if (next_view == 2) {
                                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CakeList.class)
                                                    .putExtra("Category_Type", "MainCake")
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        } else if (next_view == 3) {
                                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CardList.class)
                                                    .putExtra("Category_Type", "MainCard")
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // An ad that loaded but could not be displayed still has
                                        // to release the spinner and move on, or the user would
                                        // stay on this screen with nothing happening.
                                        mInterstitialAd = null;
                                        KProgressHUD hud = kProgressHUD;
                                        if (hud != null) {
                                            hud.dismiss();
                                            kProgressHUD = null;
                                        }
                                        if (next_view == 1) {
                                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_FrameList.class)
                                                    .putExtra("Category_Type", "MainFrame")
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        } else if (next_view == 2) {
                                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CakeList.class)
                                                    .putExtra("Category_Type", "MainCake")
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        } else if (next_view == 3) {
                                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CardList.class)
                                                    .putExtra("Category_Type", "MainCard")
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // No ad arrived, so the spinner is closed and navigation goes ahead
                        // exactly as if the ad had been dismissed.
                        mInterstitialAd = null;
                        KProgressHUD hud = kProgressHUD;
                        if (hud != null) {
                            hud.dismiss();
                            kProgressHUD = null;
                        }
                        if (next_view == 1) {
                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_FrameList.class)
                                    .putExtra("Category_Type", "MainFrame")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } else if (next_view == 2) {
                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CakeList.class)
                                    .putExtra("Category_Type", "MainCake")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } else if (next_view == 3) {
                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CardList.class)
                                    .putExtra("Category_Type", "MainCard")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    }
                });
    }

    /**
     * PackageManager.getPackageInfo throws NameNotFoundException when no package has that name.
     * The method maps that exception to false and a normal return to true.
     */
    private boolean appInstalledOrNot(String uri) {
        boolean app_installed;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Static wrapper so the anonymous click listeners can run the private install check through an
     * explicit activity reference.
     */
    public static boolean isAppInstalled(Activity_ShortReel_ShareImg activity, String packageName) {
        return activity.appInstalledOrNot(packageName);
    }

    /**
     * Returns true only when an active network exists and reports connected or connecting.
     * getActiveNetworkInfo gives null when there is no active network, which yields false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public Bitmap loadBitmap(String url) {
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        Bitmap bm = null;

        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            inputStream = conn.getInputStream();
            // The 8192-byte buffer wraps the raw stream for the decoder. Only the buffered stream
            // is read from directly.
            bis = new BufferedInputStream(inputStream, 8192);
            bm = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * The super call runs first. After it, the screen either just finishes or moves on to the main
     * menu. FileUtils.Menu_Creation_Type is a shared static. The category clicks below set it to
     * "Main_Click", so after one of them Back opens the main menu with CLEAR_TOP instead of only
     * finishing. Any exception here is swallowed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (FileUtils.Menu_Creation_Type.equalsIgnoreCase("Creation_Click")) {
                finish();
            } else {
                Intent i = new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_MainMenu.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies layout direction and locale, inflates the layout, and binds the views. It then
     * resolves the image from the extras and loads its preview. Last, it attaches the navigation,
     * category and share listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decor view's layout direction is set from RtlUtils, but only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new AppPrefs(this);
        // The saved locale is applied before setContentView so the layout and its strings inflate
        // in the chosen language.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_shareimg);
        context = Activity_ShortReel_ShareImg.this;
        RateDialog.rateNow(Activity_ShortReel_ShareImg.this);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        lin_backbtn = findViewById(R.id.lin_backbtn);
        lin_homebtn = findViewById(R.id.lin_homebtn);
        imgView_back_image = findViewById(R.id.imgView_back_image);
        lin_photoframe = findViewById(R.id.lin_photoframe);
        lin_photocake = findViewById(R.id.lin_photocake);
        lin_allcard = findViewById(R.id.lin_allcard);
        rel_instagram = findViewById(R.id.lin_insta);
        rel_twitter = findViewById(R.id.lin_twitter);
        rel_whatsapp = findViewById(R.id.lin_whatsapp);
        rel_facebook = findViewById(R.id.lin_facebook);
        rel_more = findViewById(R.id.lin_more);
        // Both extras are read only when the intent carries any. Without extras, name and
        // ShortReel_Share_Img keep their null defaults.
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            name = extras.getString("name");
            ShortReel_Share_Img = extras.getString("shortreel_share_img");
        }

        // The type string is matched without regard to case. It picks the card, frame or cake
        // directory, and the file name is appended straight onto that directory string. A value
        // matching none of the three leaves file_type and strImg null.
        if (ShortReel_Share_Img.equalsIgnoreCase("ShortReel_Card_Intent")) {
            // Below Android 11 the path comes from AppDirectories.getDirectory. From Android 11
            // on, it comes from getDirectoryV30, which also takes this context. Both File and URI
            // string are built from the same directory so preview and share point at one file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                file_type = new File(AppDirectories.getDirectory("ShortReel_Card_Img") + this.name);
                strImg = Uri.parse("file://" + AppDirectories.getDirectory("ShortReel_Card_Img") + this.name).toString();
            } else {
                file_type = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_ShareImg.this, "ShortReel_Card_Img") + this.name);
                strImg = Uri.parse("file://" + AppDirectories.getDirectoryV30(Activity_ShortReel_ShareImg.this, "ShortReel_Card_Img") + this.name).toString();
            }
        } else if (ShortReel_Share_Img.equalsIgnoreCase("ShortReel_Frame_Intent")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                file_type = new File(AppDirectories.getDirectory("ShortReel_Frame_Img") + this.name);
                strImg = Uri.parse("file://" + AppDirectories.getDirectory("ShortReel_Frame_Img") + this.name).toString();
            } else {
                file_type = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_ShareImg.this, "ShortReel_Frame_Img") + this.name);
                strImg = Uri.parse("file://" + AppDirectories.getDirectoryV30(Activity_ShortReel_ShareImg.this, "ShortReel_Frame_Img") + this.name).toString();
            }
        } else if (ShortReel_Share_Img.equalsIgnoreCase("ShortReel_Cake_Intent")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                file_type = new File(AppDirectories.getDirectory("ShortReel_Cake_Img") + this.name);
                strImg = Uri.parse("file://" + AppDirectories.getDirectory("ShortReel_Cake_Img") + this.name).toString();
            } else {
                file_type = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_ShareImg.this, "ShortReel_Cake_Img") + this.name);
                strImg = Uri.parse("file://" + AppDirectories.getDirectoryV30(Activity_ShortReel_ShareImg.this, "ShortReel_Cake_Img") + this.name).toString();
            }
        }

        // The preview load runs directly on this thread. A null bitmap from loadBitmap just leaves
        // the ImageView without an image, and any other exception is ignored.
        try {
            Bitmap mImage = loadBitmap(strImg);
            imgView_back_image.setImageBitmap(mImage);
        } catch (Exception e) {
        }

        // The back button reuses onBackPressed, so it follows the same Menu_Creation_Type rule as
        // the system Back key.
        lin_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Home always opens the main menu with CLEAR_TOP and does not check Menu_Creation_Type.
        lin_homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_MainMenu.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Frame category: records target 1 and marks the flow as "Main_Click". It then either
        // shows an ad first or opens the frame list directly.
        lin_photoframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 1;
                if (ads_flag) {
                    try {
                        // A stored counter decides on which click an interstitial is shown
                        int pf = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_ShareImg.this);
                        int f = AdConfig.LoadInterFreqString(Activity_ShortReel_ShareImg.this);
                        // An ad is due when the stored count is a multiple of the frequency. For
                        // example, with frequency 3 and count 3, 3 % 3 == 0, so an ad loads and 2
                        // is saved. The next click sees 2, navigates directly and saves 1. The
                        // click after that sees 1, and since 1 - 1 == 0 it saves 3 again. So every
                        // third click shows an ad. A frequency of 1 makes every click show one. A
                        // frequency of 0 throws in the modulus, the empty catch absorbs it, and
                        // the click does nothing.
                        if (pf % f == 0) {
                            AdConfig.SaveInterFreqPlusPref(pf - 1, Activity_ShortReel_ShareImg.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            // When the count would reach zero it is reset to the frequency
                            // instead, which starts the next cycle.
                            if ((pf - 1) == 0) {
                                AdConfig.SaveInterFreqPlusPref(f, Activity_ShortReel_ShareImg.this);
                            } else {
                                AdConfig.SaveInterFreqPlusPref(pf - 1, Activity_ShortReel_ShareImg.this);
                            }
                            // No ad this time, so the frame list opens at once with the same extra
                            // and flag that the ad callbacks use.
                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_FrameList.class)
                                    .putExtra("Category_Type", "MainFrame")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // With ads switched off, the counter is left untouched and the frame list
                    // opens directly.
                    startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_FrameList.class)
                            .putExtra("Category_Type", "MainFrame")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Cake category: same counter and ad logic as the frame click, with target 2 and the cake
        // list ("MainCake") as destination.
        lin_photocake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 2;
                if (ads_flag) {
                    try {
                        int pf = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_ShareImg.this);
                        int f = AdConfig.LoadInterFreqString(Activity_ShortReel_ShareImg.this);
                        if (pf % f == 0) {
                            AdConfig.SaveInterFreqPlusPref(pf - 1, Activity_ShortReel_ShareImg.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            if ((pf - 1) == 0) {
                                AdConfig.SaveInterFreqPlusPref(f, Activity_ShortReel_ShareImg.this);
                            } else {
                                AdConfig.SaveInterFreqPlusPref(pf - 1, Activity_ShortReel_ShareImg.this);
                            }
                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CakeList.class)
                                    .putExtra("Category_Type", "MainCake")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception e) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CakeList.class)
                            .putExtra("Category_Type", "MainCake")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Card category: same counter and ad logic again, with target 3 and the card list
        // ("MainCard") as destination.
        lin_allcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils.Menu_Creation_Type = "Main_Click";
                next_view = 3;
                if (ads_flag) {
                    try {
                        int pf = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_ShareImg.this);
                        int f = AdConfig.LoadInterFreqString(Activity_ShortReel_ShareImg.this);
                        if (pf % f == 0) {
                            AdConfig.SaveInterFreqPlusPref(pf - 1, Activity_ShortReel_ShareImg.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        } else {
                            if ((pf - 1) == 0) {
                                AdConfig.SaveInterFreqPlusPref(f, Activity_ShortReel_ShareImg.this);
                            } else {
                                AdConfig.SaveInterFreqPlusPref(pf - 1, Activity_ShortReel_ShareImg.this);
                            }
                            startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CardList.class)
                                    .putExtra("Category_Type", "MainCard")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (Exception e) {
                    }
                } else {
                    startActivity(new Intent(Activity_ShortReel_ShareImg.this, Activity_ShortReel_CardList.class)
                            .putExtra("Category_Type", "MainCard")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        // Shares the image to one fixed app package. The image goes in as a FileProvider content
        // URI, and the text is the localized share text followed by the store listing address and
        // this app's package name.
        rel_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                // The FileProvider authority is this app's package name plus ".provider". It has
                // to match a provider the app declares, or getUriForFile throws.
                String authority = getApplicationContext().getPackageName() + ".provider";
                Intent sendIntent = IntentUtils.createIntent(android.content.Intent.ACTION_SEND, "image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Activity_ShortReel_ShareImg.this, authority, file_type));
                sendIntent.putExtra(Intent.EXTRA_TEXT, txt + getPackageName());
                // setPackage limits the intent to that single app, so the chooser only offers that
                // app's share targets.
                sendIntent.setPackage("com.facebook.katana");
                // The read-URI grant lets the receiving app open the content URI for file_type,
                // which it could not read on its own.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String notappmessage = getResources().getString(R.string.please_install_facebook);
                // The install check runs before launching. A missing app, or an
                // ActivityNotFoundException from a package that has no matching share activity,
                // both end in the same localized long toast.
                if (Activity_ShortReel_ShareImg.isAppInstalled(Activity_ShortReel_ShareImg.this, "com.facebook.katana")) {
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share images..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same share flow as above, aimed at a different fixed package, with its own "please
        // install" message.
        rel_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                String authority = getApplicationContext().getPackageName() + ".provider";
                Intent sendIntent = IntentUtils.createIntent(android.content.Intent.ACTION_SEND, "image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Activity_ShortReel_ShareImg.this, authority, file_type));
                sendIntent.putExtra(Intent.EXTRA_TEXT, txt + getPackageName());
                sendIntent.setPackage("com.instagram.android");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String notappmessage = getResources().getString(R.string.please_install_instagram);
                if (Activity_ShortReel_ShareImg.isAppInstalled(Activity_ShortReel_ShareImg.this, "com.instagram.android")) {
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share images..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same share flow again for another fixed package. Only the package name and the toast
        // text differ.
        rel_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                String authority = getApplicationContext().getPackageName() + ".provider";
                Intent sendIntent = IntentUtils.createIntent(android.content.Intent.ACTION_SEND, "image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Activity_ShortReel_ShareImg.this, authority, file_type));
                sendIntent.putExtra(Intent.EXTRA_TEXT, txt + getPackageName());
                sendIntent.setPackage("com.twitter.android");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String notappmessage = getResources().getString(R.string.please_install_twitter);
                if (Activity_ShortReel_ShareImg.isAppInstalled(Activity_ShortReel_ShareImg.this, "com.twitter.android")) {
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share images..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same share flow for one more fixed package, again differing only in package name and
        // toast text.
        rel_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=";
                String authority = getApplicationContext().getPackageName() + ".provider";
                Intent sendIntent = IntentUtils.createIntent(android.content.Intent.ACTION_SEND, "image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Activity_ShortReel_ShareImg.this, authority, file_type));
                sendIntent.putExtra(Intent.EXTRA_TEXT, txt + getPackageName());
                sendIntent.setPackage("com.whatsapp");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String notappmessage = getResources().getString(R.string.please_install_whatsapp);
                if (Activity_ShortReel_ShareImg.isAppInstalled(Activity_ShortReel_ShareImg.this, "com.whatsapp")) {
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share images..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_ShareImg.this, notappmessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Generic share: no target package and no install check, so the system chooser lists every
        // app that accepts an image send. It adds no read-URI grant flag of its own, and it builds
        // the URI and text from the stored context field instead of the activity reference.
        rel_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = IntentUtils.createIntent(Intent.ACTION_SEND, "image/*");
                String authority = context.getApplicationContext().getPackageName() + ".provider";
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authority, file_type));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=" + context.getPackageName());
                Activity_ShortReel_ShareImg.this.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
    }

}
