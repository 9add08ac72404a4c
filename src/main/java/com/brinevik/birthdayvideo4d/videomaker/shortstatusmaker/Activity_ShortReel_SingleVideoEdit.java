/*
 * Runs the single-photo editing screen. It previews one chosen photo under a looping
 * frame-by-frame effect, with optional frame and overlay images, sticker and text bitmaps placed
 * as StickerViews on two canvases, and background music, and it lets the user pick a clip
 * duration. onCreate binds the views, prepares a scaled copy of the photo in PrepareImageTask,
 * extracts and starts the built-in rain effect, and sets up theme music before PlaybackController
 * starts playback. Many views and the context sit in static fields, so the static methods
 * addSticker, addText, setFrame and setOverlay can reach whatever the latest onCreate bound.
 * Saving renders canvasView to a PNG, shows the watermark dialog, optionally plays a rewarded ad,
 * then starts Activity_ShortReel_SingleVideoProgress.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.ComponentInfo;
import app.util.MusicData;
import app.util.RtlUtils;
import app.util.DisplayUtils;
import app.util.StringHelper;
import app.util.TaskResult;
import app.util.TextColorHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FrameAnimator;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.ZipUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerTouchListener;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.theme_shortreel_folder.ThemeData;

/**
 * The lint suppression covers the static context and view fields below, which keep references to
 * this activity's views after bindView has run.
 */
@SuppressLint("StaticFieldLeak")
public class Activity_ShortReel_SingleVideoEdit extends AppCompatActivity implements View.OnClickListener {

    /**
     * The three canvases are layered in the layout. canvasSticker holds sticker StickerViews,
     * canvasText holds text StickerViews, and canvasView is the one captured as a whole in
     * saveVideo. They are static so the static helpers can iterate their children. They are null
     * until bindView runs, and the helpers' catch blocks swallow the exception that follows.
     */
    static RelativeLayout canvasText;
    static RelativeLayout canvasSticker;
    static RelativeLayout canvasView;
    /**
     * This is the step used by the overlay and text plus/minus buttons. For example, a progress of
     * 127 becomes 122 on minus or 132 on plus.
     */
    static int Seekbar_Default_Value = 5;
    public Activity_ShortReel_AppSystem application;
    public Bitmap BitNewBorder;
    /**
     * The single heartbeat runnable. play() posts it to handler, and run() keeps re-posting it
     * while it is not paused. onDestroy removes it by reference, so no other instance may be
     * posted.
     */
    public PlaybackController lockRunnable = new PlaybackController();
    private static Context context;
    private static ImageView ivOverFrame;
    public ProgressBar ProgressBarsaveData;
    LinearLayout lin_ok;
    /**
     * This is used only to compute the heartbeat delay in PlaybackController: Math.round(2 *
     * 30.0f) = 60 ms between posts.
     */
    public float seconds = 2;
    /**
     * Holds the currently chosen clip length in seconds. onCreate and DurationAdapter copy it into
     * AppDirectories.videoSecond, and DurationAdapter highlights the row whose value equals it,
     * which starts as the 15f entry.
     */
    public float temp_seconds = 15;
    InterstitialAd mInterstitialAd;
    com.kaopiz.kprogresshud.KProgressHUD kProgressHUD;
    /**
     * Read once in onCreate from default SharedPreferences, defaulting to true when the key is
     * absent. It decides whether tool taps may go through interstitial ads and whether the
     * watermark dialog offers the watch button.
     */
    boolean ads_flag;

    public Bitmap userSelectedBitmap;
    public String photoPath;

    private ImageView ivOverlay;
    private RecyclerView rvDuration;
    private static ImageView ivFrame;
    public ImageView imagePlayPause;
    public static ImageView imagePreview;

    public static RelativeLayout lin_addOverlay_plus;
    public static SeekBar sbOverlay;
    public static RelativeLayout lin_addOverlay_minus;
    public static SeekBar sbText;
    public static SeekBar sbSticker;
    public static RelativeLayout lin_addText_plus;
    public static RelativeLayout lin_addText_minus;
    public static Bitmap Bitmap_Overlay;
    ImageView img_Frame;
    ImageView img_Theme;
    ImageView img_Overlay;
    ImageView img_Sticker;
    ImageView img_Addtext;
    ImageView img_Addmusic;
    ImageView img_Time;


    public static TextView txt_opacity_sticker;
    public static TextView txt_opacity_text;
    public static TextView txt_opacity_overlay;

    RelativeLayout rel_back, rel_done;

    public static LinearLayout lin_main_first, lin_addText, lin_main_second;
    public static LinearLayout lin_addSticker;
    public static LinearLayout lin_addSticker_fav;
    public static LinearLayout lin_addOverlay;

    public static RelativeLayout relativeDuration;
    /**
     * Together with pro_total it gives the delay in viewProgressActivity. With both at their
     * default 0, the delay is 0 ms.
     */
    int last_progress;

    public static RelativeLayout rel_text, rel_sticker, rel_overlay;

    private AlertDialog dialog;
    public ProgressDialog progressDialog;
    ProgressDialog progressDialog1;
    LayoutInflater inflater;
    /**
     * Reset to 0 when new music is picked and when playback is stopped.
     */
    int sProgress = 0;
    private RewardedAd mRewardedAd;
    /**
     * The effect animation currently drawn into ivOverlay. The manipulateEffect methods stop the
     * old one before replacing it, so two animations never write to the same view from these
     * methods.
     */
    public FrameAnimator.FrameAnimation playingAnimation;

    String strimgselect;
    File FrameFile;
    public MediaPlayer mPlayer;
    SharedPreferences pref;
    public com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs prefs;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the activity, the main thread. PlaybackController posts to it, which keeps run() on the UI
     * thread.
     */
    public Handler handler = new Handler();
    AlertDialog.Builder alert;
    File tempFile;
    /**
     * Encodes where to go once an interstitial finishes, fails to load or fails to show: 1 music
     * list for request 101, 2 favourite stickers, 3 sticker list for request 99, 4 border list.
     * onClick sets it just before ad_dial and loadGoogleInterstitialAd.
     */
    int next_view = 0;

    TextView txt_Frame, txt_Theme, txt_Overlay, txt_Sticker, txt_Addtext, txt_Addmusic, txt_Time;

    /**
     * Each of the seven *_Color methods sets all seven bottom tabs. The active tab gets newgreen
     * text and its alternate icon, and the other six get white text and their default icon.
     * Because every call rewrites all tabs, the order of calls never leaves two tabs highlighted.
     * This one highlights the music tab.
     */
    public void Addmusic_Color() {
        txt_Frame.setTextColor(ContextCompat.getColor(txt_Frame.getContext(), R.color.white));
        img_Frame.setImageResource(R.drawable.ic_frame);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);


        TextColorHelper.setTextColorRes(txt_Overlay, R.color.white);
        img_Overlay.setImageResource(R.drawable.ic_overlay);


        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);


        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);


        TextColorHelper.setTextColorRes(txt_Addmusic, R.color.newgreen);
        img_Addmusic.setImageResource(R.drawable.ic_music1);


        TextColorHelper.setTextColorRes(txt_Time, R.color.white);
        img_Time.setImageResource(R.drawable.ic_time);

    }

    /**
     * Highlights the text tab with the ic_add_text1 icon, following the same all-tabs reset as
     * Addmusic_Color.
     */
    public void Addtext_Color() {
        txt_Frame.setTextColor(ContextCompat.getColor(txt_Frame.getContext(), R.color.white));
        img_Frame.setImageResource(R.drawable.ic_frame);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);


        TextColorHelper.setTextColorRes(txt_Overlay, R.color.white);
        img_Overlay.setImageResource(R.drawable.ic_overlay);


        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);


        TextColorHelper.setTextColorRes(txt_Addtext, R.color.newgreen);
        img_Addtext.setImageResource(R.drawable.ic_add_text1);


        TextColorHelper.setTextColorRes(txt_Addmusic, R.color.white);
        img_Addmusic.setImageResource(R.drawable.ic_music);


        TextColorHelper.setTextColorRes(txt_Time, R.color.white);
        img_Time.setImageResource(R.drawable.ic_time);

    }

    /**
     * Highlights the frame tab. Like its siblings it must set every tab, because only this full
     * reset clears the previous highlight.
     */
    public void Frame_Color() {
        txt_Frame.setTextColor(ContextCompat.getColor(txt_Frame.getContext(), R.color.newgreen));
        img_Frame.setImageResource(R.drawable.ic_frame1);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);

        TextColorHelper.setTextColorRes(txt_Overlay, R.color.white);
        img_Overlay.setImageResource(R.drawable.ic_overlay);


        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);


        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);


        TextColorHelper.setTextColorRes(txt_Addmusic, R.color.white);
        img_Addmusic.setImageResource(R.drawable.ic_music);


        TextColorHelper.setTextColorRes(txt_Time, R.color.white);
        img_Time.setImageResource(R.drawable.ic_time);
    }

    /**
     * Highlights the overlay tab with ic_overlay1 and resets the rest.
     */
    public void Overlay_Color() {
        txt_Frame.setTextColor(ContextCompat.getColor(txt_Frame.getContext(), R.color.white));
        img_Frame.setImageResource(R.drawable.ic_frame);


        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);


        TextColorHelper.setTextColorRes(txt_Overlay, R.color.newgreen);
        img_Overlay.setImageResource(R.drawable.ic_overlay1);


        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);


        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);


        TextColorHelper.setTextColorRes(txt_Addmusic, R.color.white);
        img_Addmusic.setImageResource(R.drawable.ic_music);


        TextColorHelper.setTextColorRes(txt_Time, R.color.white);
        img_Time.setImageResource(R.drawable.ic_time);
    }

    /**
     * Highlights the sticker tab with ic_shape1 and resets the rest.
     */
    public void Sticker_Color() {
        txt_Frame.setTextColor(ContextCompat.getColor(txt_Frame.getContext(), R.color.white));
        img_Frame.setImageResource(R.drawable.ic_frame);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);


        TextColorHelper.setTextColorRes(txt_Overlay, R.color.white);
        img_Overlay.setImageResource(R.drawable.ic_overlay);


        TextColorHelper.setTextColorRes(txt_Sticker, R.color.newgreen);
        img_Sticker.setImageResource(R.drawable.ic_shape1);


        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);


        TextColorHelper.setTextColorRes(txt_Addmusic, R.color.white);
        img_Addmusic.setImageResource(R.drawable.ic_music);


        TextColorHelper.setTextColorRes(txt_Time, R.color.white);
        img_Time.setImageResource(R.drawable.ic_time);

    }

    /**
     * Highlights the theme/effect tab with ic_effect_img1 and resets the rest.
     */
    public void Theme_Color() {
        txt_Frame.setTextColor(ContextCompat.getColor(txt_Frame.getContext(), R.color.white));
        img_Frame.setImageResource(R.drawable.ic_frame);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.newgreen);
        img_Theme.setImageResource(R.drawable.ic_effect_img1);


        TextColorHelper.setTextColorRes(txt_Overlay, R.color.white);
        img_Overlay.setImageResource(R.drawable.ic_overlay);


        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);


        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);


        TextColorHelper.setTextColorRes(txt_Addmusic, R.color.white);
        img_Addmusic.setImageResource(R.drawable.ic_music);


        TextColorHelper.setTextColorRes(txt_Time, R.color.white);
        img_Time.setImageResource(R.drawable.ic_time);
    }

    /**
     * Highlights the duration tab. onCreate calls it last, because the duration panel is the one
     * bindView leaves visible.
     */
    public void Time_Color() {
        txt_Frame.setTextColor(ContextCompat.getColor(txt_Frame.getContext(), R.color.white));
        img_Frame.setImageResource(R.drawable.ic_frame);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);


        TextColorHelper.setTextColorRes(txt_Overlay, R.color.white);
        img_Overlay.setImageResource(R.drawable.ic_overlay);


        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);


        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);


        TextColorHelper.setTextColorRes(txt_Addmusic, R.color.white);
        img_Addmusic.setImageResource(R.drawable.ic_music);


        TextColorHelper.setTextColorRes(txt_Time, R.color.newgreen);
        img_Time.setImageResource(R.drawable.ic_time1);
    }


    /**
     * Creates the directory and any missing parents. An existing directory returns at once, and a
     * failed mkdirs becomes a RuntimeException, which stops unzipEntry for that entry.
     */
    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }
        dir.getName();
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    /**
     * Extracts one archive entry below outputDir. Directory entries only create the folder. File
     * entries create their parent folders and then copy the bytes.
     */
    private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {

        if (entry.isDirectory()) {
            createDir(new File(outputDir, entry.getName()));
            return;
        }

        // Entry names may contain subfolders, for example rain/squre/rain_1.png, so the output
        // path is resolved relative to outputDir rather than flattened.
        File outputFile = new File(outputDir, entry.getName());
        // Skip entries that would be written outside the output directory
        String canonicalDir = new File(outputDir).getCanonicalPath() + File.separator;
        // The trailing separator matters for the prefix test. With canonicalDir "/data/f/", a file
        // resolving to "/data/fx/a.png" fails the test, while a plain "/data/f" prefix would have
        // let it through. Skipped entries leave no trace.
        if (!outputFile.getCanonicalPath().startsWith(canonicalDir)) {
            return;
        }
        // Creating the parent first lets file entries come before their directory entries in the
        // archive.
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }
        entry.toString();

        // Copies one byte per read() call. The buffered streams keep this from turning into one
        // system call per byte.
        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

        try {
            while (true) {
                int temp = inputStream.read();
                if (temp != -1) {
                    outputStream.write(temp);
                } else
                    break;
            }
        } catch (Throwable th) {
            // On any failure both streams are closed before the error is rethrown to unzipfile,
            // which then stops the whole extraction.
            outputStream.close();
            inputStream.close();
            throw th;
        }
        outputStream.close();
        outputStream.close();

        inputStream.close();

    }

    /**
     * Extracts every entry of the archive at zip_file_path into unzip_file_location.
     * try-with-resources closes the ZipFile. Any exception, from opening the file or from one
     * entry, ends the loop and is swallowed, so later entries are not written and the caller gets
     * no signal.
     */
    private void unzipfile(String zip_file_path, String unzip_file_location) {
        try (ZipFile zipfile = new ZipFile(new File(zip_file_path))) {
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                unzipEntry(zipfile, (ZipEntry) e.nextElement(), unzip_file_location);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a cancellable spinning HUD while an interstitial loads. Keeping it in kProgressHUD
     * lets each ad callback dismiss it once and set the field to null, so a second dismiss is
     * skipped.
     */
    public void ad_dial() {
        com.kaopiz.kprogresshud.KProgressHUD hud = new com.kaopiz.kprogresshud.KProgressHUD(Activity_ShortReel_SingleVideoEdit.this);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setLabel(getResources().getString(R.string.ads_loading));
        hud.setCancellable(true);
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        hud.show();
        kProgressHUD = hud;
    }

    /**
     * Loads a rewarded ad and shows it as soon as it loads. Failing to load, closing the ad and
     * failing to show it each dismiss the watermark dialog and call viewProgressActivity, so video
     * creation goes on whether or not the reward is earned. The reward callback is empty.
     */
    public void loadAdReward() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(Activity_ShortReel_SingleVideoEdit.this, AdConfig.LoadRewardedString(Activity_ShortReel_SingleVideoEdit.this),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // dialog is the watermark dialog stored by watermarkDialog, whose watch
                        // button is the caller here.
                        mRewardedAd = null;
                        dialog.dismiss();
                        viewProgressActivity();
                    }

                    @Override
                    public void onAdLoaded(final RewardedAd rewardedAd) {
                        // The ad is shown from inside the load callback. There is no separate step
                        // between loading and showing.
                        mRewardedAd = rewardedAd;
                        if (mRewardedAd != null) {
                            mRewardedAd.show(Activity_ShortReel_SingleVideoEdit.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {

                                }
                            });
                        } else {
                            dialog.dismiss();
                            viewProgressActivity();
                        }
                        // Dismissal and show failure both continue to viewProgressActivity, so the
                        // user reaches the progress screen either way.
                        mRewardedAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        dialog.dismiss();
                                        viewProgressActivity();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        dialog.dismiss();
                                        // Called when ad fails to show.
                                        viewProgressActivity();
                                    }

                                    // Clearing the reference once the ad is on screen means this
                                    // loaded ad is never shown a second time.
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        mRewardedAd = null;
                                    }
                                });
                    }
                });

    }

    /**
     * Loads an interstitial, shows it once loaded, and then opens the screen chosen by next_view.
     * The same next_view dispatch is repeated for load failure, dismissal and show failure, and
     * again on the ad-free paths in onClick. A change to any destination, extra or request code
     * has to be made in all of those places to stay consistent.
     */
    public void loadGoogleInterstitialAd() {
        String ad_unit_id = AdConfig.LoadInterstitialString(Activity_ShortReel_SingleVideoEdit.this);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(Activity_ShortReel_SingleVideoEdit.this, ad_unit_id, adRequest, new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            mInterstitialAd = null;
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
                kProgressHUD = null;
            }
            // Load failure skips the ad and goes straight on. For example, next_view 3 opens the
            // sticker list with request code 99, so its result comes back to onActivityResult.
            if (next_view == 1) {
                startActivityForResult(new Intent(Activity_ShortReel_SingleVideoEdit.this,
                        Activity_ShortReel_MusicList.class), 101);
            } else if (next_view == 2) {
                Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerFavList.class);
                in.putExtra("ShortReel_StrFav_Intent", "ShortReel_Single_StrFav");
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            } else if (next_view == 3) {
                Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerList.class);
                in.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Single_StrAdd");
                startActivityForResult(in, 99);
            } else if (next_view == 4) {
                Intent intent = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_BorderList.class);
                intent.putExtra("VM_Border_Intent", "VM_Single_Border");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The HUD is dismissed before show(), so the loading spinner is not left above the
            // full-screen ad.
            mInterstitialAd = ad;
            if (mInterstitialAd != null) {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                    kProgressHUD = null;
                }
                mInterstitialAd.show(Activity_ShortReel_SingleVideoEdit.this);
            }
            // The content callback is registered on the loaded ad itself. The navigation after the
            // ad is driven by these callbacks, not by the show() call.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clears the spent ad so it is not shown again, then navigates as in the
                    // load-failure branch.
                    mInterstitialAd = null;

                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                        kProgressHUD = null;
                    }
                    if (next_view == 1) {
                        startActivityForResult(new Intent(Activity_ShortReel_SingleVideoEdit.this,
                                Activity_ShortReel_MusicList.class), 101);
                    } else if (next_view == 2) {
                        Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerFavList.class);
                        in.putExtra("ShortReel_StrFav_Intent", "ShortReel_Single_StrFav");
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    } else if (next_view == 3) {
                        Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerList.class);
                        in.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Single_StrAdd");
                        startActivityForResult(in, 99);
                    } else if (next_view == 4) {
                        Intent intent = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_BorderList.class);
                        intent.putExtra("VM_Border_Intent", "VM_Single_Border");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mInterstitialAd = null;

                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                        kProgressHUD = null;
                    }
                    if (next_view == 1) {
                        startActivityForResult(new Intent(Activity_ShortReel_SingleVideoEdit.this,
                                Activity_ShortReel_MusicList.class), 101);
                    } else if (next_view == 2) {
                        Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerFavList.class);
                        in.putExtra("ShortReel_StrFav_Intent", "ShortReel_Single_StrFav");
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    } else if (next_view == 3) {
                        Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerList.class);
                        in.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Single_StrAdd");
                        startActivityForResult(in, 99);
                    } else if (next_view == 4) {
                        Intent intent = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_BorderList.class);
                        intent.putExtra("VM_Border_Intent", "VM_Single_Border");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
        }
    });
}


    /**
     * The four clip lengths in seconds shown by DurationAdapter, one row each, in this order.
     */
    Float[] duration = {10f, 15f, 20f, 30f};


    /**
     * Sets AppDirectories.zipPath to a pattern for the current effect's frame files. It maps
     * ImgCropType to a subfolder name and keeps a literal %d for the frame number. Example:
     * zipTitle "rain" with PORTRAIT gives <zip path>/rain/potr/rain_%d.png. An ImgCropType
     * matching none of the three leaves shapeType empty, so the path gets two separators in a row.
     * It runs in viewProgressActivity just before the progress activity starts.
     */
    public void loadProgress() {
        String shapeType = "";
        if (AppDirectories.ImgCropType.equalsIgnoreCase("SQUARE")) {
            shapeType = "squre";
        } else if (AppDirectories.ImgCropType.equalsIgnoreCase("PORTRAIT")) {
            shapeType = "potr";
        } else if (AppDirectories.ImgCropType.equalsIgnoreCase("LANDSCAPE")) {
            shapeType = "lands";
        }
        // Both branches put zipTitle between separators. The rain branch spells out the file
        // prefix, while the other builds it with StringHelper.concat from zipTitle and "_%d.png".
        if (zipTitle.equalsIgnoreCase("rain")) {
            AppDirectories.zipPath = AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this) + File.separator + "rain" + File.separator + shapeType + File.separator + "rain_%d.png";
        } else {
            AppDirectories.zipPath = AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this)  + File.separator  + zipTitle + File.separator + shapeType + File.separator + StringHelper.concat(new StringBuilder(), zipTitle, "_%d.png");
        }
    }

    /**
     * Adapter for the duration row. Tapping an entry stores its value, rebinds all rows so the
     * highlight moves, resumes playback and shows the main panel again.
     */
    public final class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.DurationViewHolder> {

        private DurationAdapter() {

        }

        /**
         * Uses the activity's inflater field, which bindView sets, so the adapter must not bind
         * before bindView has run. setUpThemeAdapter, called after bindView, keeps that order.
         */
        @Override
        public DurationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new DurationViewHolder(Activity_ShortReel_SingleVideoEdit.this.inflater.inflate(R.layout.shortreel_adtr_duration, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final DurationViewHolder holder, int i) {
            final float duration = Activity_ShortReel_SingleVideoEdit.this.duration[i];

            // Renders one decimal with the default locale, for example "15.0 Sec". Locales that
            // use a comma decimal separator show "15,0 Sec".
            holder.checkedTextView.setText(String.format("%.1f Sec", duration));
            holder.checkedTextView.setTextColor(Activity_ShortReel_SingleVideoEdit.this.getResources().getColor(R.color.white));
            // Exact float equality works because temp_seconds only ever takes values copied from
            // this array or its initial 15f. With the default, only the 15f row gets the selection
            // background.
            holder.checkedTextView.setBackground(ContextCompat.getDrawable(holder.checkedTextView.getContext(), (duration != Activity_ShortReel_SingleVideoEdit.this.temp_seconds) ? R.color.transparent : R.drawable.ic_status_title_select));
            holder.lin_checkduration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One assignment updates both the field used for highlighting and
                    // AppDirectories.videoSecond.
                    AppDirectories.videoSecond = Activity_ShortReel_SingleVideoEdit.this.temp_seconds = duration;
                    // Rebinding every row is what clears the old highlight. Refreshing only the
                    // tapped row would leave two rows highlighted.
                    notifyDataSetChanged();
                    lockRunnable.play();
                    lin_main_first.setVisibility(View.VISIBLE);
                    lin_main_second.setVisibility(View.GONE);
                    relativeDuration.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Tied to the duration array length. Adding a value there adds a row with no other change.
         */
        @Override
        public int getItemCount() {
            return Activity_ShortReel_SingleVideoEdit.this.duration.length;
        }

        /**
         * Holds the label and its clickable container. Clicks go on the container, so the whole
         * row responds.
         */
        public final class DurationViewHolder extends RecyclerView.ViewHolder {
            TextView checkedTextView;
            LinearLayout lin_checkduration;

            public DurationViewHolder(View view) {
                super(view);
                checkedTextView = (TextView) view.findViewById(R.id.checkedTextView);
                lin_checkduration = (LinearLayout) view.findViewById(R.id.lin_checkduration);

            }
        }

    }

    /**
     * Deselects every sticker. It hides the sticker opacity bar and turns off the border of each
     * StickerView on canvasSticker. A visible border is what marks a sticker as selected: the
     * sbSticker listener and saveVideo rely on it, since only bordered stickers take opacity
     * changes and borders must be off before capture.
     */
    public static void removeImageViewControll() {
        try {
            sbSticker.setVisibility(View.GONE);
            txt_opacity_sticker.setVisibility(View.GONE);
            View child;
            // The child count is read once. The loop only changes borders and adds or removes no
            // views, so the count stays valid.
            int size = canvasSticker.getChildCount();
            for (int i = 0; i < size; i++) {
                child = canvasSticker.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    stickerView.setBorderVisibility(false);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The text counterpart of removeImageViewControll. It also hides the text plus/minus buttons
     * and clears borders on canvasText's StickerViews. Any exception, such as fields still
     * unbound, is swallowed.
     */
    public static void removeImageViewControllText() {
        try {
            sbText.setVisibility(View.GONE);
            txt_opacity_text.setVisibility(View.GONE);
            lin_addText_minus.setVisibility(View.GONE);
            lin_addText_plus.setVisibility(View.GONE);

            View child;
            int size = canvasText.getChildCount();
            for (int i = 0; i < size; i++) {
                child = canvasText.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    stickerView.setBorderVisibility(false);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Adds a bitmap as a StickerView on canvasSticker, 140 dp square and centred on imagePreview,
     * at full opacity and zero rotation, and leaves it selected. Example: a 1080x1080 px preview
     * at 3 px per dp gives 420 px, so cx = 540 - 210 = 330. The halves use integer division before
     * conversion to float.
     */
    public static void addSticker(String resID, String type, Bitmap bm) {

        try {
            // The bar is set to full before the new sticker exists, so its opacity control starts
            // at 255, matching the OPACITY stored in componentInfo below.
            sbSticker.setProgress(255);
            sbSticker.setVisibility(View.VISIBLE);
            txt_opacity_sticker.setVisibility(View.VISIBLE);
            // The static context set in onCreate is used for the density conversion and for
            // constructing the view, so this method works only after onCreate.
            int dpHeight = DisplayUtils.dpToPx(context, 140);
            int dpWidth = dpHeight;
            int screenHeight = imagePreview.getHeight();
            int screenWidth = imagePreview.getWidth();
            float cx = (screenWidth / 2) - (dpWidth / 2);
            float cy = (screenHeight / 2) - (DisplayUtils.dpToPx(context, 140) / 2);
            int width = dpHeight;
            int height = dpWidth;
            float x = cx;
            float y = cy;
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.setPOS_X(x);
            componentInfo.setPOS_Y(y);
            componentInfo.setWIDTH(width);
            componentInfo.setHEIGHT(height);
            componentInfo.setROTATION(0.0f);
            componentInfo.setRES_ID(resID);
            componentInfo.setTYPE(type);
            componentInfo.setHUE(1);
            componentInfo.setOPACITY(255);
            // The new view is added after any existing children, so it draws above earlier
            // stickers on this canvas.
            StickerView stickerView = new StickerView(context);
            stickerView.setComponentInfoBitmap(componentInfo, bm);
            canvasSticker.addView(stickerView);
            // The canvas size is passed after addView, read from the canvas's current layout size.
            stickerView.setMainLayoutWH(canvasSticker.getWidth(), canvasSticker.getHeight());
            StickerTouchListener.TouchCallback touchCallback = new StickerTouchListener.TouchCallback() {
                @Override
                public void onTouchCallback(View view) {
                    // Touching any sticker first deselects everything on both canvases, so at most
                    // the touched item ends up driving the opacity bars.
                    removeImageViewControll();
                    removeImageViewControllText();
                }

                @Override
                public void onTouchMoveCallback(View view) {
                }

                // On release the sticker panel is shown and the text controls are hidden. The bar
                // then jumps to the touched sticker's stored opacity, for example 120 if it was
                // last set there.
                @Override
                public void onTouchUpCallback(View view) {
                    int opacity = ((StickerView) view).getComponentInfo().getOPACITY();
                    lin_main_first.setVisibility(View.GONE);
                    lin_main_second.setVisibility(View.VISIBLE);
                    rel_overlay.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.VISIBLE);
                    rel_text.setVisibility(View.GONE);
                    sbText.setVisibility(View.GONE);
                    txt_opacity_text.setVisibility(View.GONE);
                    lin_addText_minus.setVisibility(View.GONE);
                    lin_addText_plus.setVisibility(View.GONE);
                    sbSticker.setVisibility(View.VISIBLE);
                    txt_opacity_sticker.setVisibility(View.VISIBLE);
                    sbSticker.setProgress(opacity);
                }
            };
            // The delete callback only hides the opacity controls. It removes nothing itself.
            StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
                @Override
                public void onDelete(View view) {
                    sbSticker.setVisibility(View.GONE);
                    txt_opacity_sticker.setVisibility(View.GONE);
                }
            };
            // Touch handling and delete handling use separate registrations. The touch listener
            // also allows rotation.
            stickerView.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(touchCallback));
            stickerView.setOnTouchCallbackListener(deleteCallback);
            // The border is turned on last, which makes the new sticker the one that sbSticker
            // changes.
            stickerView.setBorderVisibility(true);
            sbSticker.setProgress(componentInfo.getOPACITY());
        } catch (Exception e) {

        }
    }

    /**
     * Same placement and selection rules as addSticker, but on canvasText and with the text
     * plus/minus buttons shown. Text arrives already rendered as a bitmap. Example: a 720x1280 px
     * preview with 140 dp = 280 px gives cx = 360 - 140 = 220 and cy = 640 - 140 = 500.
     */
    public static void addText(String resID, String type, Bitmap bm) {

        try {
            sbText.setProgress(255);
            sbText.setVisibility(View.VISIBLE);
            txt_opacity_text.setVisibility(View.VISIBLE);
            lin_addText_minus.setVisibility(View.VISIBLE);
            lin_addText_plus.setVisibility(View.VISIBLE);
            int dpHeight = DisplayUtils.dpToPx(context, 140);
            int dpWidth = dpHeight;
            int screenHeight = imagePreview.getHeight();
            int screenWidth = imagePreview.getWidth();
            float cx = (screenWidth / 2) - (dpWidth / 2);
            float cy = (screenHeight / 2) - (DisplayUtils.dpToPx(context, 140) / 2);
            int width = dpHeight;
            int height = dpWidth;
            float x = cx;
            float y = cy;
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.setPOS_X(x);
            componentInfo.setPOS_Y(y);
            componentInfo.setWIDTH(width);
            componentInfo.setHEIGHT(height);
            componentInfo.setROTATION(0.0f);
            componentInfo.setRES_ID(resID);
            componentInfo.setTYPE(type);
            componentInfo.setHUE(1);
            componentInfo.setOPACITY(255);
            // Each text is its own StickerView, so several texts can have different opacities. The
            // bar applies only to bordered ones.
            StickerView stickerView = new StickerView(context);
            stickerView.setComponentInfoBitmap(componentInfo, bm);
            canvasText.addView(stickerView);
            stickerView.setMainLayoutWH(canvasText.getWidth(), canvasText.getHeight());
            // Touch down deselects across both canvases, the same rule as for stickers.
            StickerTouchListener.TouchCallback touchCallback = new StickerTouchListener.TouchCallback() {
                @Override
                public void onTouchCallback(View view) {
                    removeImageViewControll();
                    removeImageViewControllText();
                }

                @Override
                public void onTouchMoveCallback(View view) {
                }

                // On release the text panel is shown, the sticker bar is hidden, and sbText is
                // moved to this text's stored opacity.
                @Override
                public void onTouchUpCallback(View view) {
                    int opacity = ((StickerView) view).getComponentInfo().getOPACITY();
                    lin_main_first.setVisibility(View.GONE);
                    lin_main_second.setVisibility(View.VISIBLE);
                    rel_overlay.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.GONE);
                    rel_text.setVisibility(View.VISIBLE);
                    sbSticker.setVisibility(View.GONE);
                    txt_opacity_sticker.setVisibility(View.GONE);
                    sbText.setVisibility(View.VISIBLE);
                    txt_opacity_text.setVisibility(View.VISIBLE);
                    lin_addText_minus.setVisibility(View.VISIBLE);
                    lin_addText_plus.setVisibility(View.VISIBLE);
                    sbText.setProgress(opacity);
                }
            };
            StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
                @Override
                public void onDelete(View view) {
                    sbText.setVisibility(View.GONE);
                    txt_opacity_text.setVisibility(View.GONE);
                    lin_addText_minus.setVisibility(View.GONE);
                    lin_addText_plus.setVisibility(View.GONE);
                }
            };
            stickerView.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(touchCallback));
            stickerView.setOnTouchCallbackListener(deleteCallback);
            stickerView.setBorderVisibility(true);
            sbText.setProgress(componentInfo.getOPACITY());
        } catch (Exception e) {

        }
    }


    /**
     * Binds every view, sets the starting panel state and installs the listeners. It must run
     * before setUpThemeAdapter and before any static helper, since they read the fields assigned
     * here. Tool buttons and the add/minus/plus controls all go through this activity's onClick.
     */
    private void bindView() {

        inflater = LayoutInflater.from(this);
        lin_ok = (LinearLayout) findViewById(R.id.lin_ok);
        lin_ok.setVisibility(View.VISIBLE);
        ProgressBarsaveData = (ProgressBar) findViewById(R.id.ProgressBarsaveData);
        ProgressBarsaveData.setVisibility(View.GONE);
        canvasView = (RelativeLayout) findViewById(R.id.canvasView);
        canvasSticker = (RelativeLayout) findViewById(R.id.canvasSticker);
        canvasText = (RelativeLayout) findViewById(R.id.canvasText);

        lin_main_first = (LinearLayout) findViewById(R.id.lin_main_first);
        lin_main_second = (LinearLayout) findViewById(R.id.lin_main_second);

        imagePreview = (ImageView) findViewById(R.id.imagePreview);
        ivFrame = (ImageView) findViewById(R.id.ivFrame);
        imagePlayPause = (ImageView) findViewById(R.id.imagePlayPause);
        ivOverlay = (ImageView) findViewById(R.id.ivOverlay);

        rvDuration = (RecyclerView) findViewById(R.id.rvDuration);
        relativeDuration = (RelativeLayout) findViewById(R.id.relativeDuration);
        ivOverFrame = (ImageView) findViewById(R.id.ivOverFrame);

        sbOverlay = (SeekBar) findViewById(R.id.sbOverlay);

        rel_overlay = (RelativeLayout) findViewById(R.id.rel_overlay);
        lin_addOverlay = (LinearLayout) findViewById(R.id.lin_addOverlay);
        lin_addOverlay_minus = (RelativeLayout) findViewById(R.id.lin_addOverlay_minus);
        lin_addOverlay_plus = (RelativeLayout) findViewById(R.id.lin_addOverlay_plus);
        txt_opacity_overlay = (TextView) findViewById(R.id.txt_opacity_overlay);


        rel_sticker = (RelativeLayout) findViewById(R.id.rel_sticker);
        lin_addSticker = (LinearLayout) findViewById(R.id.lin_addSticker);
        lin_addSticker_fav = (LinearLayout) findViewById(R.id.lin_addSticker_fav);
        sbSticker = (SeekBar) findViewById(R.id.sbSticker);
        txt_opacity_sticker = (TextView) findViewById(R.id.txt_opacity_sticker);

        rel_text = (RelativeLayout) findViewById(R.id.rel_text);
        lin_addText = (LinearLayout) findViewById(R.id.lin_addText);
        lin_addText_minus = (RelativeLayout) findViewById(R.id.lin_addText_minus);
        lin_addText_plus = (RelativeLayout) findViewById(R.id.lin_addText_plus);
        sbText = (SeekBar) findViewById(R.id.sbText);
        txt_opacity_text = (TextView) findViewById(R.id.txt_opacity_text);

        // Starting state: the main panel with the duration picker is visible, and all three
        // secondary panels are hidden.
        lin_main_first.setVisibility(View.VISIBLE);
        lin_main_second.setVisibility(View.GONE);
        relativeDuration.setVisibility(View.VISIBLE);
        rel_overlay.setVisibility(View.GONE);
        rel_sticker.setVisibility(View.GONE);
        rel_text.setVisibility(View.GONE);

        img_Frame = (ImageView) findViewById(R.id.img_Frame);
        img_Theme = (ImageView) findViewById(R.id.img_Theme);
        img_Overlay = (ImageView) findViewById(R.id.img_Overlay);
        img_Sticker = (ImageView) findViewById(R.id.img_Sticker);
        img_Addtext = (ImageView) findViewById(R.id.img_Addtext);
        img_Addmusic = (ImageView) findViewById(R.id.img_Addmusic);
        img_Time = (ImageView) findViewById(R.id.img_Time);

        txt_Frame = (TextView) findViewById(R.id.txt_Frame);
        txt_Theme = (TextView) findViewById(R.id.txt_Theme);
        txt_Overlay = (TextView) findViewById(R.id.txt_Overlay);
        txt_Sticker = (TextView) findViewById(R.id.txt_Sticker);
        txt_Addtext = (TextView) findViewById(R.id.txt_Addtext);
        txt_Addmusic = (TextView) findViewById(R.id.txt_Addmusic);
        txt_Time = (TextView) findViewById(R.id.txt_Time);


        // video_clicker is the play/pause tap target. onClick handles it apart from all tool
        // buttons.
        findViewById(R.id.video_clicker).setOnClickListener(this);

        findViewById(R.id.ibAddMusic).setOnClickListener(this);
        findViewById(R.id.ibAddDuration).setOnClickListener(this);
        findViewById(R.id.ibFrame).setOnClickListener(this);
        findViewById(R.id.ibTheme).setOnClickListener(this);
        findViewById(R.id.ibSticker).setOnClickListener(this);
        findViewById(R.id.ibAddText).setOnClickListener(this);
        findViewById(R.id.ibOverFrame).setOnClickListener(this);


        lin_addOverlay.setOnClickListener(this);
        lin_addOverlay_minus.setOnClickListener(this);
        lin_addOverlay_plus.setOnClickListener(this);

        lin_addSticker.setOnClickListener(this);
        lin_addSticker_fav.setOnClickListener(this);

        lin_addText.setOnClickListener(this);
        lin_addText_minus.setOnClickListener(this);
        lin_addText_plus.setOnClickListener(this);


        // Back and done use their own listeners instead of onClick. Back goes through
        // onBackPressed, and done starts saveVideo.
        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rel_done = (RelativeLayout) findViewById(R.id.rel_done);
        rel_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
            }
        });

        // Sets 127 as the overlay's starting half opacity and 255 as the top of the range. The
        // values map straight onto ImageView alpha.
        sbOverlay.setProgress(127);
        sbOverlay.setMax(255);

        // The overlay bar drives ivOverFrame's alpha directly. For example, progress 200 makes the
        // overlay about 78% opaque.
        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ivOverFrame.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Text and sticker bars start at full opacity, matching new items, which addSticker and
        // addText create with OPACITY 255.
        sbSticker.setProgress(255);

        // Applies the bar to every bordered sticker, that is the selected ones, and leaves
        // unselected stickers unchanged. Dragging to 100 sets each selected sticker to 100.
        sbSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                View child;
                int size = canvasSticker.getChildCount();
                for (int i = 0; i < size; i++) {
                    child = canvasSticker.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.settransparency(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same rule as the sticker bar, but over canvasText's StickerViews.
        sbText.setProgress(255);

        sbText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                View child;
                int size = canvasText.getChildCount();
                for (int i = 0; i < size; i++) {
                    child = canvasText.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.settransparency(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Captures a view as a bitmap at VIDEO_MAKER_WIDTH x VIDEO_MAKER_HEIGHT. It draws the view at
     * its measured size, then scales it to cover the target while keeping the aspect ratio and
     * crops the overflow evenly. A view with zero measured width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v) {
        // The new layout params do not change the measured size used on the next line. The capture
        // uses the size from the last layout pass.
        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Bitmap bmp = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        int targetWidth = Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH;
        int targetHeight = Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT;
        // Scale to cover the target size while keeping the aspect ratio, centered
        float bmpWidth = bmp.getWidth();
        float bmpHeight = bmp.getHeight();
        // Taking the larger ratio makes the image cover the target. Example: a 1080x1350 view into
        // 720x720 gives max(0.667, 0.533) = 0.667, so it is drawn at 720x900.
        float scale = Math.max(targetWidth / bmpWidth, targetHeight / bmpHeight);
        float scaledWidth = bmpWidth * scale;
        float scaledHeight = scale * bmpHeight;
        // Continuing the example, top = (720 - 900) / 2 = -90, so 90 px are cut from the top and
        // 90 from the bottom, and left is 0.
        float left = (targetWidth - scaledWidth) / 2.0f;
        float top = (targetHeight - scaledHeight) / 2.0f;
        RectF targetRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        // The result uses the capture's config, ARGB_8888, so transparent regions of the canvases
        // stay transparent.
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, bmp.getConfig());
        new Canvas(result).drawBitmap(bmp, null, targetRect, null);
        return result;
    }

    /**
     * Writes the bitmap as a full-quality PNG into an app-private directory from Context.getDir,
     * which Android creates as needed, and returns the file path. The file name is used as given,
     * so the ".jpg" name passed by PrepareImageTask holds PNG data.
     */
    @SuppressLint("LongLogTag")
    public static String writeImageToInternalStorage(Context context, Bitmap bitmap, String dirName, String filename) {
        ContextWrapper cw = new ContextWrapper(context);
        // MODE_PRIVATE keeps the directory inside the app's own data area.
        File directory = cw.getDir(dirName, Context.MODE_PRIVATE);

        File mypath = new File(directory, filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            // rethrow lets a checked exception leave this method without a throws clause. Writing
            // `throw` before the call tells the compiler this path does not return.
            throw rethrow(e);
        } catch (Throwable th) {
            throw null;
        }
        return mypath.getPath();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast to T a no-op at run time, so the original Throwable
        // propagates unchanged. Callers infer T as RuntimeException, which removes the need to
        // declare it.
        throw (T) thrown;
    }

    /**
     * Stretches the bitmap to exactly the target size without keeping its aspect ratio, using
     * bilinear filtering. Example: 1000x500 into 720x720 uses ratioX 0.72 and ratioY 1.44, so the
     * image is squeezed horizontally and stretched vertically. A null bitmap throws on getWidth.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap2, int targetWidthPx, int targetHeightPx) {
        Bitmap scaledBitmap = Bitmap.createBitmap(targetWidthPx, targetHeightPx, Bitmap.Config.ARGB_8888);
        float ratioX = ((float) targetWidthPx) / ((float) bitmap2.getWidth());
        float ratioY = ((float) targetHeightPx) / ((float) bitmap2.getHeight());
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0.0f, 0.0f);
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        scaledCanvas.setMatrix(scaleMatrix);
        // Drawing at the origin with the canvas matrix applies the scale. The FILTER_BITMAP_FLAG
        // paint smooths the result.
        scaledCanvas.drawBitmap(bitmap2, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Puts a frame bitmap into ivFrame at the video size, or clears it on null. The scaled copy is
     * made without filtering. Errors, including unbound views, are swallowed.
     */
    public static void setFrame(Bitmap bitmap) {
        try {
            if (bitmap == null) {
                ivFrame.setImageBitmap(null);
            } else {
                ivFrame.setImageBitmap(Bitmap.createScaledBitmap(bitmap, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, false));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets or clears the overlay image and shows or hides its opacity controls to match.
     * Bitmap_Overlay keeps the unscaled bitmap so onClick can tell whether an overlay exists. Each
     * new overlay starts at alpha 127, whatever the previous overlay was set to.
     */
    public static void setOverlay(Bitmap bitmap) {
        try {
            if (bitmap == null) {
                ivOverFrame.setImageBitmap(null);
                // Storing null here is what makes the overlay tab hide its opacity controls later.
                Bitmap_Overlay = bitmap;

                sbOverlay.setVisibility(View.GONE);
                txt_opacity_overlay.setVisibility(View.GONE);
                txt_opacity_overlay.setVisibility(View.GONE);
                lin_addOverlay_minus.setVisibility(View.GONE);
                lin_addOverlay_plus.setVisibility(View.GONE);
            } else {
                Bitmap_Overlay = bitmap;

                sbOverlay.setVisibility(View.VISIBLE);
                txt_opacity_overlay.setVisibility(View.VISIBLE);
                txt_opacity_overlay.setVisibility(View.VISIBLE);
                lin_addOverlay_minus.setVisibility(View.VISIBLE);
                lin_addOverlay_plus.setVisibility(View.VISIBLE);

                // setProgress also fires the bar's listener, which sets the same alpha, but only
                // once ivOverFrame has content. Setting the alpha again after the image makes sure
                // it holds.
                sbOverlay.setProgress(127);
                ivOverFrame.setImageBitmap(Bitmap.createScaledBitmap(bitmap, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, false));
                ivOverFrame.setImageAlpha(127);

            }
        } catch (Exception e) {

        }
    }

    /**
     * A horizontal grid with one row lays the duration options out in a single scrolling line.
     */
    private void setUpThemeAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rvDuration.setHasFixedSize(true);
        rvDuration.setLayoutManager(gridLayoutManager);
        rvDuration.setAdapter(new DurationAdapter());
    }

    /**
     * Builds and shows the non-cancellable watermark dialog and stores it in dialog for
     * loadAdReward's callbacks. Skip goes straight to video creation. The watch button, shown only
     * when ads_flag is true, swaps itself for a spinner and starts loadAdReward, and the callbacks
     * there dismiss the dialog.
     */
    private void watermarkDialog() {
        alert = new AlertDialog.Builder(this);
        LayoutInflater inflater1 = LayoutInflater.from(this);
        final View promptView = inflater1.inflate(R.layout.dailog_shortreel_watermark, null);
        Button btn_skip = (Button) promptView.findViewById(R.id.btn_skip);
        final Button btn_watch = (Button) promptView.findViewById(R.id.btn_watch);
        final LinearLayout lin_progressbar = (LinearLayout) promptView.findViewById(R.id.lin_progressbar);
        final RelativeLayout rel_watch = (RelativeLayout) promptView.findViewById(R.id.rel_watch);
        alert.setView(promptView);
        // Non-cancellable, so back or an outside tap cannot close it. The user must pick skip or
        // watch, and both end in viewProgressActivity.
        alert.setCancelable(false);
        dialog = alert.create();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            dialog.getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both branches of the ads_flag test do the same thing, so skip behaves the same with or
        // without ads.
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (ads_flag) {
                    viewProgressActivity();
                } else {
                    viewProgressActivity();
                }
            }
        });
        if (ads_flag) {
            rel_watch.setVisibility(View.VISIBLE);
        } else {
            rel_watch.setVisibility(View.GONE);
        }
        // Hiding the button right away stops a second tap from starting a second ad load.
        btn_watch.setOnClickListener(view -> {
            try {
                if (ads_flag) {
                    lin_progressbar.setVisibility(View.VISIBLE);
                    btn_watch.setVisibility(View.GONE);
                    loadAdReward();
                }
            } catch (Exception e) {
            }
        });
        dialog.show();
    }

    /**
     * Delegates to the application object. This class keeps no frame state of its own for it.
     */
    public int getFrame() {
        return application.getFrame();
    }

    public int getOverlay() {
        return application.getOverlay();
    }

    /**
     * Folder and file prefix of the effect currently playing. It starts as the bundled "rain"
     * effect, and a theme result replaces it with the returned title in lower case.
     */
    String zipTitle = "rain";
    /**
     * Frame file paths found in the effect's shape folder. It is rebuilt on each effect change,
     * and only its size feeds the animation and videoDuration.
     */
    ArrayList<String> zip = new ArrayList<>();

    /**
     * Plays the bundled rain effect for the current ImgCropType. It stops any running animation,
     * lists the shape folder, ignores paths containing "thumb", and animates frames rain_1.png to
     * rain_n.png in ivOverlay.
     */
    public void manipulateEffect() {
        if (playingAnimation != null) {
            playingAnimation.stop();
        }
        // A fresh list, so frames of a previous effect are never counted.
        zip = new ArrayList<>();
        String shapeType = "";
        if (AppDirectories.ImgCropType.equalsIgnoreCase("SQUARE")) {
            shapeType = "squre";
        } else if (AppDirectories.ImgCropType.equalsIgnoreCase("PORTRAIT")) {
            shapeType = "potr";
        } else if (AppDirectories.ImgCropType.equalsIgnoreCase("LANDSCAPE")) {
            shapeType = "lands";
        }
        // The folder is <zip path>/rain/<shape>/. With an unmatched ImgCropType the shape segment
        // is empty.
        String path = AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this)  + File.separator  + "rain"  + File.separator  + shapeType + File.separator;
        File f = new File(path);
        // listFiles() returns null when the shape folder is absent, as when LoadEffectZipFile could
        // not extract it; then no frames are shown.
        File[] file = f.listFiles();
        if (file == null) {
            file = new File[0];
        }
        for (File file2 : file) {
            // The test checks the whole absolute path, so a parent folder with "thumb" in its name
            // would exclude every file.
            if (!file2.getAbsolutePath().contains("thumb")) {
                zip.add(file2.getAbsolutePath());
            }
        }
        // Case-insensitive sorting puts rain_10.png before rain_2.png, but the frame list below is
        // built from numbers and does not depend on this order.
        Collections.sort(zip, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        ArrayList<String> filenames = new ArrayList<>();
        // Frame names are rebuilt from the file count, not taken from the sorted list. n non-thumb
        // files give rain_1.png up to rain_n.png.
        for (int i = 1; i <= zip.size(); i++) {
            // Assumes the folder's non-thumb files are numbered 1 to n without gaps. A name
            // outside that range is counted but never played.
            filenames.add(f.getAbsolutePath() + "/rain_" + i + ".png");
        }
        // Integer division by the same 20 given to the animator. Example: 45 frames give a
        // videoDuration of 2, and the remainder is dropped, so fewer than 20 frames give 0.
        AppDirectories.videoDuration = (zip.size() / 20);
        // FrameAnimator.getInstance is called with this activity each time, and the returned
        // animation is started at once.
        playingAnimation = FrameAnimator.getInstance(Activity_ShortReel_SingleVideoEdit.this).createFrameByFrameAnimation(ivOverlay, filenames, 20);
        playingAnimation.start();
    }

    /**
     * Same as manipulateEffect for any effect folder. Frames are named <zipTitle>_1.png onward.
     * The parameter shadows the field, and the caller passes the same value.
     */
    public void manipulateEffectDownload(String zipTitle) {
        if (playingAnimation != null) {
            playingAnimation.stop();
        }
        zip = new ArrayList<>();
        String shapeType = "";
        if (AppDirectories.ImgCropType.equalsIgnoreCase("SQUARE")) {
            shapeType = "squre";
        } else if (AppDirectories.ImgCropType.equalsIgnoreCase("PORTRAIT")) {
            shapeType = "potr";
        } else if (AppDirectories.ImgCropType.equalsIgnoreCase("LANDSCAPE")) {
            shapeType = "lands";
        }
        // Example: zipTitle "snow" with SQUARE lists <zip path>/snow/squre/.
        String path = AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this)  + File.separator  + zipTitle  + File.separator + shapeType  + File.separator;
        File f = new File(path);
        File[] file = f.listFiles();
        if (file == null) {
            file = new File[0];
        }
        for (File file2 : file) {
            if (!file2.getAbsolutePath().contains("thumb")) {
                zip.add(file2.getAbsolutePath());
            }
        }
        Collections.sort(zip, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        ArrayList<String> filenames = new ArrayList<>();
        for (int i = 1; i <= zip.size(); i++) {
            filenames.add(f.getAbsolutePath() + "/" + zipTitle + "_" + i + ".png");
        }
        // The same 20-frame division as for the bundled effect, so both paths set videoDuration
        // the same way.
        AppDirectories.videoDuration = (zip.size() / 20);
        playingAnimation = FrameAnimator.getInstance(Activity_ShortReel_SingleVideoEdit.this).createFrameByFrameAnimation(ivOverlay, filenames, 20);
        playingAnimation.start();
    }

    /**
     * Extracts the bundled rain.zip from assets into the zip path, but only when the checked
     * directory does not exist, so later launches reuse the extracted frames. An IOException is
     * printed and ignored, and manipulateEffect then finds no frames.
     */
    private void LoadEffectZipFile() {
        String zipFilePath = AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this);
        // The existence check joins the zip path and "rain" directly, while extraction targets the
        // zip path plus a separator.
        File dir = new File(zipFilePath +"rain");
        if (!dir.exists()) {
            try {
                InputStream inputStream = getAssets().open("rain.zip");
                ZipUtils.unzip(inputStream, AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this)+ File.separator);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts <title>.zip from the download folder into the zip path when the effect folder is
     * absent, then starts that effect.
     */
    private void LoadEffectZipFileDownload(String zipTitle) {
        String zipFilePath = AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this);
        File dir = new File(zipFilePath + zipTitle);
        if (!dir.exists()) {
            try {
                String zipPathFolder = AppDirectories.getZipPath(Activity_ShortReel_SingleVideoEdit.this);
                // unzipfile swallows its own errors, so this catch sees only exceptions from
                // building the paths.
                unzipfile(AppDirectories.getZipPathZipFolder(Activity_ShortReel_SingleVideoEdit.this)  + zipTitle + ".zip", zipPathFolder+ File.separator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when extraction failed; then the shape folder is missing and no frames are
        // shown, unless an earlier run left it.
        manipulateEffectDownload(zipTitle);
    }

    /**
     * Setup order matters. context and the static views must be set before the helpers run, the
     * photo task needs userSelectedBitmap, and the effect must be extracted before
     * manipulateEffect lists its folder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs(this);

        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_singlevideoedit);
        // Static context used by addSticker and addText for dp conversion and view creation. It is
        // replaced on every onCreate.
        context = this;

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once. Changes to the preference take effect on the next onCreate.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        application = Activity_ShortReel_AppSystem.getInstance();
        // Shared image list on the application object, cleared here and again in onBackPressed so
        // each edit session starts empty.
        application.videoImages.clear();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // isBreak is cleared on entry and set in onBackPressed.
        Activity_ShortReel_AppSystem.isBreak = false;
        // Publishes the default 15-second duration before the user picks one.
        AppDirectories.videoSecond = temp_seconds;

        bindView();
        // The input photo is expected at the fixed temp file single_vm_image.jpg. If it is absent,
        // decodeFile returns null and scaleBitmap fails in PrepareImageTask. photoPath then stays
        // null, and onPostExecute shows the error toast and finishes.
        AppDirectories.selectedPhotoPath = new File(AppDirectories.getFileDirectory(this, "temp"), "single_vm_image.jpg").getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        userSelectedBitmap = BitmapFactory.decodeFile(AppDirectories.selectedPhotoPath, options);

        // Runs the task, which shows progressDialog until the scaled copy is written and
        // selectedPhotoPath is replaced.
        new PrepareImageTask().execute();
        // A second, separate decode just for the on-screen preview. The task's copy is not used
        // here.
        Bitmap bmp = BitmapFactory.decodeFile(AppDirectories.selectedPhotoPath);
        imagePreview.setImageBitmap(bmp);

        setUpThemeAdapter();
        // Extraction runs on the main thread before manipulateEffect, so the effect folder exists,
        // or is known to be absent, when it is listed.
        LoadEffectZipFile();
        manipulateEffect();
        setTheme();
        // Passing null resets the frame and the overlay and hides the overlay controls, so every
        // edit starts with none.
        setFrame(null);
        setOverlay(null);

        // Touching the canvas background deselects all stickers and texts and then hands the event
        // to the activity's onTouchEvent.
        canvasView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                removeImageViewControll();
                removeImageViewControllText();
                return onTouchEvent(event);
            }
        });

        // Matches the tab highlight to the duration panel that bindView made visible.
        Time_Color();
    }

    /**
     * Pauses only a playing player. State errors are swallowed so pause() in PlaybackController
     * always finishes.
     */
    public void pauseMusic() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts only a player that is not already playing, so repeated play() calls do not restart
     * the track.
     */
    public void playMusic() {
        try {
            if (mPlayer != null) {
                if (!mPlayer.isPlaying()) {
                    mPlayer.start();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds mPlayer from the application's current MusicData, looping. Without MusicData the
     * existing player is kept. If MediaPlayer.create returns null, the exception from setLooping
     * lands in the outer catch and mPlayer stays null, which playMusic and pauseMusic tolerate.
     */
    public void reinitMusic() {
        try {
            MusicData musicData = application.getMusicData();
            if (musicData != null) {
                // The old player is released before it is replaced, so only one player holds audio
                // resources.
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = MediaPlayer.create(Activity_ShortReel_SingleVideoEdit.this, Uri.parse(musicData.track_data));
                // Looping keeps music under the preview for as long as the effect animation runs.
                mPlayer.setLooping(true);
                try {
                    mPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset before the result code is checked, so a cancelled pick clears it too.
        application.isEditModeEnable = false;
        // Only RESULT_OK is handled. isEditModeEnable is reset for every result,
        // including cancelled ones.
        if (resultCode == RESULT_OK) {
            // Request codes: 99 sticker list, 101 music list, 102 theme/effect list. They match
            // the startActivityForResult calls in onClick and loadGoogleInterstitialAd.
            if (requestCode == 99) {
                try {
                    Bundle conData = data.getExtras();
                    // The sticker arrives as a Bitmap extra. "aaa" and "COLOR" are stored as its
                    // RES_ID and TYPE, and any failure, such as missing extras, adds nothing.
                    Bitmap sticker_result = (Bitmap) conData.get("sticker_result");
                    addSticker("aaa", "COLOR", sticker_result);
                } catch (Exception he) {
                }
            } else if (requestCode == 101) {
                // Marking the audio as user-picked makes a later setTheme skip copying the theme
                // track. sProgress restarts from 0 with the new track.
                application.isFromSdCardAudio = true;
                sProgress = 0;
                reinitMusic();
            } else if (requestCode == 102) {
                // The effect title is lower-cased so it matches the folder, zip and frame file
                // names built from it.
                zipTitle = data.getStringExtra("result");
                zipTitle = zipTitle.toLowerCase();
                // Extracts if needed and switches the animation, then play() resumes the music and
                // the heartbeat.
                LoadEffectZipFileDownload(zipTitle);
                lockRunnable.play();
            }
        }
    }

    /**
     * Prepares music before playback starts. With user-picked audio it only resumes playback.
     * Otherwise a background thread copies the selected theme's raw track to temp.mp3, reads its
     * duration, and stores it as the application's MusicData. The UI thread then rebuilds the
     * player and starts playback.
     */
    public void setTheme() {
        if (application.isFromSdCardAudio) {
            lockRunnable.play();
        } else {
            // The copy and the prepare run off the main thread. Only reinitMusic and play, which
            // touch views and the player field, go back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream os;
                    ThemeData selectedTheme = application.selectedTheme;
                    try {
                        try {
                            // API 30 and later use getDirectoryV30 with this context, and older
                            // versions use getDirectory. Any exception falls back to
                            // getFileDirectory.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                tempFile = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_SingleVideoEdit.this, "temp_audio"), "temp.mp3");
                            } else {
                                tempFile = new File(AppDirectories.getDirectory("temp_audio"), "temp.mp3");
                            }
                        } catch (Exception e2) {
                            tempFile = new File(AppDirectories.getFileDirectory(Activity_ShortReel_SingleVideoEdit.this,"temp_audio"),"temp.mp3");
                        }
                        // The old temp.mp3 is deleted first, so the copy never appends to a
                        // previous theme's audio.
                        if (tempFile.exists()) {
                            FileUtils.deleteFile(tempFile);
                        }
                        // selectedTheme comes from the application object. If it is null, the call
                        // throws and the catch skips setting new MusicData.
                        InputStream is = getResources().openRawResource(selectedTheme.getThemeMusic());
                        os = new FileOutputStream(tempFile);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int length = is.read(buffer);
                            // read returns -1 at end of stream. Stopping on any value at or below
                            // 0 ends the copy there.
                            if (length <= 0) {
                                break;
                            }
                            os.write(buffer, 0, length);
                        }
                        is.close();
                        os.close();
                        // A throwaway player used only to measure the copied file. prepare() is
                        // synchronous, so getDuration is valid on the next lines.
                        MediaPlayer mp = new MediaPlayer();
                        mp.setDataSource(tempFile.getAbsolutePath());
                        mp.setAudioStreamType(3);
                        mp.prepare();
                        // The new MusicData points at temp.mp3, and reinitMusic later opens the
                        // player from that path.
                        final MusicData musicData = new MusicData();
                        musicData.track_data = tempFile.getAbsolutePath();
                        musicData.track_duration = mp.getDuration();
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                musicData.track_duration = mp.getDuration();
                                mp.stop();
                                mp.release();
                            }
                        });
                        musicData.track_Title = "temp";
                        // Published on the background thread and read on the UI thread by
                        // reinitMusic after the hop below.
                        application.setMusicData(musicData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Runs even if copying failed. In that case reinitMusic uses whatever
                    // MusicData the application already held.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The thread can outlive the activity. This check keeps it from
                            // creating a player or posting the heartbeat for a destroyed screen.
                            if (isDestroyed()) {
                                return;
                            }
                            reinitMusic();
                            lockRunnable.play();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Routes every tool, panel and adjustment click. video_clicker toggles playback, and every
     * other id first marks strimgselect as "extra_from_preview" and then switches on the id.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.video_clicker) {
            strimgselect = "extra_from_preview";
            switch (id) {
                case R.id.ibAddDuration:
                    Time_Color();
                    // Only the duration tab pauses playback. The pick in DurationAdapter resumes
                    // it.
                    lockRunnable.pause();
                    lin_main_first.setVisibility(View.VISIBLE);
                    lin_main_second.setVisibility(View.GONE);
                    relativeDuration.setVisibility(View.VISIBLE);
                    removeImageViewControll();
                    removeImageViewControllText();
                    break;

                case R.id.ibAddMusic:
                    Addmusic_Color();
                    lin_main_first.setVisibility(View.VISIBLE);
                    lin_main_second.setVisibility(View.GONE);
                    relativeDuration.setVisibility(View.VISIBLE);
                    removeImageViewControll();
                    removeImageViewControllText();
                    // Set before any ad path, because the interstitial callbacks read it to decide
                    // which screen to open afterwards.
                    next_view = 1;
                    if (ads_flag) {
                        try {
                            // The saved counter counts down between interstitials, and fbFreq is
                            // the interval. With fbFreq 3 and a counter of 3: 3 % 3 == 0 shows an
                            // ad and saves 2. Next, 2 becomes 1 and opens directly. Next, 1
                            // becomes 0, which resets to 3 and opens directly. So an ad shows on
                            // every third tap. All four ad-gated buttons share this counter. An
                            // fbFreq of 0 throws ArithmeticException, which the catch swallows, so
                            // nothing opens.
                            int value = AdConfig.LoadInterFreqPlusString(this);
                            int fbFreq = AdConfig.LoadInterFreqString(this);

                            // Only a multiple of fbFreq shows an ad. The counter is stored as
                            // value - 1, so the next tap skips the ad.
                            if (value % fbFreq == 0) {
                                AdConfig.SaveInterFreqPlusPref(value - 1, this);
                                ad_dial();
                                loadGoogleInterstitialAd();
                            } else {
                                value = value - 1;
                                // A counter that reaches 0 is set back to fbFreq rather than
                                // stored as 0, so the next tap satisfies the modulo test.
                                if (value == 0) {
                                    AdConfig.SaveInterFreqPlusPref(fbFreq, this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(value, this);
                                }
                                startActivityForResult(new Intent(this, Activity_ShortReel_MusicList.class), 101);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        startActivityForResult(new Intent(this, Activity_ShortReel_MusicList.class), 101);
                    }
                    break;


                // Opens the border list with the same ad countdown as music. The border screen is
                // started without a request code, so nothing returns through onActivityResult.
                case R.id.ibFrame:
                    Frame_Color();
                    lin_main_first.setVisibility(View.VISIBLE);
                    lin_main_second.setVisibility(View.GONE);
                    relativeDuration.setVisibility(View.VISIBLE);
                    removeImageViewControll();
                    removeImageViewControllText();
                    // 4 sends the post-ad dispatch to the border list.
                    next_view = 4;
                    if (ads_flag) {
                        try {
                            int value = AdConfig.LoadInterFreqPlusString(this);
                            int fbFreq = AdConfig.LoadInterFreqString(this);

                            if (value % fbFreq == 0) {
                                AdConfig.SaveInterFreqPlusPref(value - 1, this);
                                ad_dial();
                                loadGoogleInterstitialAd();
                            } else {
                                value = value - 1;
                                if (value == 0) {
                                    AdConfig.SaveInterFreqPlusPref(fbFreq, this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(value, this);
                                }
                                Intent intent = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_BorderList.class);
                                intent.putExtra("VM_Border_Intent", "VM_Single_Border");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        Intent intent = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_BorderList.class);
                        intent.putExtra("VM_Border_Intent", "VM_Single_Border");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    break;

                case R.id.ibTheme:
                    Theme_Color();
                    lin_main_first.setVisibility(View.VISIBLE);
                    lin_main_second.setVisibility(View.GONE);
                    relativeDuration.setVisibility(View.VISIBLE);
                    removeImageViewControll();
                    removeImageViewControllText();
                    // The theme list always opens without an ad, and its title returns under
                    // request code 102.
                    startActivityForResult(new Intent(this, Activity_ShortReel_ThemeEffectList.class), 102);
                    break;

                case R.id.ibSticker:
                    Sticker_Color();
                    lin_main_first.setVisibility(View.GONE);
                    lin_main_second.setVisibility(View.VISIBLE);
                    rel_overlay.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.VISIBLE);
                    rel_text.setVisibility(View.GONE);
                    removeImageViewControll();
                    removeImageViewControllText();
                    break;

                case R.id.ibAddText:
                    Addtext_Color();
                    lin_main_first.setVisibility(View.GONE);
                    lin_main_second.setVisibility(View.VISIBLE);
                    rel_overlay.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.GONE);
                    rel_text.setVisibility(View.VISIBLE);
                    removeImageViewControll();
                    removeImageViewControllText();
                    break;

                case R.id.ibOverFrame:
                    Overlay_Color();
                    lin_main_first.setVisibility(View.GONE);
                    lin_main_second.setVisibility(View.VISIBLE);
                    rel_overlay.setVisibility(View.VISIBLE);
                    rel_sticker.setVisibility(View.GONE);
                    rel_text.setVisibility(View.GONE);
                    removeImageViewControll();
                    removeImageViewControllText();
                    // Overlay opacity controls are shown only when an overlay bitmap is set, the
                    // same rule setOverlay applies.
                    if (Bitmap_Overlay != null) {
                        sbOverlay.setVisibility(View.VISIBLE);
                        txt_opacity_overlay.setVisibility(View.VISIBLE);
                        lin_addOverlay_minus.setVisibility(View.VISIBLE);
                        lin_addOverlay_plus.setVisibility(View.VISIBLE);
                    } else {
                        sbOverlay.setVisibility(View.GONE);
                        txt_opacity_overlay.setVisibility(View.GONE);
                        lin_addOverlay_minus.setVisibility(View.GONE);
                        lin_addOverlay_plus.setVisibility(View.GONE);
                    }
                    break;

                // Opens the overlay list with CLEAR_TOP and no request code, so no overlay result
                // reaches onActivityResult.
                case R.id.lin_addOverlay:
                    removeImageViewControll();
                    removeImageViewControllText();
                    Intent intent = new Intent(this, Activity_ShortReel_OverlayList.class);
                    intent.putExtra("VM_Overlay_Intent", "VM_Single_Overlay");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;

                case R.id.lin_addOverlay_minus:
                    removeImageViewControll();
                    removeImageViewControllText();
                    int progress = sbOverlay.getProgress();
                    // The minus step must not drop below 0. A value under 5 stays as it is: 3
                    // remains 3, while 7 becomes 2. return skips the break and ends onClick.
                    if ((progress - Seekbar_Default_Value) < 0) {
                        return;
                    } else {
                        sbOverlay.setProgress(progress - Seekbar_Default_Value);
                        // The alpha is set directly as well as through the bar's listener, so the
                        // image follows even if the listener's call changes.
                        ivOverFrame.setImageAlpha(progress - Seekbar_Default_Value);
                    }
                    break;

                case R.id.lin_addOverlay_plus:
                    removeImageViewControll();
                    removeImageViewControllText();
                    int mProgress = sbOverlay.getProgress();
                    // The plus step is bounded by the bar's max. With max 255: 250 becomes 255,
                    // and 252 stays 252.
                    if ((mProgress + Seekbar_Default_Value) > sbOverlay.getMax()) {
                        return;
                    } else {
                        sbOverlay.setProgress(mProgress + Seekbar_Default_Value);
                        ivOverFrame.setImageAlpha(mProgress + Seekbar_Default_Value);
                    }
                    break;
                case R.id.lin_addSticker:
                    removeImageViewControll();
                    removeImageViewControllText();
                    // 3 sends the post-ad dispatch to the sticker list, whose result comes back as
                    // request 99.
                    next_view = 3;
                    if (ads_flag) {
                        try {
                            int value = AdConfig.LoadInterFreqPlusString(this);
                            int fbFreq = AdConfig.LoadInterFreqString(this);

                            if (value % fbFreq == 0) {
                                AdConfig.SaveInterFreqPlusPref(value - 1, this);

                                ad_dial();
                                loadGoogleInterstitialAd();

                            } else {
                                value = value - 1;
                                if (value == 0) {
                                    AdConfig.SaveInterFreqPlusPref(fbFreq, this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(value, this);
                                }
                                Intent in = new Intent(this, Activity_ShortReel_StickerList.class);
                                in.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Single_StrAdd");
                                startActivityForResult(in, 99);

                            }

                        } catch (Exception e) {

                        }
                    } else {
                        Intent in = new Intent(this, Activity_ShortReel_StickerList.class);
                        in.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Single_StrAdd");
                        startActivityForResult(in, 99);
                    }
                    break;

                case R.id.lin_addSticker_fav:
                    removeImageViewControll();
                    removeImageViewControllText();
                    // 2 sends the post-ad dispatch to the favourite sticker list, which is started
                    // without a request code.
                    next_view = 2;
                    if (ads_flag) {
                        try {
                            int value = AdConfig.LoadInterFreqPlusString(this);
                            int fbFreq = AdConfig.LoadInterFreqString(this);

                            if (value % fbFreq == 0) {
                                AdConfig.SaveInterFreqPlusPref(value - 1, this);

                                ad_dial();
                                loadGoogleInterstitialAd();

                            } else {
                                value = value - 1;
                                if (value == 0) {
                                    AdConfig.SaveInterFreqPlusPref(fbFreq, this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(value, this);
                                }
                                Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerFavList.class);
                                in.putExtra("ShortReel_StrFav_Intent", "ShortReel_Single_StrFav");
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                            }
                        } catch (Exception e) {

                        }

                    } else {
                        Intent in = new Intent(Activity_ShortReel_SingleVideoEdit.this, Activity_ShortReel_StickerFavList.class);
                        in.putExtra("ShortReel_StrFav_Intent", "ShortReel_Single_StrFav");
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    }

                    break;

                case R.id.lin_addText:
                    removeImageViewControll();
                    removeImageViewControllText();
                    // The text editor opens without an ad and without a request code.
                    Intent in = new Intent(this, Activity_ShortReel_TextEditor.class);
                    in.putExtra("ShortReel_Text_Intent", "ShortReel_Single_TextAdd");
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    break;

                case R.id.lin_addText_minus:
                    // Unlike the overlay minus step, a text value under 5 is clamped to 0.
                    // Example: 3 becomes 0, and the bar's listener then applies 0 to the selected
                    // texts.
                    int progress1 = sbText.getProgress();
                    if ((progress1 - Seekbar_Default_Value) < 0) {
                        sbText.setProgress(0);
                    } else {
                        sbText.setProgress(progress1 - Seekbar_Default_Value);
                        View child;
                        int size = canvasText.getChildCount();
                        for (int i = 0; i < size; i++) {
                            child = canvasText.getChildAt(i);
                            if (child instanceof StickerView) {
                                StickerView stickerView = (StickerView) child;
                                if (stickerView.getBorderVisbilty()) {
                                    // Applies the new opacity to each bordered text, that is the
                                    // selected ones. Unselected texts keep their own values.
                                    stickerView.settransparency(progress1 - Seekbar_Default_Value);
                                }
                            }
                        }
                    }

                    break;

                case R.id.lin_addText_plus:
                    int mprogress1 = sbText.getProgress();
                    // Above the bar's max the tap does nothing, for example 252 with max 255.
                    if ((mprogress1 + Seekbar_Default_Value) > sbText.getMax()) {
                        return;
                    } else {
                        sbText.setProgress(mprogress1 + Seekbar_Default_Value);
                        View child;
                        int size = canvasText.getChildCount();
                        for (int i = 0; i < size; i++) {
                            child = canvasText.getChildAt(i);
                            if (child instanceof StickerView) {
                                StickerView stickerView = (StickerView) child;
                                if (stickerView.getBorderVisbilty()) {
                                    stickerView.settransparency(mprogress1 + Seekbar_Default_Value);
                                }
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        } else if (lockRunnable.isPause()) {
            // The video_clicker tap toggles playback based on PlaybackController's flag.
            lockRunnable.play();
        } else {
            lockRunnable.pause();
        }
    }

    /**
     * Drives preview playback. isPause is the single flag read by onClick and by run(). pause()
     * stops the effect and music and fades the play icon in, and play() restarts them, posts the
     * heartbeat and fades the icon out. run() only re-posts itself every 60 ms while not paused
     * and does no other work per tick.
     */
    public final class PlaybackController implements Runnable {
        boolean isPause = false;

        public boolean isPause() {
            return isPause;
        }

        /**
         * The flag is set first, so a heartbeat already queued stops re-posting on its next run.
         */
        public void pause() {
            isPause = true;
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
            pauseMusic();
            // Fades the play/pause icon from invisible to fully visible over 500 ms, and fillAfter
            // keeps it shown.
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            imagePlayPause.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    imagePlayPause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }

        /**
         * A full stop. It pauses, resets sProgress, stops the player, and rebuilds it through
         * reinitMusic so the next play starts the track from the beginning.
         */
        public void stop() {

            pause();
            sProgress = 0;
            if(mPlayer != null){
                // A stopped MediaPlayer cannot simply be restarted, which is why reinitMusic
                // follows.
                mPlayer.stop();
            }
            // Uses the application's MusicData. Without it, the stopped player is left in place.
            reinitMusic();
        }

        /**
         * Clears the pause flag, restarts the animation and music, and posts the heartbeat with a
         * 60 ms delay.
         */
        public void play() {
            isPause = false;
            if (playingAnimation != null) {
                playingAnimation.start();
            }
            playMusic();
            // Each play() posts one more chain of the same runnable. onDestroy's removeCallbacks
            // removes all pending posts of it at once.
            Activity_ShortReel_SingleVideoEdit.this.handler.postDelayed(
                    Activity_ShortReel_SingleVideoEdit.this.lockRunnable, Math.round(seconds * 30.0f)
            );

            // The reverse fade, from visible to hidden, ends by making the icon INVISIBLE so it no
            // longer shows over the preview.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    imagePlayPause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imagePlayPause.setVisibility(View.INVISIBLE);
                }
            });
            imagePlayPause.startAnimation(animation);
        }

        @Override
        public void run() {
            if (!isPause) {
                // Re-posts itself with the same 60 ms delay. The chain ends the first time it runs
                // while paused.
                Activity_ShortReel_SingleVideoEdit.this.handler.postDelayed(Activity_ShortReel_SingleVideoEdit.this.lockRunnable, Math.round(seconds * 30.0f));
            }
        }
    }

    /**
     * Saving order: stop playback and the effect, deselect all items so borders are not captured,
     * swap the done button for a spinner, render canvasView, write the PNG, then show the
     * watermark dialog, which leads to viewProgressActivity.
     */
    public void saveVideo() {


        // stop() rather than pause() also rebuilds the player from the start of the track.
        lockRunnable.stop();
        playingAnimation.stop();
        // Borders mark selection only. Turning them off before capture keeps them out of the saved
        // image.
        removeImageViewControll();
        removeImageViewControllText();
        lin_ok.setVisibility(View.GONE);
        ProgressBarsaveData.setVisibility(View.VISIBLE);
        // Captured at VIDEO_MAKER_WIDTH x VIDEO_MAKER_HEIGHT by loadBitmapFromView and kept in
        // BitNewBorder.
        BitNewBorder = loadBitmapFromView(canvasView);
        saveThemeFile(BitNewBorder);

        // onResume restores the done button when the user comes back.
        watermarkDialog();
    }

    /**
     * Writes the captured bitmap as full-quality PNG to temp/shortreelborder.png and keeps the
     * file in FrameFile. The directory depends on the API level, as in setTheme. An IOException is
     * printed, and the flow goes on to the watermark dialog anyway.
     */
    public void saveThemeFile(Bitmap mBitmap) {
        try {
            // API 30 and later use getDirectoryV30 with this context, and older versions use
            // getDirectory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                FrameFile = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_SingleVideoEdit.this, "temp"), "shortreelborder.png");
            } else {
                FrameFile = new File(AppDirectories.getDirectory("temp"), "shortreelborder.png");
            }
            FileOutputStream out = new FileOutputStream(FrameFile);

            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Together with last_progress it gives the delay before the progress screen opens.
     */
    int pro_total;

    /**
     * Shows a non-cancellable "creating" dialog, then after the computed delay dismisses it, sets
     * the zip path pattern and opens the progress activity. Both callers, the skip button and the
     * ad callbacks, reach the progress screen only through here.
     */
    public void viewProgressActivity() {
        progressDialog1 = new ProgressDialog(Activity_ShortReel_SingleVideoEdit.this);
        progressDialog1.setTitle(getResources().getString(R.string.video_creating));
        progressDialog1.setMessage(getResources().getString(R.string.processing));
        progressDialog1.setCancelable(false);
        progressDialog1.show();
        // Delay in ms from the seconds difference. With pro_total and last_progress both 0 it is
        // 0, so the runnable is posted to run as soon as possible.
        int mills = (pro_total - last_progress) * 1000;
        // A Handler created here on the main thread, so the dialog is dismissed and the activity
        // started on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog1.dismiss();
                loadProgress();
                // The intent is built with the application context but started from this activity,
                // so no new-task flag is needed.
                Intent mIntent = new Intent(application, Activity_ShortReel_SingleVideoProgress.class);
                startActivity(mIntent);
            }
        }, mills);
    }

    /**
     * Makes the working copy of the photo. The background step stretches userSelectedBitmap to the
     * video size and writes it into the app-private "temp" directory. The UI step then either
     * points AppDirectories.selectedPhotoPath at the copy or shows an error and closes the screen.
     */
    public final class PrepareImageTask extends AsyncTask<Void, Integer, TaskResult> {

        /**
         * progressDialog, built in onCreate, blocks the screen while the copy is made.
         */
        @Override
        public void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Scaling or writing errors are caught and printed but not recorded in result. In those
         * cases photoPath stays null, and onPostExecute treats that as the error.
         */
        @Override
        public TaskResult doInBackground(Void... params) {
            TaskResult result = new TaskResult();

            try {
                // Stretches to the exact video size without keeping the aspect ratio. A photo of a
                // different shape is distorted here.
                Bitmap toUpload = scaleBitmap(userSelectedBitmap, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT);
                // PNG data is written under the name tempPic.jpg.
                photoPath = writeImageToInternalStorage(Activity_ShortReel_SingleVideoEdit.this, toUpload, "temp", "tempPic.jpg");
            } catch (Throwable th) {
                th.printStackTrace();
            }

            // result.setError is reached only if publishProgress itself throws.
            try {
                publishProgress(100);

            } catch (Exception e) {
                result.setError(e);
                publishProgress(1);
            }

            return result;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the UI thread after the background step.
         */
        @Override
        public void onPostExecute(TaskResult result) {
            progressDialog.dismiss();


            // Success needs both no recorded error and a written file. A null photoPath alone is
            // enough to show the error.
            if (!result.hasError() && photoPath != null) {
                AppDirectories.selectedPhotoPath = photoPath;
            } else {
                Toast.makeText(
                        Activity_ShortReel_SingleVideoEdit.this,
                        getResources().getString(R.string.select_error),
                        Toast.LENGTH_SHORT
                ).show();
                // Ends the screen after the error toast, since editing needs the prepared photo.
                finish();
            }
        }
    }

    /**
     * Handles back without calling super. It clears the shared image list, sets isBreak and
     * finishes, and any exception is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            application.videoImages.clear();
            // Set to true on leaving, the opposite of the false set in onCreate.
            Activity_ShortReel_AppSystem.isBreak = true;
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Restores the done button and hides the saving spinner, for example when the user returns
     * from the progress screen after saveVideo swapped them.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ProgressBarsaveData.setVisibility(View.GONE);
            lin_ok.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Leaving the foreground pauses the effect and music, and the heartbeat chain stops at its
     * next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            lockRunnable.pause();
        } catch (Exception e) {

        }
    }


    /**
     * Cleanup when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending post of the heartbeat runnable, then releases the player so no
        // audio outlives the activity.
        handler.removeCallbacks(lockRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

}
