/*
 * Holds the app-wide state for one video-making session: the picked images, albums, music, frame,
 * overlay, seconds per image and theme, all shared through the static instance that getInstance
 * returns. In onCreate it starts Mobile Ads, reads the ads flag from the default preferences and,
 * 2.5 seconds later, creates the AppOpenManager only if that flag is set. It then sets up
 * OneSignal, initializes PRDownloader twice (the second time through init()) and builds AppPrefs.
 * The chosen theme name is stored in a separate "theme" preferences file, while selectedTheme is
 * kept only in memory.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppOpenManager;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.theme_shortreel_folder.ThemeData;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.httpclient.DefaultHttpClient;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.ContextWrapperHelper;
import app.util.ImageItem;
import app.util.ImageProgressListener;
import app.util.MusicData;

public class Activity_ShortReel_AppSystem extends Application {

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    public static int VIDEO_MAKER_HEIGHT = 480;
    public static int VIDEO_MAKER_WIDTH = 480;
    /**
     * Assigned at the start of onCreate, so getInstance returns null before the Application is
     * created.
     */
    static Activity_ShortReel_AppSystem instance;
    public static boolean isBreak;

    /**
     * Read once in onCreate and true when the key is absent, so ads are on by default.
     */
    boolean ads_flag;

    /**
     * clearAllSelection sets this to null, so readers must check for null.
     */
    public HashMap<String, ArrayList<ImageItem>> allAlbum;
    private Context mcontext;
    private MusicData musicData;
    private ImageProgressListener onProgressReceiver;
    SharedPreferences pref;

    public AppPrefs prefs;
    /**
     * Final, so it is cleared in place; getSelectedImages hands out this same list and callers
     * change shared state.
     */
    public final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    AppOpenManager appOpenManager;

    public int min_pos = Integer.MAX_VALUE;
    public ArrayList<String> videoImages = new ArrayList<>();
    /**
     * Both stay -1 until setFrame or setOverlay is called.
     */
    int frame = -1;
    int overlay = -1;
    private float second = 2.0f;
    public boolean isEditModeEnable = false;
    public ThemeData selectedTheme = ThemeData.Shine;
    public boolean isFromSdCardAudio = false;
    ArrayList<File> fileArrayList = new ArrayList<>();

    /**
     * Starts PRDownloader with 30-second timeouts and prints and swallows any exception, so
     * startup goes on even if this setup fails.
     */
    public void init() {
        try {
            // Configure the downloader: timeouts, user agent, HTTP client and database
            PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                    .setReadTimeout(30000)
                    .setConnectTimeout(30000)
                    .setUserAgent("PRDownloader")
                    .setHttpClient(new DefaultHttpClient())
                    .setDatabaseEnabled(true)
                    .build();
            PRDownloader.initialize(getApplicationContext(), config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        mcontext = this;
        // The listener is empty, so the result of initialization is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        pref = PreferenceManager.getDefaultSharedPreferences(mcontext);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);


        // The no-argument Handler uses the main looper that onCreate runs on, and ads_flag is read
        // when run executes; if the flag is false, appOpenManager stays null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ads_flag) {
                    // contextOf returns mcontext, which is this Application, so both arguments are
                    // the same object.
                    appOpenManager = new AppOpenManager(Activity_ShortReel_AppSystem.this, contextOf(Activity_ShortReel_AppSystem.this));
                }
            }
        }, 2500);

        OneSignal.setLogLevel(7, 1);
        OneSignal.initWithContext(this);

        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        OneSignal.disablePush(false);
        OneSignal.setLocationShared(false);

        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(20000)
                .setConnectTimeout(20000)
                .setUserAgent("PRDownloader")
                .setHttpClient(new DefaultHttpClient())
                .setDatabaseEnabled(true)
                .build();
        // These 20-second timeouts never stay in effect, because init() runs next and sets the
        // downloader's configuration to 30 seconds before initializing again.
        PRDownloader.initialize(getApplicationContext(), config);

        prefs = new AppPrefs(Activity_ShortReel_AppSystem.this);
        // Runs last, so its 30-second downloader configuration is the one that stays in effect.
        init();
    }


    /**
     * Returns null if called before onCreate has set mcontext.
     */
    public static Context contextOf(Activity_ShortReel_AppSystem app) {
        return app.mcontext;
    }

    public static Activity_ShortReel_AppSystem getInstance() {
        return instance;
    }

    /**
     * Matches on the fully qualified class name; since Android 8.0, getRunningServices reports
     * only the caller's own services, so this finds only this app's services.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> cls) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void attachBaseContext(Context context) {
        super.attachBaseContext(ContextWrapperHelper.onAttach(context));
    }

    /**
     * videoImages and selectedImages are emptied in place, so holders of those lists see them
     * empty, while allAlbum is dropped; System.gc is only a hint to the runtime.
     */
    public void clearAllSelection() {
        this.videoImages.clear();
        this.allAlbum = null;
        getSelectedImages().clear();
        System.gc();
    }

    public ArrayList<File> getArrayFiles() {
        return this.fileArrayList;
    }

    public String getCurrentTheme() {
        // Falls back to ThemeData.Shine as a string when no theme has been saved.
        return getSharedPreferences("theme", Context.MODE_PRIVATE).getString("current_theme", ThemeData.Shine.toString());
    }

    public int getFrame() {
        return this.frame;
    }

    public MusicData getMusicData() {
        return this.musicData;
    }

    public ImageProgressListener getOnProgressReceiver() {
        return this.onProgressReceiver;
    }

    public int getOverlay() {
        return this.overlay;
    }

    public float getSecond() {
        return this.second;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return this.selectedImages;
    }

    /**
     * Replaces the list instead of clearing it, so any code still holding the old list keeps its
     * entries.
     */
    public void initArray() {
        this.videoImages = new ArrayList<String>();
    }

    /**
     * With 3 images, position 3 does nothing while position 1 removes that item and lowers its
     * imageCount by one; a negative position makes ArrayList.remove throw.
     */
    public void removeSelectedImage(int position) {
        if (position < this.selectedImages.size()) {
            ImageItem legacyImageModel = this.selectedImages.remove(position);
            legacyImageModel.imageCount--;
        }
    }

    public void setCurrentTheme(String themeName) {
        SharedPreferences.Editor prefEditor = getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
        prefEditor.putString("current_theme", themeName);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        prefEditor.commit();
    }

    public void setFileArrayList(ArrayList<File> fileArrayList) {
        // Keeps the caller's list itself, so later changes through either reference are shared.
        this.fileArrayList = fileArrayList;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setMusicData(MusicData musicData) {
        // Resets the SD-card flag on every call, so a caller setting audio from the SD card must
        // set isFromSdCardAudio after calling this.
        this.isFromSdCardAudio = false;
        this.musicData = musicData;
    }

    public void setOnProgressReceiver(ImageProgressListener imageProgressListener) {
        this.onProgressReceiver = imageProgressListener;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public void setSecond(float second) {
        this.second = second;
    }

}
