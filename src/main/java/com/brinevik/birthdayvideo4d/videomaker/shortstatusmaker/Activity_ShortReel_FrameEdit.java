/*
 * Lets the user fill a photo frame, held in AppConstants.add_photo_frame and shown in imgBack,
 * with a picked or captured photo, then add tone-curve effects, stickers and text before saving a
 * PNG and opening the share screen. A photo from the picker or camera is copied or compressed to a
 * working file, sent to a crop screen, and drawn into the pinch widget; only then does
 * check_gallery unlock the effect, sticker, text and save tools. Stickers and text are
 * StickerViews that static methods add to two static overlay layouts, so onCreate must run before
 * either method is called. Interstitial ads are paced by a stored counter, and whether or not one
 * shows, control ends at the screen chosen by next_view. Saving renders relMain on the UI thread
 * and writes the PNG on a background thread.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelEffectAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelEffectListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerTouchListener;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.ImageCompressor;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.ItemClickHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.widget_shortreel_folder.ShortReel_Widget_TouchView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.DisplayUtils;
import app.util.RtlUtils;
import app.util.ComponentInfo;
import app.util.TextColorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;


/**
 * The activity is itself an OnTouchListener whose onTouch drags, pinch-scales and rotates an
 * ImageView through matrix; imgBack gets its own separate listener in onCreate.
 */
@SuppressLint({"ServiceCast", "SdCardPath","SimpleDateFormat", "StaticFieldLeak"})
public class Activity_ShortReel_FrameEdit extends AppCompatActivity implements View.OnTouchListener {

    // The sticker list uses 99 and the camera uses REQUEST_CAMERA.
    public static final int REQUEST_CODE_GALLERY      = 0x1;
    // Request code for the crop screen; its result decodes mFileTemp into the pinch widget and
    // unlocks the editing tools.
    public static final int REQUEST_CODE_CROP_IMAGE   = 0x3;
    // Name of the working file that onCreate first places in external storage or the app files
    // directory; gallery and camera results later point mFileTemp at other files.
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    // Only its width and height are read here, to place the rotation pivot in onTouch.
    ImageView imgEf;
    // Root of the composed picture that loadBitmapFromView renders for saving. It is static, so it
    // holds the views from the most recent onCreate.
    static RelativeLayout relMain;
    private ShortReel_Widget_TouchView multiTouchView;
    // Overlay that addSticker fills with StickerViews; its children are scanned to hide selection
    // borders and to apply opacity to the bordered sticker.
    static RelativeLayout canvasSticker;
    // Overlay for text images from addText, handled like canvasSticker but driven by sbText and
    // the plus and minus buttons.
    static RelativeLayout canvasText;
    ImageView trans;
    // Chosen in saveImage: an SDK 30+ directory from AppDirectories.getDirectoryV30, otherwise
    // AppDirectories.getDirectory, both under ShortReel_Frame_Img.
    File saveDirectory;
    // Base name of the last saved PNG without extension. saveImage sets it on the background
    // thread and sets it to null when writing fails; onPostExecute and the ad callbacks append
    // .png before passing it to the share screen.
    String name;
    int width, height;
    public static ImageView imgBack,img_dialog_close;
    KProgressHUD kProgressHUD;
    // bmEffect takes the render made by the done button, and NewBitMap takes the filtered frame
    // that an effect tap shows in imgBack.
    Bitmap bmEffect, NewBitMap;
    // Read once in onCreate from default preferences under AppConstants.isActive_Ads, defaulting
    // to true; when false, every navigation skips the ad pacing.
    boolean ads_flag;
    SharedPreferences sharedPreference;
    SharedPreferences pref;
    public AppPrefs prefs;


    // Set to this activity in onCreate; the static addSticker and addText use it to build
    // StickerViews and convert dp to pixels.
    static Context context;
    // Step used by the text opacity plus and minus buttons: with progress 100, minus gives 95 and
    // plus gives 105.
    static int Seekbar_Default_Value = 5;


    // Progress is the opacity of the sticker whose border is visible. The seek bar listener pushes
    // each change to that sticker, and a sticker tap loads that sticker's stored opacity back into
    // the bar.
    public static SeekBar sbSticker;
    public static TextView txt_opacity_sticker;
    // Text counterpart of sbSticker, also moved in steps of Seekbar_Default_Value by
    // lin_addText_minus and lin_addText_plus.
    public static SeekBar sbText;
    public static TextView txt_opacity_text;

    //Bottom Layout Add Sticker,Effect and Add Text..
    LinearLayout imgText, imgEffect, imgSticker;
    // Bottom panels: at most one of lin_effect, rel_select_photo, rel_sticker and rel_text is
    // shown, because each tab handler hides the other three before toggling its own.
    public static RelativeLayout lin_effect, rel_select_photo;
    public static RelativeLayout rel_sticker, rel_text, lin_addText_minus, lin_addText_plus;
    public static LinearLayout lin_addSticker, lin_addSticker_fav, lin_addText;
    RelativeLayout lin_ad_back, rel_done;

    //Effect image Selection..
    int[] thumb_sticker = {R.drawable.thumb_pack_1_1, R.drawable.thumb_pack_2_1, R.drawable.thumb_pack_3_1, R.drawable.thumb_pack_4_1,
            R.drawable.thumb_pack_5_1, R.drawable.thumb_pack_6_1, R.drawable.thumb_pack_7_1, R.drawable.thumb_pack_8_1};

    // Thumbnails of pack 1. Index i of each thumb_packN must match index i of effect_packN,
    // because a sub-list position indexes straight into the effect array; pack 8 has 12 entries
    // and packs 1 to 7 have 10.
    int[] thumb_pack1 = {R.drawable.thumb_pack_1_1, R.drawable.thumb_pack_1_2, R.drawable.thumb_pack_1_3, R.drawable.thumb_pack_1_4,
            R.drawable.thumb_pack_1_5, R.drawable.thumb_pack_1_6, R.drawable.thumb_pack_1_7, R.drawable.thumb_pack_1_8,
            R.drawable.thumb_pack_1_9, R.drawable.thumb_pack_1_10};

    int[] thumb_pack2 = {R.drawable.thumb_pack_2_1, R.drawable.thumb_pack_2_2, R.drawable.thumb_pack_2_3, R.drawable.thumb_pack_2_4,
            R.drawable.thumb_pack_2_5, R.drawable.thumb_pack_2_6, R.drawable.thumb_pack_2_7, R.drawable.thumb_pack_2_8,
            R.drawable.thumb_pack_2_9, R.drawable.thumb_pack_2_10};

    int[] thumb_pack3 = {R.drawable.thumb_pack_3_1, R.drawable.thumb_pack_3_2, R.drawable.thumb_pack_3_3, R.drawable.thumb_pack_3_4,
            R.drawable.thumb_pack_3_5, R.drawable.thumb_pack_3_6, R.drawable.thumb_pack_3_7, R.drawable.thumb_pack_3_8,
            R.drawable.thumb_pack_3_9, R.drawable.thumb_pack_3_10};

    int[] thumb_pack4 = {R.drawable.thumb_pack_4_1, R.drawable.thumb_pack_4_2, R.drawable.thumb_pack_4_3, R.drawable.thumb_pack_4_4,
            R.drawable.thumb_pack_4_5, R.drawable.thumb_pack_4_6, R.drawable.thumb_pack_4_7, R.drawable.thumb_pack_4_8,
            R.drawable.thumb_pack_4_9, R.drawable.thumb_pack_4_10};

    int[] thumb_pack5 = {R.drawable.thumb_pack_5_1, R.drawable.thumb_pack_5_2, R.drawable.thumb_pack_5_3, R.drawable.thumb_pack_5_4,
            R.drawable.thumb_pack_5_5, R.drawable.thumb_pack_5_6, R.drawable.thumb_pack_5_7, R.drawable.thumb_pack_5_8,
            R.drawable.thumb_pack_5_9, R.drawable.thumb_pack_5_10};

    int[] thumb_pack6 = {R.drawable.thumb_pack_6_1, R.drawable.thumb_pack_6_2, R.drawable.thumb_pack_6_3, R.drawable.thumb_pack_6_4,
            R.drawable.thumb_pack_6_5, R.drawable.thumb_pack_6_6, R.drawable.thumb_pack_6_7, R.drawable.thumb_pack_6_8,
            R.drawable.thumb_pack_6_9, R.drawable.thumb_pack_6_10};

    int[] thumb_pack7 = {R.drawable.thumb_pack_7_1, R.drawable.thumb_pack_7_2, R.drawable.thumb_pack_7_3, R.drawable.thumb_pack_7_4,
            R.drawable.thumb_pack_7_5, R.drawable.thumb_pack_7_6, R.drawable.thumb_pack_7_7, R.drawable.thumb_pack_7_8,
            R.drawable.thumb_pack_7_9, R.drawable.thumb_pack_7_10};

    int[] thumb_pack8 = {R.drawable.thumb_pack_8_1, R.drawable.thumb_pack_8_2, R.drawable.thumb_pack_8_3, R.drawable.thumb_pack_8_4,
            R.drawable.thumb_pack_8_5, R.drawable.thumb_pack_8_6, R.drawable.thumb_pack_8_7, R.drawable.thumb_pack_8_8,
            R.drawable.thumb_pack_8_9, R.drawable.thumb_pack_8_10, R.drawable.thumb_pack_8_11, R.drawable.thumb_pack_8_12};

    // Raw tone-curve files read by GPUImageToneCurveFilter when a sub-effect thumbnail of pack 1
    // is tapped; the other effect_pack arrays follow the same pattern for packs 2 to 8.
    int[] effect_pack1 = {R.raw.pack1_1, R.raw.pack1_2, R.raw.pack1_3, R.raw.pack1_4, R.raw.pack1_5, R.raw.pack1_6, R.raw.pack1_7, R.raw.pack1_8, R.raw.pack1_9, R.raw.pack1_10};
    int[] effect_pack2 = {R.raw.pack2_1, R.raw.pack2_2, R.raw.pack2_3, R.raw.pack2_4, R.raw.pack2_5, R.raw.pack2_6, R.raw.pack2_7, R.raw.pack2_8, R.raw.pack2_9, R.raw.pack2_10};
    int[] effect_pack3 = {R.raw.pack3_1, R.raw.pack3_2, R.raw.pack3_3, R.raw.pack3_4, R.raw.pack3_5, R.raw.pack3_6, R.raw.pack3_7, R.raw.pack3_8, R.raw.pack3_9, R.raw.pack3_10};
    int[] effect_pack4 = {R.raw.pack4_1, R.raw.pack4_2, R.raw.pack4_3, R.raw.pack4_4, R.raw.pack4_5, R.raw.pack4_6, R.raw.pack4_7, R.raw.pack4_8, R.raw.pack4_9, R.raw.pack4_10};
    int[] effect_pack5 = {R.raw.pack5_1, R.raw.pack5_2, R.raw.pack5_3, R.raw.pack5_4, R.raw.pack5_5, R.raw.pack5_6, R.raw.pack5_7, R.raw.pack5_8, R.raw.pack5_9, R.raw.pack5_10};
    int[] effect_pack6 = {R.raw.pack6_1, R.raw.pack6_2, R.raw.pack6_3, R.raw.pack6_4, R.raw.pack6_5, R.raw.pack6_6, R.raw.pack6_7, R.raw.pack6_8, R.raw.pack6_9, R.raw.pack6_10};
    int[] effect_pack7 = {R.raw.pack7_1, R.raw.pack7_2, R.raw.pack7_3, R.raw.pack7_4, R.raw.pack7_5, R.raw.pack7_6, R.raw.pack7_7, R.raw.pack7_8, R.raw.pack7_9, R.raw.pack7_10};
    int[] effect_pack8 = {R.raw.pack8_1, R.raw.pack8_2, R.raw.pack8_3, R.raw.pack8_4, R.raw.pack8_5, R.raw.pack8_6, R.raw.pack8_7, R.raw.pack8_8, R.raw.pack8_9, R.raw.pack8_10, R.raw.pack8_11, R.raw.pack8_12};

    // ad_effect_view lists one thumbnail per pack (thumb_sticker), and ad_sub_effect_view lists
    // the effects of the tapped pack.
    RecyclerView ad_effect_view, ad_sub_effect_view;
    public static LinearLayout lin_gallery, lin_camera;
    LinearLayout gallery;

    // Non-cancelable save progress dialog created in SaveImageTask.onPreExecute and dismissed in
    // onPostExecute, reached through the static getter and setter.
    private Dialog pDialog;
    // Request code for the system camera; the photo is written to the file at pictureFilePath,
    // then compressed and cropped.
    protected static final int REQUEST_CAMERA = 100;
    // Compresses the camera photo into a new file that becomes mFileTemp before cropping.
    ImageCompressor mCompressor;
    // Working image handed to the crop screen by path and decoded after cropping; set in onCreate,
    // then replaced by each gallery copy or compressed camera file.
    private File mFileTemp;
    // Path of the temp file the camera writes into, recorded by getPictureFile before the camera
    // starts and read back in the REQUEST_CAMERA result.
    private String pictureFilePath;
    // 0 until a cropped photo has been placed, then 1; the effect, sticker, text and done handlers
    // refuse with a toast while it is 0.
    int check_gallery = 0;
    // Raw stream of the tone-curve file chosen last; it is closed right after the filter reads it.
    InputStream in;
    // matrix is the live transform applied in onTouch, and savedMatrix is its copy from the start
    // of a gesture; each move rebuilds matrix from savedMatrix rather than adding to it.
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    // Destination after an interstitial: 1 opens the favourite sticker list, 2 the sticker list
    // for result 99, 3 the share screen with the saved name. The ad callbacks read it, so it must
    // be set before loadGoogleInterstitialAd.
    int next_view = 0;
    InterstitialAd mInterstitialAd;
    ImageView img_Gallery, img_Theme, img_Sticker, img_Addtext;
    TextView txt_Gallery, txt_Theme, txt_Sticker, txt_Addtext;
    // Key of the pack tapped in ad_effect_view, from pack1 to pack8; the sub-list click handler
    // picks the effect array with it.
    String str_pack;


    // Highlights the Add Text tab. Each of the four tab-colour methods sets its own label to
    // newgreen with the highlighted icon variant, and sets the other three to white with their
    // plain icons, so exactly one tab looks selected.
    public void Addtext_Color() {
        txt_Gallery.setTextColor(ContextCompat.getColor(txt_Gallery.getContext(), R.color.white));
        img_Gallery.setImageResource(R.drawable.ic_gallery);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);

        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);

        TextColorHelper.setTextColorRes(txt_Addtext, R.color.newgreen);
        img_Addtext.setImageResource(R.drawable.ic_add_text1);
    }

    // Highlights the Gallery tab and resets the effect, sticker and text tabs.
    public void Gallery_Color() {
        txt_Gallery.setTextColor(ContextCompat.getColor(txt_Gallery.getContext(), R.color.newgreen));
        img_Gallery.setImageResource(R.drawable.ic_gallery1);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);

        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);

        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }

    // Highlights the Sticker tab and resets the gallery, effect and text tabs.
    public void Sticker_Color() {
        txt_Gallery.setTextColor(ContextCompat.getColor(txt_Gallery.getContext(), R.color.white));
        img_Gallery.setImageResource(R.drawable.ic_gallery);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);

        TextColorHelper.setTextColorRes(txt_Sticker, R.color.newgreen);
        img_Sticker.setImageResource(R.drawable.ic_shape1);

        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }

    // Highlights the effect tab and resets the gallery, sticker and text tabs.
    public void Theme_Color() {
        txt_Gallery.setTextColor(ContextCompat.getColor(txt_Gallery.getContext(), R.color.white));
        img_Gallery.setImageResource(R.drawable.ic_gallery);

        TextColorHelper.setTextColorRes(txt_Theme, R.color.newgreen);
        img_Theme.setImageResource(R.drawable.ic_effect_img1);

        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);

        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }


    // Shows a spinning, cancellable progress HUD over a half-dimmed screen and keeps it in
    // kProgressHUD, so that every ad callback can dismiss it and clear the field. Cancelling it
    // does not stop the ad request.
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


    // Loads one interstitial with the unit ID from AdConfig. When it loads it is shown at once;
    // when the load fails, or when the shown ad is dismissed or fails to show, the HUD is closed
    // and the screen chosen by next_view opens. Whatever happens with the ad, the user reaches the
    // same destination, and the same three-way routing is repeated in each of these callbacks.
    public void loadGoogleInterstitialAd() {
        String inter_ad_id = AdConfig.LoadInterstitialString(this);
        AdRequest.Builder builder = new AdRequest.Builder();
        InterstitialAd.load(this, inter_ad_id, builder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Failed load: nothing can be shown, so the routing runs at once.
                mInterstitialAd = null;

                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                    kProgressHUD = null;
                }

                // Routing shared by all three end states; a next_view of 0 or any other value
                // opens nothing.
                if (next_view == 1) {
                    Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerFavList.class);
                    intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Frame_StrFav");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (next_view == 2) {
                    Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerList.class);
                    intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Frame_StrAdd");
                    startActivityForResult(intent, 99);
                } else if (next_view == 3) {
                    Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_ShareImg.class);
                    intent.putExtra("name", name + ".png");
                    intent.putExtra("shortreel_share_img", "ShortReel_Frame_Intent");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The HUD is dismissed before show so that it does not cover the ad.
                mInterstitialAd = interstitialAd;
                if (mInterstitialAd != null) {

                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                        kProgressHUD = null;
                    }

                    mInterstitialAd.show(Activity_ShortReel_FrameEdit.this);
                }

                // The content callback is attached right after show. Dismissal and show failure
                // both route onward, so every ad that loads ends in navigation.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;

                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }

                        if (next_view == 1) {
                            Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerFavList.class);
                            intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Frame_StrFav");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (next_view == 2) {
                            Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerList.class);
                            intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Frame_StrAdd");
                            startActivityForResult(intent, 99);
                        } else if (next_view == 3) {
                            Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_ShareImg.class);
                            intent.putExtra("name", name + ".png");
                            intent.putExtra("shortreel_share_img", "ShortReel_Frame_Intent");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Show failure is treated like dismissal: clear the ad, close the HUD,
                        // continue to the chosen screen.
                        mInterstitialAd = null;

                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }

                        if (next_view == 1) {
                            Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerFavList.class);
                            intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Frame_StrFav");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (next_view == 2) {
                            Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerList.class);
                            intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Frame_StrAdd");
                            startActivityForResult(intent, 99);
                        } else if (next_view == 3) {
                            Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_ShareImg.class);
                            intent.putExtra("name", name + ".png");
                            intent.putExtra("shortreel_share_img", "ShortReel_Frame_Intent");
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


    // Copies sourceFile to destinationFile byte for byte through a 1 KB buffer, creating or
    // truncating the destination. The finally block closes both streams whether or not the copy
    // throws, and an IOException still reaches the caller.
    public static void CopyImageFile(File sourceFile, File destinationFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = null;
        try {
            out = new FileOutputStream(destinationFile);
            byte[] buf = new byte[1024];
            int len;
            // The loop runs while read returns a positive count and stops at end of stream, which
            // read reports as -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }




    // Adds a bitmap sticker centred on imgBack, 140 dp square, fully opaque and selected. It uses
    // the static views and context set in onCreate, so it must not run before onCreate. The
    // sticker is sized to canvasSticker's current width and height, so the overlay must already be
    // laid out for the bounds to be non-zero.
    public static void addSticker(String name, String type, Bitmap bitmap) {
        // The bar is reset to full opacity and shown so that it matches the new sticker, which
        // starts at OPACITY 255.
        sbSticker.setProgress(255);
        sbSticker.setVisibility(View.VISIBLE);
        txt_opacity_sticker.setVisibility(View.VISIBLE);

        int width = DisplayUtils.dpToPx(context,140);
        int height = DisplayUtils.dpToPx(context,140);

        // Centring example: if dpToPx gives 420 for 140 dp and imgBack is 1080 by 1920, pivotX is
        // 540 - 210 = 330 and pivotY is 960 - 210 = 750. Integer division happens before the float
        // cast, so odd sizes lose half a pixel.
        int centerY = imgBack.getHeight() / 2;
        float pivotX = (float)(imgBack.getWidth() / 2 - width / 2);
        float pivotY = (float)(centerY - height / 2);

        ComponentInfo info = new ComponentInfo();

        info.setPOS_X(pivotX);
        info.setPOS_Y(pivotY);
        info.setWIDTH(width);
        info.setHEIGHT(height);
        info.setROTATION(0);
        info.setRES_ID(name);
        info.setTYPE(type);
        info.setHUE(1);
        info.setOPACITY(255);


        // The view takes its position, size, rotation and opacity from info, then joins the
        // sticker overlay and learns the overlay size so it can keep within it.
        StickerView stickerView = new StickerView(context);
        stickerView.setComponentInfoBitmap(info, bitmap);
        canvasSticker.addView(stickerView);
        stickerView.setMainLayoutWH(canvasSticker.getWidth(), canvasSticker.getHeight());

        // On touch down every sticker and text border is hidden together with the opacity
        // controls; on touch up the touched sticker's panel is brought forward and the bar shows
        // its stored opacity.
        StickerTouchListener.TouchCallback sticker_TouchCallback = new StickerTouchListener.TouchCallback() {
            @Override
            public void onTouchCallback(View view) {
                removeImageViewControll();
                removeImageViewControllText();
            }

            @Override
            public void onTouchUpCallback(View view) {

                StickerView changeSticker = (StickerView) view;
                ComponentInfo stickerInfo = changeSticker.getComponentInfo();

                stickerInfo.getTYPE();
                int opacity = stickerInfo.getOPACITY();

                lin_effect.setVisibility(View.GONE);
                rel_select_photo.setVisibility(View.GONE);
                // Only the sticker panel is shown; the text seek bar and its plus and minus
                // buttons are hidden so the controls cannot act on the other overlay.
                rel_sticker.setVisibility(View.VISIBLE);
                rel_text.setVisibility(View.GONE);

                sbText.setVisibility(View.GONE);
                lin_addText_minus.setVisibility(View.GONE);
                lin_addText_plus.setVisibility(View.GONE);

                sbSticker.setVisibility(View.VISIBLE);
                txt_opacity_sticker.setVisibility(View.VISIBLE);
                // Setting the progress fires the bar listener, which reapplies this same opacity
                // to whichever sticker still shows a border.
                sbSticker.setProgress(opacity);
            }

            @Override
            public void onTouchMoveCallback(View view) {
            }
        };

        // After a delete the opacity controls are hidden, since no sticker remains selected.
        StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {

            @Override
            public void onDelete(View view) {
                sbSticker.setVisibility(View.GONE);
                txt_opacity_sticker.setVisibility(View.GONE);
            }
        };

        // Rotation is enabled for the drag listener, and the touch callbacks above run inside it.
        StickerTouchListener spriteTouch = new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(sticker_TouchCallback);
        stickerView.setOnTouchListener(spriteTouch);
        stickerView.setOnTouchCallbackListener(deleteCallback);
        stickerView.setBorderVisibility(true);

        int sticker_op = info.getOPACITY();
        sbSticker.setProgress(sticker_op);
    }


    // Same as addSticker, but the view goes into canvasText and the text opacity bar with its plus
    // and minus buttons is shown and reset to 255. It relies on the static views and context from
    // onCreate in the same way.
    public static void addText(String name, String type, Bitmap bitmap) {
        sbText.setProgress(255);
        sbText.setVisibility(View.VISIBLE);
        txt_opacity_text.setVisibility(View.VISIBLE);
        lin_addText_minus.setVisibility(View.VISIBLE);
        lin_addText_plus.setVisibility(View.VISIBLE);

        int width = DisplayUtils.dpToPx(context,140);
        int height = DisplayUtils.dpToPx(context,140);

        int centerY = imgBack.getHeight() / 2;
        float pivotX = (float)(imgBack.getWidth() / 2 - width / 2);
        float pivotY = (float)(centerY - height / 2);

        ComponentInfo info = new ComponentInfo();

        info.setPOS_X(pivotX);
        info.setPOS_Y(pivotY);
        info.setWIDTH(width);
        info.setHEIGHT(height);
        info.setROTATION(0);
        info.setRES_ID(name);
        info.setTYPE(type);
        info.setHUE(1);
        info.setOPACITY(255);

        // Sized against canvasText's current dimensions, so the overlay must be laid out first.
        StickerView stickerView = new StickerView(context);
        stickerView.setComponentInfoBitmap(info, bitmap);
        canvasText.addView(stickerView);
        stickerView.setMainLayoutWH(canvasText.getWidth(), canvasText.getHeight());

        // On touch down all selection borders are cleared; on touch up the text panel replaces the
        // other three, the sticker opacity controls are hidden, and the text bar shows this view's
        // stored opacity.
        StickerTouchListener.TouchCallback sticker_TouchCallback = new StickerTouchListener.TouchCallback() {
            @Override
            public void onTouchCallback(View view) {
                removeImageViewControll();
                removeImageViewControllText();
            }

            @Override
            public void onTouchUpCallback(View view) {

                StickerView changeSticker = (StickerView) view;
                ComponentInfo stickerInfo = changeSticker.getComponentInfo();

                stickerInfo.getTYPE();
                int opacity = stickerInfo.getOPACITY();

                lin_effect.setVisibility(View.GONE);
                rel_select_photo.setVisibility(View.GONE);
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

            @Override
            public void onTouchMoveCallback(View view) {
            }
        };

        // After a text view is deleted, its opacity bar and step buttons are hidden.
        StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
            @Override
            public void onDelete(View view) {
                sbText.setVisibility(View.GONE);
                txt_opacity_text.setVisibility(View.GONE);
                lin_addText_minus.setVisibility(View.GONE);
                lin_addText_plus.setVisibility(View.GONE);
            }
        };

        StickerTouchListener spriteTouch = new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(sticker_TouchCallback);
        stickerView.setOnTouchListener(spriteTouch);
        stickerView.setOnTouchCallbackListener(deleteCallback);
        stickerView.setBorderVisibility(true);

        int text_op = info.getOPACITY();
        sbText.setProgress(text_op);

    }

    // Static accessor for the private pDialog, used by SaveImageTask to show and dismiss the save
    // dialog.
    public static Dialog getProgressDialog(Activity_ShortReel_FrameEdit editImage) {
        return editImage.pDialog;
    }

    // Copies input to output until end of stream (-1) through a 1 KB buffer; it closes neither
    // stream, so the caller owns both.
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // Static setter pairing with getProgressDialog; SaveImageTask stores its new dialog through
    // it.
    public static void setProgressDialog(Activity_ShortReel_FrameEdit editImage, Dialog progressDialog) {
        editImage.pDialog = progressDialog;
    }

    // Creates a uniquely named My_Image*.jpg in the public Pictures directory for the camera to
    // write into, and records its path in pictureFilePath because the camera result carries no
    // file reference.
    private File getPictureFile() throws IOException {
        File pictureFile = File.createTempFile("My_Image", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        pictureFilePath = pictureFile.getAbsolutePath();
        return pictureFile;
    }

    // Static route to getPictureFile, used by the camera button in photoDialog.
    public static File createPictureFile(Activity_ShortReel_FrameEdit editImage) throws IOException {
        return editImage.getPictureFile();
    }

    // Static route to saveImage; SaveImageTask calls it off the main thread, and the only result
    // it leaves is the name field.
    public static void saveBitmap(Activity_ShortReel_FrameEdit editImage, Bitmap bitmap) {
        editImage.saveImage(bitmap);
    }


    // Stores the midpoint of the first two pointers: touches at (100,200) and (300,400) give
    // (200,300), the pivot for pinch scaling.
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    // Hides the sticker opacity controls and the border of every sticker, leaving no sticker
    // selected. The opacity listeners act only on bordered stickers, so afterwards seek bar
    // changes touch none of them.
    public static void removeImageViewControll() {
        sbSticker.setVisibility(View.GONE);
        txt_opacity_sticker.setVisibility(View.GONE);

        int childCount = canvasSticker.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = canvasSticker.getChildAt(i);
            if (view instanceof StickerView) {
                ((StickerView) view).setBorderVisibility(false);
            }
        }
    }


    // Text counterpart of removeImageViewControll: hides the text opacity bar and step buttons and
    // clears every border in canvasText.
    public static void removeImageViewControllText() {
        sbText.setVisibility(View.GONE);
        txt_opacity_text.setVisibility(View.GONE);
        lin_addText_minus.setVisibility(View.GONE);
        lin_addText_plus.setVisibility(View.GONE);

        int childCount = canvasText.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = canvasText.getChildAt(i);
            if (view instanceof StickerView) {
                ((StickerView) view).setBorderVisibility(false);
            }
        }
    }

    // Angle in degrees of the line from pointer 1 to pointer 0, from atan2: pointer 0 at (0,0) and
    // pointer 1 at (100,0) give dx -100, dy 0, which is 180 degrees.
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // Gesture state for onTouch: start is the first finger at touch down, mid is the pinch pivot,
    // oldDist the finger spacing when the second finger lands, and startRotation the angle then.
    PointF start = new PointF();
    PointF mid = new PointF();
    private float oldDist = 1f;
    private float startRotation = 0f;
    float newRot = 0f;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // NONE, DRAG or ZOOM; touch down sets DRAG, a second finger sets ZOOM only if the fingers are
    // over 10 px apart, and any finger lifting returns to NONE.
    private int mode = NONE;
    // The four values record both pointers' coordinates at the second touch down, but beyond that
    // the code only tests whether the array is null before rotating.
    private float[] lastEvent = null;

    // Moves, scales and rotates the touched ImageView by rebuilding matrix from savedMatrix on
    // each move, so the transform follows the gesture from its start instead of piling up per
    // event. It always returns true, which consumes every event in the gesture.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        int action = event.getAction();
        // Masking strips the pointer index bits from the action, so this holds the action type
        // (down, pointer down, move, up), not a pointer count.
        int pointerCount = action & MotionEvent.ACTION_MASK;

        // A new gesture freezes the current transform and records the first finger so drags are
        // measured from here.
        if (pointerCount == MotionEvent.ACTION_DOWN) {
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());

            mode = DRAG;
            lastEvent = null;

        } else if (pointerCount == MotionEvent.ACTION_POINTER_DOWN) {
            // Spacing at the second touch down is the base for the scale ratio; under 10 px ZOOM
            // is not entered, which keeps fingers that are almost on top of each other from
            // producing huge scale factors.
            oldDist = spacing(event);

            if (oldDist > 10f) {
                savedMatrix.set(matrix);
                midPoint(mid, event);
                mode = ZOOM;
            }

            lastEvent = new float[4];
            lastEvent[0] = event.getX(0);
            lastEvent[1] = event.getX(1);
            lastEvent[2] = event.getY(0);
            lastEvent[3] = event.getY(1);
            startRotation = rotation(event);

        } else if (pointerCount == MotionEvent.ACTION_UP) {
            // Lifting the last finger, or just one of several, ends the gesture; the next touch
            // down starts fresh from the current matrix.
            mode = NONE;
            lastEvent = null;

        } else if (pointerCount == MotionEvent.ACTION_POINTER_UP) {
            mode = NONE;
            lastEvent = null;

        } else if (pointerCount == MotionEvent.ACTION_MOVE) {
            // Drag example: touch down at (100,100) and a move to (130,90) translate the saved
            // transform by (30,-10).
            if (mode == DRAG) {
                matrix.set(savedMatrix);
                float dx = event.getX() - start.x;
                float dy = event.getY() - start.y;

                matrix.postTranslate(dx, dy);

            } else if (mode == ZOOM) {
                float newDist = spacing(event);


                if (newDist > 10f) {
                    matrix.set(savedMatrix);
                    // Scale example: oldDist 100 and newDist 150 give 1.5, applied around mid; the
                    // saved matrix is reloaded first so scale follows total finger spread.
                    float scale = newDist / oldDist;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                // Rotation runs only when exactly three pointers are down. The pivot is the
                // translation plus half the image width and height times the x scale, which
                // approximates the image centre.
                if (lastEvent != null && event.getPointerCount() == 3) {
                    newRot = rotation(event);
                    float r = newRot - startRotation;
                    float[] values = new float[9];
                    matrix.getValues(values);
                    float tx = values[2];
                    float ty = values[5];
                    float sx = values[0];
                    float xc = (imgEf.getWidth() / 2) * sx;
                    float yc = (imgEf.getHeight() / 2) * sx;
                    matrix.postRotate(r, tx + xc, ty + yc);
                }
            }
        }
        // Applied on every event, including down and up, so the view always shows the current
        // matrix.
        view.setImageMatrix(matrix);
        return true;
    }


    // Encodes image as a full-quality PNG and writes it under a timestamped name in the frame
    // image directory, then asks the media scanner to index it. It returns the base name, which is
    // also left in name for the post-save code; two saves in the same second use the same file
    // name.
    private String saveImage(Bitmap image) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            name = simpleDateFormat.format(new Date()) + "_Image";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // PNG ignores the quality argument, so 100 has no effect on the bytes; the whole image
            // is held in memory before any file is opened.
            image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            // On SDK 30 and later the directory comes from the context-aware getDirectoryV30,
            // elsewhere from getDirectory; neither result is created here, so a missing directory
            // shows up as an IOException below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                saveDirectory = new File(AppDirectories.getDirectoryV30(this, "ShortReel_Frame_Img"));
            } else {
                saveDirectory = new File(AppDirectories.getDirectory("ShortReel_Frame_Img"));
            }

            File save = new File(saveDirectory, name + ".png");
            // If the file already exists, createNewFile returns false without throwing and the
            // stream below overwrites it.
            save.createNewFile();

            FileOutputStream fo = new FileOutputStream(save);
            fo.write(bytes.toByteArray());
            fo.close();

            // Scanning makes the new PNG visible to gallery apps; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this, new String[]{save.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            name = null;
        }
        // On IOException null is returned, and the file may be absent or partial.
        return name;
    }


    // Distance between the first two pointers: (0,0) and (30,40) give 50. It needs at least two
    // pointers.
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // Sends the working file's path to the crop screen and waits for REQUEST_CODE_CROP_IMAGE;
    // mFileTemp must already point at the image to crop.
    private void startCropImage() {

        Intent intent = new Intent(this, Activity_ShortReel_CropImg.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("Photo_Crop_Intent", "Frame_Gallery_Crop");
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }


    // True when the system reports an active network that is connected or connecting; no active
    // network gives false.
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    // True for large or xlarge screen layout classes, read from the configuration of the given
    // context.
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    // Draws relMain into an RGB_565 bitmap, so the saved image has no alpha channel. If the view
    // has never been measured it is measured and laid out at the origin first; otherwise its
    // current bounds are reused.
    public Bitmap loadBitmapFromView() {
        View view = relMain;
        Bitmap returnedBitmap1;
        // An unmeasured view, for example before its first layout pass, would give a zero-sized
        // bitmap, so it is measured here first.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            try {
                returnedBitmap1 = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError th) {
                // If memory runs out, the bitmap is retried at a quarter of each side, for example
                // 1080 by 1350 becomes 270 by 337; a second OutOfMemoryError is not caught.
                returnedBitmap1 = Bitmap.createBitmap(view.getMeasuredWidth() / 4, view.getMeasuredHeight() / 4, Bitmap.Config.RGB_565);
            }
            Canvas c = new Canvas(returnedBitmap1);
            // The canvas scale maps the full view onto the bitmap: 1.0 normally, about 0.25 after
            // the fallback (270/1080 and 337/1350), so the whole view is drawn in both cases.
            c.scale((float) returnedBitmap1.getWidth() / view.getMeasuredWidth(), (float) returnedBitmap1.getHeight() / view.getMeasuredHeight());
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
        } else {
            try {
                returnedBitmap1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError th2) {
                returnedBitmap1 = Bitmap.createBitmap(view.getWidth() / 4, view.getHeight() / 4, Bitmap.Config.RGB_565);
            }
            Canvas c3 = new Canvas(returnedBitmap1);
            c3.scale((float) returnedBitmap1.getWidth() / view.getWidth(), (float) returnedBitmap1.getHeight() / view.getHeight());
            // Layout is reapplied with the view's current bounds before drawing, so its position
            // in the parent does not change.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(c3);

        }
        return returnedBitmap1;
    }


    // Routes each finished request: a gallery pick is copied and cropped, a crop result is placed
    // into the pinch widget, a camera shot is compressed and cropped, and request 99 adds the
    // returned sticker.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled. Cancelled pickers, crops and camera shots change
        // nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            // The picker returns the chosen file in image-path. It is copied to
            // temp/frame_temp_image.jpg, replacing the previous copy, and that copy is cropped.
            // Any exception here skips the crop and shows a message.
            case REQUEST_CODE_GALLERY:
                try {

                    // The copy goes to a fixed name in the app's temp folder, so each new pick
                    // replaces the last working copy.
                    File folder = new File(AppDirectories.getFileDirectory(this, "temp"));
                    File out = new File(folder, "frame_temp_image.jpg");

                    if (out.exists()) {
                        out.delete();
                    }
                    // The picker returns an absolute file path, not a content Uri, under
                    // image-path; a missing extra reaches new File(null), and the catch turns that
                    // into the toast.
                    String path = intent.getStringExtra("image-path");
                    CopyImageFile(new File(path), out);

                    // The crop screen and the crop result both read mFileTemp, so it must point at
                    // the copy before startCropImage.
                    mFileTemp = out;

                    startCropImage();

                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.photo_file_cant_be_created), Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_CODE_CROP_IMAGE:
                // The crop screen must return a non-null image-path or the result is ignored; the
                // bitmap itself is decoded from mFileTemp.
                String path = intent.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                multiTouchView.setPinchWidget(bitmap);
                // Setting 1 unlocks the effect, sticker, text and done actions in the onCreate
                // handlers.
                check_gallery = 1;
                break;

            case  REQUEST_CAMERA:

                    // pictureFilePath was set by getPictureFile just before the camera started;
                    // the photo is compressed into a new file that becomes the one to crop.
                    File camera_mFileTemp = new File(pictureFilePath);
                    try {
                        mFileTemp  = mCompressor.compressToFile(camera_mFileTemp);
                    } catch (IOException e) {
                        Toast.makeText(this, getResources().getString(R.string.photo_file_cant_be_created), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    startCropImage();

                break;

            case 99:
                try {
                    // The sticker list returns its bitmap under sticker_result; any failure, such
                    // as missing extras, is caught and no sticker is added.
                    Bitmap m = (Bitmap) intent.getExtras().get("sticker_result");
                    addSticker("aaa", "COLOR", m);
                } catch (Exception e2) {
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout direction follows RtlUtils.isRTL on SDK 26 and above; older versions keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL()
                    ? View.LAYOUT_DIRECTION_RTL
                    : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // The stored app locale is applied before setContentView so the layout inflates with
        // localized strings.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_frameedit);
        context = this;

        mCompressor = new ImageCompressor(this);

        // Offline users get a non-cancelable dialog whose only button returns to the main menu;
        // the rest of onCreate still runs behind it.
        if (!isOnline()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogview = inflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(dialogview);
            alertDialog.setCancelable(false);
            final AlertDialog lialertDialog = alertDialog.create();
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button retry_btn = dialogview.findViewById(R.id.btn_try_again);
            retry_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (lialertDialog.isShowing()) {
                        lialertDialog.dismiss();
                    }

                    // CLEAR_TOP brings an existing main menu instance forward and finishes the
                    // activities above it, this one included.
                    Intent i = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_MainMenu.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            lialertDialog.show();
        }

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);


        imgEf = findViewById(R.id.imgEf);
        relMain = findViewById(R.id.relMain);
        multiTouchView = findViewById(R.id.canvas_view);
        canvasSticker = findViewById(R.id.canvasSticker);
        canvasText = findViewById(R.id.canvasText);
        trans = findViewById(R.id.trans);
        imgBack = findViewById(R.id.imgBack);
        rel_done = findViewById(R.id.rel_done);

        lin_ad_back = findViewById(R.id.lin_ad_back);
        lin_ad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size in pixels is stored in width and height; the code in this class does not
        // read those fields again.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        // The frame bitmap comes from shared static state set before this screen opened; effects
        // are always rendered from this original.
        imgBack.setImageBitmap(AppConstants.add_photo_frame);

        imgText = findViewById(R.id.imgText);
        imgSticker = findViewById(R.id.imgSticker);
        imgEffect = findViewById(R.id.imgEffect);
        lin_effect = findViewById(R.id.lin_effect);
        rel_sticker = findViewById(R.id.rel_sticker);
        lin_addSticker = findViewById(R.id.lin_addSticker);
        lin_addSticker_fav = findViewById(R.id.lin_addSticker_fav);
        sbSticker = findViewById(R.id.sbSticker);
        txt_opacity_sticker = findViewById(R.id.txt_opacity_sticker);
        rel_text = findViewById(R.id.rel_text);
        lin_addText = findViewById(R.id.lin_addText);

        lin_addText_minus = findViewById(R.id.lin_addText_minus);
        lin_addText_plus = findViewById(R.id.lin_addText_plus);

        sbText = findViewById(R.id.sbText);
        txt_opacity_text = findViewById(R.id.txt_opacity_text);

        rel_select_photo = findViewById(R.id.rel_select_photo);
        // All four bottom panels start hidden until a tab is tapped.
        rel_select_photo.setVisibility(View.GONE);
        rel_sticker.setVisibility(View.GONE);
        rel_text.setVisibility(View.GONE);


        //Icon,Text Color..

        img_Gallery = findViewById(R.id.img_Gallery);
        img_Theme = findViewById(R.id.img_Theme);
        img_Sticker = findViewById(R.id.img_Sticker);
        img_Addtext = findViewById(R.id.img_Addtext);
        txt_Gallery = findViewById(R.id.txt_Gallery);
        txt_Theme = findViewById(R.id.txt_Theme);
        txt_Sticker = findViewById(R.id.txt_Sticker);
        txt_Addtext = findViewById(R.id.txt_Addtext);

        // ICON,Txt Color finish

        rel_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a placed photo; the open panels are hidden first so they are not
                // part of relMain when it is rendered.
                if (check_gallery == 1) {  //check for active gallery image..

                    lin_effect.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.GONE);
                    rel_text.setVisibility(View.GONE);
                    rel_select_photo.setVisibility(View.GONE);

                    // This render is kept in AppConstants.save_image; SaveImageTask then makes its
                    // own render after clearing selection borders and saves that one.
                    bmEffect = loadBitmapFromView();
                    AppConstants.save_image = bmEffect;
                    new SaveImageTask().execute();

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });


        imgSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the sticker panel after hiding the others. The second startAnimation
                // replaces the first, so push_in plays on show and push_out on hide.
                if (check_gallery == 1) {
                    Sticker_Color();
                    lin_effect.setVisibility(View.GONE);
                    rel_text.setVisibility(View.GONE);
                    rel_select_photo.setVisibility(View.GONE);
                    if (rel_sticker.getVisibility() == View.GONE) {
                        rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                        rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                        rel_sticker.setVisibility(View.VISIBLE);
                    } else {
                        rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                        rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                        rel_sticker.setVisibility(View.GONE);
                    }
                    // Opening or closing a panel deselects every sticker and text view so stale
                    // opacity controls do not stay visible.
                    removeImageViewControll();
                    removeImageViewControllText();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });

        lin_addSticker_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_gallery == 1) {  //check for active gallery image

                    removeImageViewControll();
                    removeImageViewControllText();

                    // Sets the destination before any ad request so the ad callbacks know to open
                    // the favourite list.
                    next_view = 1;

                    if (ads_flag) {

                        try {

                            // Ad pacing: an ad is shown when the counter is a multiple of
                            // defLoadFreq. Otherwise the counter counts down and resets to
                            // defLoadFreq at 0. With defLoadFreq 3 and counter 3, taps see 3 (ad,
                            // store 2), 2 (store 1), 1 (store 3), 3 (ad), so every third tap shows
                            // an ad. A defLoadFreq of 0 makes the modulo throw, and the catch
                            // then opens the screen directly.
                            int currentLoadFreq = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_FrameEdit.this);

                            int defLoadFreq = AdConfig.LoadInterFreqString(Activity_ShortReel_FrameEdit.this);

                            if (currentLoadFreq % defLoadFreq == 0) {


                                AdConfig.SaveInterFreqPlusPref(currentLoadFreq - 1, Activity_ShortReel_FrameEdit.this);

                                ad_dial();
                                loadGoogleInterstitialAd();
                            } else {

                                int dcrmntCtr = currentLoadFreq - 1;

                                if (dcrmntCtr == 0) {
                                    AdConfig.SaveInterFreqPlusPref(defLoadFreq, Activity_ShortReel_FrameEdit.this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(dcrmntCtr, Activity_ShortReel_FrameEdit.this);
                                }

                                Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerFavList.class);
                                intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Frame_StrFav");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        } catch (Exception ex) {
                            Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerFavList.class);
                            intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Frame_StrFav");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerFavList.class);
                        intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Frame_StrFav");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });

        lin_addSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_gallery == 1) {  //check for active gallery image

                    removeImageViewControll();
                    removeImageViewControllText();

                    // Destination 2: the sticker list opens for result 99 once any ad has
                    // finished.
                    next_view = 2;

                    if (ads_flag) {

                        // Same pacing as the favourite-sticker handler, but an exception here is
                        // caught with no navigation, so the list does not open in that case.
                        try {

                            int currentLoadFreq = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_FrameEdit.this);

                            int defLoadFreq = AdConfig.LoadInterFreqString(Activity_ShortReel_FrameEdit.this);

                            if (currentLoadFreq % defLoadFreq == 0) {

                                AdConfig.SaveInterFreqPlusPref(currentLoadFreq - 1, Activity_ShortReel_FrameEdit.this);

                                ad_dial();
                                loadGoogleInterstitialAd();

                            } else {
                                int dcrmntCtr = currentLoadFreq - 1;

                                if (dcrmntCtr == 0) {
                                    AdConfig.SaveInterFreqPlusPref(defLoadFreq, Activity_ShortReel_FrameEdit.this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(dcrmntCtr, Activity_ShortReel_FrameEdit.this);
                                }

                                // No ad this time: the counter has been stored and the list opens
                                // directly for result 99.
                                Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerList.class);
                                intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Frame_StrAdd");
                                startActivityForResult(intent, 99);
                            }

                        } catch (Exception ex) {
                        }
                    } else {
                        Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_StickerList.class);
                        intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Frame_StrAdd");
                        startActivityForResult(intent, 99);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the text panel with the same show and hide animation order as the
                // sticker tab.
                if (check_gallery == 1) {  //check for active gallery image

                    Addtext_Color();
                    lin_effect.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.GONE);
                    rel_select_photo.setVisibility(View.GONE);
                    if (rel_text.getVisibility() == View.GONE) {
                        rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                        rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                        rel_text.setVisibility(View.VISIBLE);
                    } else {
                        rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                        rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                        rel_text.setVisibility(View.GONE);
                    }
                    removeImageViewControll();
                    removeImageViewControllText();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });

        lin_addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_gallery == 1) {  //check for active gallery image

                    removeImageViewControll();
                    removeImageViewControllText();

                    // Text is created in a separate editor screen started with a plain
                    // startActivity, so no result comes back to onActivityResult.
                    Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_TextEditor.class);
                    intent.putExtra("ShortReel_Text_Intent", "ShortReel_Frame_TextAdd");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });

        lin_addText_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lowers the text bar by one step, clamping at 0. Example: 3 becomes 0 and 100
                // becomes 95. Either setProgress fires the bar listener, which updates the
                // bordered text view.
                int sticker_op = sbText.getProgress();

                if (sticker_op - Seekbar_Default_Value < 0) {
                    sbText.setProgress(0);
                } else {
                    sbText.setProgress(sticker_op - Seekbar_Default_Value);

                    final int childCount = canvasText.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = canvasText.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView tempSticker = (StickerView) child;
                            if (tempSticker.getBorderVisbilty()) {
                                // The new opacity also goes straight to the bordered text view,
                                // which matches the value the listener applies.
                                tempSticker.settransparency(sticker_op - Seekbar_Default_Value);
                            }
                        }
                    }

                }
            }
        });

        lin_addText_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int sticker_op = sbText.getProgress();

                // Raises by one step only if the result stays within the bar maximum; with a
                // maximum of 255, progress 252 would give 257, so nothing changes.
                if (sticker_op + Seekbar_Default_Value <= sbText.getMax()) {

                    sbText.setProgress(sticker_op + Seekbar_Default_Value);

                    final int childCount = canvasText.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = canvasText.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView tempSticker = (StickerView) child;
                            if (tempSticker.getBorderVisbilty()) {
                                tempSticker.settransparency(sticker_op + Seekbar_Default_Value);
                            }
                        }
                    }
                }
            }
        });


        //seekbar..
        sbSticker.setProgress(255);
        // Any progress change, from the user or from code, sets that opacity on the sticker with a
        // visible border; with no sticker selected, nothing changes.
        sbSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                final int childCount = canvasSticker.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = canvasSticker.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView tempSticker = (StickerView) child;
                        if (tempSticker.getBorderVisbilty()) {
                            tempSticker.settransparency(progress);
                        }
                    }
                }
            }
        });

        //seekbar..
        sbText.setProgress(255);
        // Same behaviour for text views in canvasText, driven by the text bar and its step
        // buttons.
        sbText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                final int childCount = canvasText.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = canvasText.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView tempSticker = (StickerView) child;
                        if (tempSticker.getBorderVisbilty()) {
                            tempSticker.settransparency(progress);
                        }
                    }
                }
            }
        });


        // select photo layout..

        photoDialog();

        //Show or hide the photo source layout...
        gallery  = findViewById(R.id.gallery);

        // Gallery tab: needs no placed photo, since this is where a photo is chosen; it toggles
        // the photo source panel with the same animation order as the other tabs.
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gallery_Color();
                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
                if (rel_select_photo.getVisibility() == View.GONE) {
                    rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    rel_select_photo.setVisibility(View.VISIBLE);
                } else {
                    rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    rel_select_photo.setVisibility(View.GONE);
                }
                removeImageViewControll();
                removeImageViewControllText();
            }
        });


        //<----------Effect---------->//

        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            // Default working file in the root of external storage when it is mounted, otherwise
            // in internal app storage; a gallery or camera result replaces it before any crop.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

        }


        // Touching the frame deselects all stickers and text, then passes the event to the
        // activity's onTouchEvent instead of this class's onTouch.
        imgBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                removeImageViewControll();
                removeImageViewControllText();

                return onTouchEvent(event);
            }
        });


        ad_sub_effect_view = findViewById(R.id.ad_sub_effect_view);
        ad_effect_view = findViewById(R.id.ad_effect_view);


        imgEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_gallery == 1) {  //check for active gallery image

                    Theme_Color();
                    rel_sticker.setVisibility(View.GONE);
                    rel_text.setVisibility(View.GONE);
                    rel_select_photo.setVisibility(View.GONE);


                    removeImageViewControll();
                    removeImageViewControllText();

                    // The sub-effect list is hidden whenever the effect tab is tapped, so it
                    // appears again only after a pack is tapped and str_pack has been set.
                    ad_sub_effect_view.setVisibility(View.GONE);

                    if (lin_effect.getVisibility() == View.GONE) {
                        lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                        lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                        lin_effect.setVisibility(View.VISIBLE);
                    } else {
                        lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                        lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                        lin_effect.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(Activity_ShortReel_FrameEdit.this, getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });


        ad_effect_view.setHasFixedSize(true);
        ad_effect_view.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_effect_view.setLayoutManager(gridLayoutManager);


        ad_sub_effect_view.setHasFixedSize(true);
        ad_sub_effect_view.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 1);
        gridLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_sub_effect_view.setLayoutManager(gridLayoutManager2);

        ShortReelEffectListAdapter effectAdapter_eff = new ShortReelEffectListAdapter(this, thumb_sticker);
        ad_effect_view.setAdapter(effectAdapter_eff);
        // A pack tap records its key in str_pack and fills the sub list with that pack's
        // thumbnails; a position outside 0 to 7 only makes the sub list visible.
        ItemClickHelper.addTo(ad_effect_view).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                ad_sub_effect_view.setVisibility(View.VISIBLE);

                if (position == 0) {
                    str_pack = "pack1";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack1);
                    ad_sub_effect_view.setAdapter(packAdapter);
                } else if (position == 1) {
                    str_pack = "pack2";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack2);
                    ad_sub_effect_view.setAdapter(packAdapter);
                } else if (position == 2) {
                    str_pack = "pack3";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack3);
                    ad_sub_effect_view.setAdapter(packAdapter);
                } else if (position == 3) {
                    str_pack = "pack4";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack4);
                    ad_sub_effect_view.setAdapter(packAdapter);
                } else if (position == 4) {
                    str_pack = "pack5";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack5);
                    ad_sub_effect_view.setAdapter(packAdapter);
                } else if (position == 5) {
                    str_pack = "pack6";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack6);
                    ad_sub_effect_view.setAdapter(packAdapter);
                } else if (position == 6) {
                    str_pack = "pack7";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack7);
                    ad_sub_effect_view.setAdapter(packAdapter);
                } else if (position == 7) {
                    str_pack = "pack8";
                    ShortReelEffectAdapter packAdapter = new ShortReelEffectAdapter(Activity_ShortReel_FrameEdit.this, thumb_pack8);
                    ad_sub_effect_view.setAdapter(packAdapter);
                }
            }
        });



        // Applies the tapped tone curve to the original frame and shows the result in imgBack. The
        // filter always starts from AppConstants.add_photo_frame, so choosing another effect
        // replaces the previous one rather than adding to it.
        ItemClickHelper.addTo(ad_sub_effect_view).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The sub list becomes visible only after a pack tap, so str_pack has been set by
                // the time this runs.
                if (str_pack.equalsIgnoreCase("pack1")) {

                    in = getResources().openRawResource(effect_pack1[position]);
                } else if (str_pack.equalsIgnoreCase("pack2")) {
                    in = getResources().openRawResource(effect_pack2[position]);
                } else if (str_pack.equalsIgnoreCase("pack3")) {
                    in = getResources().openRawResource(effect_pack3[position]);
                } else if (str_pack.equalsIgnoreCase("pack4")) {
                    in = getResources().openRawResource(effect_pack4[position]);
                } else if (str_pack.equalsIgnoreCase("pack5")) {
                    in = getResources().openRawResource(effect_pack5[position]);
                } else if (str_pack.equalsIgnoreCase("pack6")) {
                    in = getResources().openRawResource(effect_pack6[position]);
                } else if (str_pack.equalsIgnoreCase("pack7")) {
                    in = getResources().openRawResource(effect_pack7[position]);
                } else if (str_pack.equalsIgnoreCase("pack8")) {
                    in = getResources().openRawResource(effect_pack8[position]);
                }


                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                try {
                    // The curve file is parsed into the filter, then the stream is closed; an
                    // IOException in either step is ignored and the filter keeps whatever it had
                    // parsed.
                    toneCurveFilter.setFromCurveFileInputStream(in);
                    in.close();
                } catch (IOException ignored) {
                }
                GPUImage effectBuilder = new GPUImage(Activity_ShortReel_FrameEdit.this);
                effectBuilder.setImage(AppConstants.add_photo_frame);
                effectBuilder.setFilter(toneCurveFilter);

                // The filtered copy is rendered off-screen, so the frame bitmap itself is not
                // modified.
                NewBitMap = effectBuilder.getBitmapWithFilterApplied();
                imgBack.setImageBitmap(NewBitMap);

                // The image is deleted only after NewBitMap has been produced.
                effectBuilder.deleteImage();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    // Renders relMain on the main thread and saves it off the main thread behind a progress dialog that cannot be
    // cancelled. It then routes to the share screen, through an interstitial when the pacing
    // counter allows.
    public final class SaveImageTask extends AsyncTask<Void, Void, Void> {

        // Rendered on the UI thread in onPreExecute.
        private Bitmap bm;

        @Override
        public Void doInBackground(Void... unused) {

            // Runs on a background thread. The bitmap was rendered in onPreExecute on the UI
            // thread, and the only result is the name field set by saveImage.
            saveBitmap(Activity_ShortReel_FrameEdit.this, bm);

            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, whether saving succeeded or not.
            if (getProgressDialog(Activity_ShortReel_FrameEdit.this) != null && getProgressDialog(Activity_ShortReel_FrameEdit.this).isShowing()) {
                getProgressDialog(Activity_ShortReel_FrameEdit.this).dismiss();
            }

            // A null name means saveImage hit an IOException; the user stays here with a toast and
            // no ad is considered.
            if (name == null) {
                Toast.makeText(Activity_ShortReel_FrameEdit.this, getResources().getString(R.string.photo_file_cant_be_created), Toast.LENGTH_SHORT).show();
                return;
            }

            // Destination 3 makes the ad callbacks open the share screen with this file name.
            next_view = 3;

            if (ads_flag) {
                // Same pacing as the favourite-sticker handler; any exception in this block is
                // caught and no screen opens.
                try {

                    int currentLoadFreq = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_FrameEdit.this);

                    int defLoadFreq = AdConfig.LoadInterFreqString(Activity_ShortReel_FrameEdit.this);

                    if (currentLoadFreq % defLoadFreq == 0) {
                        AdConfig.SaveInterFreqPlusPref(currentLoadFreq - 1, Activity_ShortReel_FrameEdit.this);


                        ad_dial();
                        loadGoogleInterstitialAd();
                    } else {

                        int dcrmntCtr = currentLoadFreq - 1;
                        if (dcrmntCtr == 0) {
                            AdConfig.SaveInterFreqPlusPref(defLoadFreq, Activity_ShortReel_FrameEdit.this);
                        } else {
                            AdConfig.SaveInterFreqPlusPref(dcrmntCtr, Activity_ShortReel_FrameEdit.this);
                        }

                        Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_ShareImg.class);
                        intent.putExtra("name", name + ".png");
                        intent.putExtra("shortreel_share_img", "ShortReel_Frame_Intent");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                }
            } else {
                Intent intent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_ShareImg.class);
                intent.putExtra("name", name + ".png");
                intent.putExtra("shortreel_share_img", "ShortReel_Frame_Intent");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Borders and opacity controls are hidden before rendering so selection frames are not
            // drawn into the saved picture.
            removeImageViewControll();
            removeImageViewControllText();
            // Drawing a view must happen on the UI thread, so the picture is rendered here and not
            // in doInBackground.
            bm = loadBitmapFromView();

            // A fresh, untitled, transparent and non-cancelable dialog is made for each save, so
            // the user cannot interact until onPostExecute closes it.
            setProgressDialog(Activity_ShortReel_FrameEdit.this, new Dialog(Activity_ShortReel_FrameEdit.this));
            getProgressDialog(Activity_ShortReel_FrameEdit.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
            getProgressDialog(Activity_ShortReel_FrameEdit.this).setContentView(R.layout.dailog_shortreel_saveprogress);
            getProgressDialog(Activity_ShortReel_FrameEdit.this).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getProgressDialog(Activity_ShortReel_FrameEdit.this).setCancelable(false);
            getProgressDialog(Activity_ShortReel_FrameEdit.this).show();
        }
    }

    // Wires the photo source panel: close hides it, gallery opens the single-image picker, and
    // camera starts the system capture. Both sources end in onActivityResult.
    public final void photoDialog() {

        img_dialog_close = findViewById(R.id.img_dialog_close);
        lin_gallery = findViewById(R.id.lin_gallery);
        lin_camera = findViewById(R.id.lin_camera);

        img_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing uses push_out, because the second startAnimation replaces the first.
                rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                rel_select_photo.setVisibility(View.GONE);
            }
        });

        lin_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rel_select_photo.setVisibility(View.GONE);

                // The picker reads this static category to know the request comes from the frame
                // editor; it replies with image-path for REQUEST_CODE_GALLERY.
                FileUtils.Menu_Category_Type = "Frame_Gallery";
                Intent galleryintent = new Intent(Activity_ShortReel_FrameEdit.this, Activity_ShortReel_SelectSingle.class);
                startActivityForResult(galleryintent, REQUEST_CODE_GALLERY);

            }
        });

        lin_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_select_photo.setVisibility(View.GONE);

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera is started only if some app can handle the capture intent; otherwise
                // the tap does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // Creates the target file and records pictureFilePath; on failure a toast
                        // is shown and the camera is not started.
                        photoFile = createPictureFile(Activity_ShortReel_FrameEdit.this);
                    } catch (IOException ex) {
                        Toast.makeText(Activity_ShortReel_FrameEdit.this,
                                getResources().getString(R.string.photo_file_cant_be_created),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The camera app receives a content Uri from FileProvider, whose authority
                        // must match the provider the app declares as package name plus .provider.
                        Uri photoURI = FileProvider.getUriForFile(Activity_ShortReel_FrameEdit.this, getPackageName() + ".provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }

                    // The result has no data to read; the REQUEST_CAMERA case finds the photo
                    // through pictureFilePath.
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                }
            }
        });

    }
}
