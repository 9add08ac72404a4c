/*
 * Composes a cake greeting image: a cropped photo sits inside the frame bitmap from
 * AppConstants.add_cake_frame, sticker and text bitmaps float above it, a tone-curve preset can
 * recolour the frame, and the layout is saved as a PNG before a share screen opens. A photo
 * arrives from the gallery or the camera, goes through the crop screen and, in onActivityResult,
 * reaches the multi-touch widget and sets check_gallery to 1, which the editing and done buttons
 * require. Static view fields let the static overlay helpers run, so onCreate must run first.
 * next_view tells the interstitial ad callbacks which screen to open afterwards.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.view.View.OnClickListener;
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

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.ComponentInfo;
import app.util.DisplayUtils;
import app.util.TextColorHelper;

/**
 * Activity that is also a View.OnTouchListener whose onTouch pans, pinch-scales and rotates an
 * ImageView through a Matrix. Most views are static fields, so the static methods only reach the
 * views of the instance whose onCreate ran last.
 */
@SuppressLint({"ServiceCast", "SdCardPath", "SimpleDateFormat", "StaticFieldLeak"})
public class Activity_ShortReel_CakeEdit extends AppCompatActivity implements View.OnTouchListener {
    // Request codes that onActivityResult switches on: gallery pick, crop and camera capture. The
    // sticker list is started with the literal code 99, which onActivityResult handles in its own
    // case.
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    protected static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_CODE_GALLERY = 1;
    // Name of the default temp photo; onCreate spells the same name as a string literal instead of
    // reading this constant.
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    // Static view references filled in onCreate. The static addSticker, addText,
    // removeImageViewControll and removeImageViewControllText methods and the overlay callbacks
    // read them, so calling those methods before onCreate ends in a NullPointerException.
    public static ImageView imgBack;
    public static ImageView img_dialog_close;
    public static LinearLayout lin_addSticker;
    public static LinearLayout lin_addSticker_fav;
    public static LinearLayout lin_addText;
    public static RelativeLayout lin_addText_minus;
    public static RelativeLayout lin_addText_plus;
    public static LinearLayout lin_camera;
    public static RelativeLayout lin_effect;
    public static LinearLayout lin_gallery;
    // Activity context stored statically in onCreate so the static addSticker and addText can
    // create StickerView instances and convert dp to pixels.
    static Context context;
    public static RelativeLayout rel_select_photo;
    public static RelativeLayout rel_sticker;
    public static RelativeLayout rel_text;
    public static SeekBar sbSticker;
    public static SeekBar sbText;
    public static TextView txt_opacity_sticker;
    public static TextView txt_opacity_text;
    // Step, in seek-bar units, used by the text opacity minus and plus buttons; from a progress of
    // 255 one minus press gives 250.
    static int Seekbar_Default_Value = 5;
    // Containers for sticker overlays and for text overlays. The opacity and border-clearing loops
    // scan their children and skip any child that is not a StickerView.
    static RelativeLayout canvasSticker;
    static RelativeLayout canvasText;
    // Root layout of the composition; loadBitmapFromView draws this view, so whatever lies inside
    // it ends up in the saved image.
    static RelativeLayout relMain;
    // NewBitMap holds the latest tone-curve result shown in imgBack; bmEffect holds the render
    // made when the done button is pressed, which is also published as AppConstants.save_image.
    Bitmap NewBitMap, bmEffect;
    // name is the timestamped file name without extension set by saveImage, or null after a failed
    // write; str_pack records which effect pack the main list selected, and the sub-list click
    // handler reads it to choose the raw resource array.
    String name, str_pack;
    SharedPreferences sharedPreference;
    ImageView trans;
    ImageView imgEf;
    // check_gallery stays 0 until a cropped photo has been placed, then becomes 1 and unlocks
    // editing. width and height receive the screen size in pixels in onCreate.
    int check_gallery = 0, width, height;
    LinearLayout gallery;
    LinearLayout imgText, imgSticker, imgEffect;
    RelativeLayout rel_done;
    // One thumbnail per effect pack; a click at position 0 to 7 in the main effect list selects
    // thumb_packN and effect_packN, with N one higher than the position.
    int[] thumb_sticker = new int[]{R.drawable.thumb_pack_1_1, R.drawable.thumb_pack_2_1, R.drawable.thumb_pack_3_1, R.drawable.thumb_pack_4_1, R.drawable.thumb_pack_5_1, R.drawable.thumb_pack_6_1, R.drawable.thumb_pack_7_1, R.drawable.thumb_pack_8_1};

    // Thumbnails for the sub-effect list. Each thumb_packN must keep the same length and order as
    // effect_packN, because the clicked sub-list position is used directly as an index into
    // effect_packN; packs 1 to 7 have ten entries and pack 8 has twelve.
    int[] thumb_pack1 = new int[]{
            R.drawable.thumb_pack_1_1, R.drawable.thumb_pack_1_2, R.drawable.thumb_pack_1_3, R.drawable.thumb_pack_1_4,
            R.drawable.thumb_pack_1_5, R.drawable.thumb_pack_1_6, R.drawable.thumb_pack_1_7, R.drawable.thumb_pack_1_8,
            R.drawable.thumb_pack_1_9, R.drawable.thumb_pack_1_10
    };
    int[] thumb_pack2 = new int[]{
            R.drawable.thumb_pack_2_1, R.drawable.thumb_pack_2_2, R.drawable.thumb_pack_2_3, R.drawable.thumb_pack_2_4,
            R.drawable.thumb_pack_2_5, R.drawable.thumb_pack_2_6, R.drawable.thumb_pack_2_7, R.drawable.thumb_pack_2_8,
            R.drawable.thumb_pack_2_9, R.drawable.thumb_pack_2_10
    };
    int[] thumb_pack3 = new int[]{
            R.drawable.thumb_pack_3_1, R.drawable.thumb_pack_3_2, R.drawable.thumb_pack_3_3, R.drawable.thumb_pack_3_4,
            R.drawable.thumb_pack_3_5, R.drawable.thumb_pack_3_6, R.drawable.thumb_pack_3_7, R.drawable.thumb_pack_3_8,
            R.drawable.thumb_pack_3_9, R.drawable.thumb_pack_3_10
    };
    int[] thumb_pack4 = new int[]{
            R.drawable.thumb_pack_4_1, R.drawable.thumb_pack_4_2, R.drawable.thumb_pack_4_3, R.drawable.thumb_pack_4_4,
            R.drawable.thumb_pack_4_5, R.drawable.thumb_pack_4_6, R.drawable.thumb_pack_4_7, R.drawable.thumb_pack_4_8,
            R.drawable.thumb_pack_4_9, R.drawable.thumb_pack_4_10
    };
    int[] thumb_pack5 = new int[]{
            R.drawable.thumb_pack_5_1, R.drawable.thumb_pack_5_2, R.drawable.thumb_pack_5_3, R.drawable.thumb_pack_5_4,
            R.drawable.thumb_pack_5_5, R.drawable.thumb_pack_5_6, R.drawable.thumb_pack_5_7, R.drawable.thumb_pack_5_8,
            R.drawable.thumb_pack_5_9, R.drawable.thumb_pack_5_10
    };
    int[] thumb_pack6 = new int[]{
            R.drawable.thumb_pack_6_1, R.drawable.thumb_pack_6_2, R.drawable.thumb_pack_6_3, R.drawable.thumb_pack_6_4,
            R.drawable.thumb_pack_6_5, R.drawable.thumb_pack_6_6, R.drawable.thumb_pack_6_7, R.drawable.thumb_pack_6_8,
            R.drawable.thumb_pack_6_9, R.drawable.thumb_pack_6_10
    };
    int[] thumb_pack7 = new int[]{
            R.drawable.thumb_pack_7_1, R.drawable.thumb_pack_7_2, R.drawable.thumb_pack_7_3, R.drawable.thumb_pack_7_4,
            R.drawable.thumb_pack_7_5, R.drawable.thumb_pack_7_6, R.drawable.thumb_pack_7_7, R.drawable.thumb_pack_7_8,
            R.drawable.thumb_pack_7_9, R.drawable.thumb_pack_7_10
    };
    int[] thumb_pack8 = new int[]{
            R.drawable.thumb_pack_8_1, R.drawable.thumb_pack_8_2, R.drawable.thumb_pack_8_3, R.drawable.thumb_pack_8_4,
            R.drawable.thumb_pack_8_5, R.drawable.thumb_pack_8_6, R.drawable.thumb_pack_8_7, R.drawable.thumb_pack_8_8,
            R.drawable.thumb_pack_8_9, R.drawable.thumb_pack_8_10, R.drawable.thumb_pack_8_11, R.drawable.thumb_pack_8_12
    };
    // Raw resources parsed by GPUImageToneCurveFilter as curve files; each index matches the
    // thumbnail at the same index of thumb_packN.
    int[] effect_pack1 = new int[]{
            R.raw.pack1_1, R.raw.pack1_2,
            R.raw.pack1_3, R.raw.pack1_4, R.raw.pack1_5,
            R.raw.pack1_6, R.raw.pack1_7,
            R.raw.pack1_8, R.raw.pack1_9, R.raw.pack1_10,};
    int[] effect_pack2 = new int[]{
            R.raw.pack2_1, R.raw.pack2_2,
            R.raw.pack2_3, R.raw.pack2_4, R.raw.pack2_5,
            R.raw.pack2_6, R.raw.pack2_7,
            R.raw.pack2_8, R.raw.pack2_9, R.raw.pack2_10,};
    int[] effect_pack3 = new int[]{
            R.raw.pack3_1, R.raw.pack3_2,
            R.raw.pack3_3, R.raw.pack3_4, R.raw.pack3_5,
            R.raw.pack3_6, R.raw.pack3_7,
            R.raw.pack3_8, R.raw.pack3_9, R.raw.pack3_10};
    int[] effect_pack4 = new int[]{
            R.raw.pack4_1, R.raw.pack4_2,
            R.raw.pack4_3, R.raw.pack4_4, R.raw.pack4_5,
            R.raw.pack4_6, R.raw.pack4_7,
            R.raw.pack4_8, R.raw.pack4_9, R.raw.pack4_10};
    int[] effect_pack5 = new int[]{
            R.raw.pack5_1, R.raw.pack5_2,
            R.raw.pack5_3, R.raw.pack5_4, R.raw.pack5_5,
            R.raw.pack5_6, R.raw.pack5_7,
            R.raw.pack5_8, R.raw.pack5_9, R.raw.pack5_10};
    int[] effect_pack6 = new int[]{
            R.raw.pack6_1, R.raw.pack6_2,
            R.raw.pack6_3, R.raw.pack6_4, R.raw.pack6_5,
            R.raw.pack6_6, R.raw.pack6_7,
            R.raw.pack6_8, R.raw.pack6_9, R.raw.pack6_10};
    int[] effect_pack7 = new int[]{
            R.raw.pack7_1, R.raw.pack7_2,
            R.raw.pack7_3, R.raw.pack7_4, R.raw.pack7_5,
            R.raw.pack7_6, R.raw.pack7_7,
            R.raw.pack7_8, R.raw.pack7_9, R.raw.pack7_10};
    int[] effect_pack8 = new int[]{
            R.raw.pack8_1, R.raw.pack8_2,
            R.raw.pack8_3, R.raw.pack8_4, R.raw.pack8_5,
            R.raw.pack8_6, R.raw.pack8_7,
            R.raw.pack8_8, R.raw.pack8_9, R.raw.pack8_10, R.raw.pack8_11,
            R.raw.pack8_12};

    // Icons and labels of the four bottom tabs; Gallery_Color, Theme_Color, Sticker_Color and
    // Addtext_Color switch which one is drawn highlighted.
    ImageView img_Gallery, img_Theme, img_Sticker, img_Addtext;
    TextView txt_Gallery, txt_Theme, txt_Sticker, txt_Addtext;
    File saveDirectory;
    RelativeLayout lin_ad_back;
    SharedPreferences pref;
    // Application preference wrapper, used in onCreate to apply the stored locale before the
    // layout is inflated.
    public AppPrefs prefs;
    RecyclerView ad_sub_effect_view, ad_effect_view;
    // Loading indicator shown while an interstitial loads; every ad callback dismisses it and sets
    // it to null, so the null check stops a second dismissal.
    KProgressHUD kProgressHUD;
    // Stream of the curve file picked in the sub-effect list; it is opened and closed within the
    // same click.
    InputStream in;
    InterstitialAd mInterstitialAd;
    // ads_flag comes from default shared preferences and defaults to true, which enables the ad
    // countdown. next_view is the destination the ad callbacks open once the ad has finished or
    // failed: 1 the favourite sticker list, 2 the sticker list for a result, 3 the share screen,
    // any other value nothing.
    boolean ads_flag;
    int next_view = 0;
    // Compresses the full-size camera photo into the file that is then cropped.
    ImageCompressor mCompressor;
    // Absolute path of the camera output file, recorded by getPictureFile before the camera starts
    // and read back when the REQUEST_CAMERA result arrives.
    private String pictureFilePath;
    // File given to the crop screen and decoded once cropping returns; the gallery copy or the
    // compressed camera file replaces it before each crop.
    private File mFileTemp;
    // Widget that receives the cropped photo through setPinchWidget.
    private ShortReel_Widget_TouchView multiTouchView;
    // Progress dialog shown by SaveImageTask while the file is written in the background.
    private Dialog pDialog;
    // matrix is the transform applied to the touched ImageView; savedMatrix is its snapshot at the
    // start of a gesture, and each move rebuilds matrix from that snapshot so the offset or scale
    // is measured from the gesture start instead of being added up event by event.
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    // Gesture states for onTouch: no gesture, one-finger drag, and two-finger zoom, which can also
    // rotate.
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    // start is the first finger's down position; mid is the midpoint between two fingers, used as
    // the zoom pivot.
    PointF start = new PointF();
    PointF mid = new PointF();
    // oldDist is the finger spacing when the second finger touched, startRotation the angle
    // between the fingers then, and lastEvent their positions then; lastEvent is null outside a
    // multi-finger gesture and gates rotation.
    private float oldDist = 1f;
    private float startRotation = 0f;
    float newRot = 0f;
    private float[] lastEvent = null;

    // Copies src to dst through a 1024-byte buffer until read reports no more bytes. The output is
    // closed in its own finally and the input in the outer one, so both streams are closed even
    // when a read or write throws; an existing dst is overwritten.
    public static void CopyImageFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = inStream.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
            } finally {
                outStream.close();
            }
            inStream.close();
        } finally {
            inStream.close();
        }

    }

    // Copies input to output 1024 bytes at a time until read returns -1 at end of stream. Neither
    // stream is closed; the caller keeps ownership of both.
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // Adds a sticker bitmap as a new StickerView in canvasSticker, 140 dp square and centred on
    // imgBack. Example: imgBack 1080 by 1200 px with 140 dp = 420 px at density 3 gives POS_X =
    // 540 - 210 = 330 and POS_Y = 600 - 210 = 390. imgBack must already be laid out; at width and
    // height 0 the sticker starts at -210, -210. onActivityResult calls this with the bitmap
    // returned by the sticker list.
    public static void addSticker(String rES_ID, String tYPE, Bitmap baseBmap) {
        // Resets the sticker opacity slider to fully opaque and shows it. The slider listener
        // applies each progress change to every sticker whose border is visible, so this also
        // affects any sticker still showing its border.
        sbSticker.setProgress(255);
        sbSticker.setVisibility(View.VISIBLE);
        txt_opacity_sticker.setVisibility(View.VISIBLE);
        int HEIGHT1 = DisplayUtils.dpToPx(context, 140);
        int Hight = imgBack.getHeight() / 2;
        float POS_X1 = (float) (imgBack.getWidth() / 2 - HEIGHT1 / 2);
        float POS_Y1 = (float) (Hight - (DisplayUtils.dpToPx(context, 140) / 2));
        // New overlays start unrotated, with HUE 1 and opacity 255, the same value the slider was
        // just set to.
        ComponentInfo info = new ComponentInfo();
        info.setPOS_X(POS_X1);
        info.setPOS_Y(POS_Y1);
        info.setWIDTH(HEIGHT1);
        info.setHEIGHT(HEIGHT1);
        info.setROTATION(0.0f);
        info.setRES_ID(rES_ID);
        info.setTYPE(tYPE);
        info.setHUE(1);
        info.setOPACITY(255);
        // The view is attached to canvasSticker and then given the container's size as measured at
        // this moment.
        final StickerView stickerView = new StickerView(context);
        stickerView.setComponentInfoBitmap(info, baseBmap);
        canvasSticker.addView(stickerView);
        stickerView.setMainLayoutWH(canvasSticker.getWidth(), canvasSticker.getHeight());

        // When a touch on this sticker ends, the sticker panel is shown, the other bottom panels
        // are hidden and the slider moves to this sticker's stored opacity, so later slider
        // changes start from its own value. When a touch starts, borders and opacity controls of
        // all stickers and texts are cleared first.
        StickerTouchListener.TouchCallback callback = new StickerTouchListener.TouchCallback() {
            public void onTouchUpCallback(View view) {
                ComponentInfo info1 = ((StickerView) view).getComponentInfo();
                int OPACITY = info1.getOPACITY();
                lin_effect.setVisibility(View.GONE);
                rel_select_photo.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.VISIBLE);
                rel_text.setVisibility(View.GONE);
                lin_addText_minus.setVisibility(View.GONE);
                lin_addText_plus.setVisibility(View.GONE);
                sbText.setVisibility(View.GONE);
                sbSticker.setVisibility(View.VISIBLE);
                txt_opacity_sticker.setVisibility(View.VISIBLE);
                // Setting the progress triggers the slider listener, which writes the value back
                // to the stickers whose border is visible.
                sbSticker.setProgress(OPACITY);
            }

            @Override
            public void onTouchCallback(View v) {
                removeImageViewControll();
                removeImageViewControllText();
            }

            @Override
            public void onTouchMoveCallback(View view) {
            }
        };
        // Deleting a sticker hides the opacity slider and its label; the touch-up callback above
        // shows them again on the next touch.
        StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
            @Override
            public void onDelete(View v) {
                sbSticker.setVisibility(View.GONE);
                txt_opacity_sticker.setVisibility(View.GONE);
            }
        };
        // Touch handling comes from StickerTouchListener with rotation enabled, and the callbacks
        // above run around each touch. The border is shown so the new sticker is the one the
        // opacity slider acts on.
        stickerView.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(callback));
        stickerView.setOnTouchCallbackListener(deleteCallback);
        stickerView.setBorderVisibility(true);
        sbSticker.setProgress(info.getOPACITY());
    }

    // Same placement as addSticker, 140 dp square centred on imgBack, but the view goes into
    // canvasText and the text controls are used: the text opacity slider plus the minus and plus
    // step buttons.
    public static void addText(String rES_ID, String tYPE, Bitmap baseBmap) {
        sbText.setProgress(255);
        sbText.setVisibility(View.VISIBLE);
        txt_opacity_text.setVisibility(View.VISIBLE);
        lin_addText_minus.setVisibility(View.VISIBLE);
        lin_addText_plus.setVisibility(View.VISIBLE);
        int HEIGHT1 = DisplayUtils.dpToPx(context, 140);
        int Hight = imgBack.getHeight() / 2;
        float POS_X1 = (float) (imgBack.getWidth() / 2 - HEIGHT1 / 2);
        float POS_Y1 = (float) (Hight - (DisplayUtils.dpToPx(context, 140) / 2));
        ComponentInfo info = new ComponentInfo();
        info.setPOS_X(POS_X1);
        info.setPOS_Y(POS_Y1);
        info.setWIDTH(HEIGHT1);
        info.setHEIGHT(HEIGHT1);
        info.setROTATION(0.0f);
        info.setRES_ID(rES_ID);
        info.setTYPE(tYPE);
        info.setHUE(1);
        info.setOPACITY(255);
        final StickerView stickerView = new StickerView(context);
        stickerView.setComponentInfoBitmap(info, baseBmap);
        canvasText.addView(stickerView);
        stickerView.setMainLayoutWH(canvasText.getWidth(), canvasText.getHeight());


        // Touch-up shows the text panel with its slider and step buttons, hides the sticker
        // controls, and loads this text's stored opacity into sbText.
        StickerTouchListener.TouchCallback callback = new StickerTouchListener.TouchCallback() {
            public void onTouchUpCallback(View view) {
                ComponentInfo info1 = ((StickerView) view).getComponentInfo();
                int OPACITY = info1.getOPACITY();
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
                sbText.setProgress(OPACITY);
            }

            @Override
            public void onTouchCallback(View v) {
                removeImageViewControll();
                removeImageViewControllText();
            }

            @Override
            public void onTouchMoveCallback(View view) {
            }
        };
        // Deleting a text hides the text opacity slider, its label and both step buttons.
        StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
            @Override
            public void onDelete(View v) {
                sbText.setVisibility(View.GONE);
                txt_opacity_text.setVisibility(View.GONE);
                lin_addText_minus.setVisibility(View.GONE);
                lin_addText_plus.setVisibility(View.GONE);
            }
        };
        stickerView.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(callback));
        stickerView.setOnTouchCallbackListener(deleteCallback);
        stickerView.setBorderVisibility(true);
        sbText.setProgress(info.getOPACITY());
    }

    // Highlights the Add Text tab: its label turns newgreen and its icon switches to the variant
    // ending in 1, while the other three tabs go back to white labels and plain icons. The other
    // three *_Color methods follow the same pattern for their own tab.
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

    // Highlights the Gallery tab; called each time the gallery tab toggles the photo panel.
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

    // Highlights the Sticker tab; called when the sticker tab is tapped with a photo in place.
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

    // Highlights the effect tab, whose views are named Theme.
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

    // Shows a cancellable spinner while an interstitial loads and keeps it in kProgressHUD so the
    // ad callbacks can dismiss it. Cancelling only hides the spinner; the pending load still runs
    // its callbacks and opens the next screen.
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

    // Loads an interstitial with the unit id from AdConfig. On a failed load the screen chosen by
    // next_view opens at once. On a successful load the spinner is dismissed and the ad is shown,
    // and the full-screen callback registered after it opens the next_view screen when the ad is
    // dismissed or fails to show.
    public void loadGoogleInterstitialAd() {
        String adUnitId = AdConfig.LoadInterstitialString(Activity_ShortReel_CakeEdit.this);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        InterstitialAd.load(Activity_ShortReel_CakeEdit.this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd = null;

                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                    kProgressHUD = null;
                }

                // Destination chosen by next_view: 1 opens the favourite stickers with CLEAR_TOP,
                // 2 opens the sticker list for a result returning under code 99, 3 opens the share
                // screen with the saved name plus .png. The same branches appear in the other two
                // ad callbacks and in the direct paths of the click handlers and SaveImageTask, so
                // a change to one destination has to be made in each copy.
                if (next_view == 1) {
                    Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerFavList.class);
                    intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Cake_StrFav");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (next_view == 2) {
                    Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerList.class);
                    intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
                    startActivityForResult(intent, 99);
                } else if (next_view == 3) {
                    Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_ShareImg.class);
                    intent.putExtra("name", name + ".png");
                    intent.putExtra("shortreel_share_img", "ShortReel_Cake_Intent");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;

                if (mInterstitialAd != null) {
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                        kProgressHUD = null;
                    }
                    mInterstitialAd.show(Activity_ShortReel_CakeEdit.this);
                }

                // Dismissal and failure to show lead to the same navigation as a failed load, so
                // the user reaches the next screen whether or not the ad appears.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;

                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }

                        if (next_view == 1) {
                            Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerFavList.class);
                            intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Cake_StrFav");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (next_view == 2) {
                            Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerList.class);
                            intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
                            startActivityForResult(intent, 99);
                        } else if (next_view == 3) {
                            Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_ShareImg.class);
                            intent.putExtra("name", name + ".png");
                            intent.putExtra("shortreel_share_img", "ShortReel_Cake_Intent");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;

                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }

                        if (next_view == 1) {
                            Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerFavList.class);
                            intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Cake_StrFav");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (next_view == 2) {
                            Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerList.class);
                            intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
                            startActivityForResult(intent, 99);
                        } else if (next_view == 3) {
                            Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_ShareImg.class);
                            intent.putExtra("name", name + ".png");
                            intent.putExtra("shortreel_share_img", "ShortReel_Cake_Intent");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                });
            }
        });

    }

    // Static accessors that let SaveImageTask reach the activity's private dialog, picture-file
    // helper and save method through an explicit instance.
    public static Dialog getPDialog(Activity_ShortReel_CakeEdit mainactivity) {
        return mainactivity.pDialog;
    }

    public static void setPDialog(Activity_ShortReel_CakeEdit mainactivity, Dialog pDialog2) {
        mainactivity.pDialog = pDialog2;
    }

    public static File getPictureFileFor(Activity_ShortReel_CakeEdit mainactivity) throws IOException {
        return mainactivity.getPictureFile();
    }

    public static void saveImageFor(Activity_ShortReel_CakeEdit mainactivity, Bitmap mBitmap) {
        mainactivity.saveImage(mBitmap);
    }

    // Back closes the editor at once; the placed photo and overlays are not saved.
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored locale is applied before setContentView so the inflated layout uses localized
        // resources.
        super.onCreate(savedInstanceState);
        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_cakeedit);
        // Static context is set before any static helper can run.
        context = this;
        mCompressor = new ImageCompressor(this);
        // When offline, a dialog that cannot be cancelled is shown, and its button opens the main
        // menu with CLEAR_TOP. Setup below continues anyway, so the editor behind the dialog is
        // fully wired.
        if (!isOnline()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder dl = new AlertDialog.Builder(this);
            dl.setView(view);
            dl.setCancelable(false);
            AlertDialog dialog = dl.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Button btn_try_again = view.findViewById(R.id.btn_try_again);
            btn_try_again.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_MainMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
        // Both fields read the same default preferences file; ads_flag is read once here, so a
        // change made elsewhere applies only when the activity is created again.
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
        lin_ad_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.height = dm.heightPixels;
        this.width = dm.widthPixels;
        // imgBack starts with the shared cake frame bitmap; effects later replace what it shows
        // but always start again from AppConstants.add_cake_frame.
        imgBack.setImageBitmap(AppConstants.add_cake_frame);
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
        // All bottom panels start hidden; the tab buttons toggle them.
        rel_select_photo.setVisibility(View.GONE);
        rel_sticker.setVisibility(View.GONE);
        rel_text.setVisibility(View.GONE);

        img_Gallery = findViewById(R.id.img_Gallery);
        img_Theme = findViewById(R.id.img_Theme);
        img_Sticker = findViewById(R.id.img_Sticker);
        img_Addtext = findViewById(R.id.img_Addtext);

        txt_Gallery = findViewById(R.id.txt_Gallery);
        txt_Theme = findViewById(R.id.txt_Theme);
        txt_Sticker = findViewById(R.id.txt_Sticker);
        txt_Addtext = findViewById(R.id.txt_Addtext);

        // Save: with a photo in place, the panels are hidden, the current layout is rendered into
        // bmEffect and published as AppConstants.save_image, and SaveImageTask then clears overlay
        // borders, renders again and writes that second render to disk.
        rel_done.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (check_gallery == 1) {
                    lin_effect.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.GONE);
                    rel_text.setVisibility(View.GONE);
                    rel_select_photo.setVisibility(View.GONE);
                    bmEffect = loadBitmapFromView();
                    AppConstants.save_image = bmEffect;
                    new SaveImageTask().execute(new Void[0]);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggles the sticker panel and hides the others. The two startAnimation calls run back to
        // back and the second replaces the first on the view, so push_in plays when opening and
        // push_out when closing. Borders and opacity controls are cleared either way.
        imgSticker.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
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
                    removeImageViewControll();
                    removeImageViewControllText();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the favourite sticker list after clearing overlay selection, possibly behind an
        // interstitial.
        lin_addSticker_fav.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (check_gallery == 1) {
                    removeImageViewControll();
                    removeImageViewControllText();

                    // Recorded before the ad starts loading so the ad callbacks open the favourite
                    // sticker list afterwards.
                    next_view = 1;

                    // Interstitial frequency counter. When the stored counter is a multiple of
                    // inter_freq, an ad is loaded and the counter is decremented. Otherwise the
                    // counter is decremented, reset to inter_freq when it reaches 0, and the
                    // screen opens at once. Example with inter_freq 3 and a stored 3: tap 1 shows
                    // an ad (3 → 2), tap 2 opens directly (2 → 1), tap 3 opens directly (1 → 0,
                    // reset to 3), and tap 4 shows an ad. An inter_freq of 0 throws in the modulo,
                    // and the catch then opens the screen directly.
                    if (ads_flag) {
                        try {
                            int inter_freq_plus = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_CakeEdit.this);
                            int inter_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_CakeEdit.this);

                            if ((inter_freq_plus % inter_freq == 0)) {
                                inter_freq_plus = inter_freq_plus - 1;
                                AdConfig.SaveInterFreqPlusPref(inter_freq_plus, Activity_ShortReel_CakeEdit.this);
                                ad_dial();
                                loadGoogleInterstitialAd();
                            } else {
                                inter_freq_plus = inter_freq_plus - 1;
                                if (inter_freq_plus == 0) {
                                    AdConfig.SaveInterFreqPlusPref(inter_freq, Activity_ShortReel_CakeEdit.this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(inter_freq_plus, Activity_ShortReel_CakeEdit.this);
                                }
                                Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerFavList.class);
                                intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Cake_StrFav");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Reached on any exception from the countdown, so the list still
                            // opens.
                            Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerFavList.class);
                            intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Cake_StrFav");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerFavList.class);
                        intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Cake_StrFav");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the sticker list for a result, with the same ad countdown as the favourite button;
        // the chosen bitmap comes back through onActivityResult under code 99 and is placed by
        // addSticker.
        lin_addSticker.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (check_gallery == 1) {
                    removeImageViewControll();
                    removeImageViewControllText();

                    // Tells the ad callbacks to open the sticker list for a result.
                    next_view = 2;
                    if (ads_flag) {
                        try {
                            int inter_freq_plus = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_CakeEdit.this);
                            int inter_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_CakeEdit.this);

                            if ((inter_freq_plus % inter_freq == 0)) {
                                inter_freq_plus = inter_freq_plus - 1;
                                AdConfig.SaveInterFreqPlusPref(inter_freq_plus, Activity_ShortReel_CakeEdit.this);
                                ad_dial();
                                loadGoogleInterstitialAd();
                            } else {
                                inter_freq_plus = inter_freq_plus - 1;
                                if (inter_freq_plus == 0) {
                                    AdConfig.SaveInterFreqPlusPref(inter_freq, Activity_ShortReel_CakeEdit.this);
                                } else {
                                    AdConfig.SaveInterFreqPlusPref(inter_freq_plus, Activity_ShortReel_CakeEdit.this);
                                }
                                Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerList.class);
                                intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
                                startActivityForResult(intent, 99);
                            }
                        } catch (Exception e) {

                        }

                    } else {
                        Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_StickerList.class);
                        intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
                        startActivityForResult(intent, 99);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggles the text panel in the same way the sticker tab toggles its panel.
        imgText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (check_gallery == 1) {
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
        // Opens the text editor, tagged with an extra that names this screen as the caller; it is
        // started without a request code.
        lin_addText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (check_gallery == 1) {
                    removeImageViewControll();
                    removeImageViewControllText();
                    Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_TextEditor.class);
                    intent.putExtra("ShortReel_Text_Intent", "ShortReel_Cake_TextAdd");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Lowers text opacity by one step. When the step would go below 0 the slider is set to 0
        // and the loop is skipped, though the slider listener still applies 0 to bordered texts if
        // the value changed. Example: 255 becomes 250, 3 becomes 0. Only texts whose border is
        // visible change.
        lin_addText_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int seek_index = sbText.getProgress();
                if ((seek_index - Seekbar_Default_Value) < 0) {
                    sbText.setProgress(0);
                } else {
                    seek_index = seek_index - Seekbar_Default_Value;
                    sbText.setProgress(seek_index);
                    int count = canvasText.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = canvasText.getChildAt(i);
                        if (view instanceof StickerView) {
                            StickerView stickerView = ((StickerView) view);
                            if (stickerView.getBorderVisbilty()) {
                                stickerView.settransparency(seek_index);
                            }
                        }
                    }
                }
            }
        });
        // Raises text opacity by one step only while the result stays within the slider maximum;
        // with a maximum of 255, 250 becomes 255 but 252 stays unchanged because 257 exceeds it.
        lin_addText_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int seek_index = sbText.getProgress();
                if ((seek_index + Seekbar_Default_Value) <= sbText.getMax()) {
                    seek_index = seek_index + Seekbar_Default_Value;
                    sbText.setProgress(seek_index);
                    int count = canvasText.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = canvasText.getChildAt(i);
                        if (view instanceof StickerView) {
                            StickerView stickerView = ((StickerView) view);
                            if (stickerView.getBorderVisbilty()) {
                                stickerView.settransparency(seek_index);
                            }
                        }
                    }
                }
            }
        });
        // Applies sticker opacity to every StickerView in canvasSticker whose border is visible.
        // The listener also runs for setProgress calls made in code, such as the resets in
        // addSticker and the touch-up callback.
        sbSticker.setProgress(255);
        sbSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int count = canvasSticker.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = canvasSticker.getChildAt(i);
                    if (view instanceof StickerView) {
                        StickerView stickerView = ((StickerView) view);
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.settransparency(progress);
                        }
                    }
                }
            }


        });
        // Same opacity handling for the texts in canvasText.
        sbText.setProgress(255);
        sbText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int count = canvasText.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = canvasText.getChildAt(i);
                    if (view instanceof StickerView) {
                        StickerView stickerView = ((StickerView) view);
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.settransparency(progress);
                        }
                    }
                }
            }
        });
        // Wires the close, gallery and camera buttons of the photo panel.
        photoDialog();
        gallery = findViewById(R.id.gallery);
        // The gallery tab is not gated by check_gallery, since its panel is where a photo gets
        // added; it toggles that panel.
        gallery.setOnClickListener(new OnClickListener() {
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

        // Default temp file: the external storage root when mounted, otherwise the app's private
        // files directory. Gallery and camera results replace it before any crop starts.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
        }
        // Touching the frame clears sticker and text selection, then returns the result of
        // Activity.onTouchEvent; this activity's matrix onTouch is a different method and is not
        // reached from here.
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

        // Toggles the effect panel. The sub-effect list is hidden each time, so a pack has to be
        // picked in the main list before its effects appear.
        imgEffect.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (check_gallery == 1) {
                    Theme_Color();
                    rel_sticker.setVisibility(View.GONE);
                    rel_text.setVisibility(View.GONE);
                    rel_select_photo.setVisibility(View.GONE);
                    removeImageViewControll();
                    removeImageViewControllText();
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
                    Toast.makeText(Activity_ShortReel_CakeEdit.this, getResources().getString(R.string.first_add_image_to_frame), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both lists are single-row grids laid out horizontally; GridLayoutManager extends
        // LinearLayoutManager, which makes the cast valid.
        ad_effect_view.setHasFixedSize(true);
        ad_effect_view.setLayoutFrozen(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_effect_view.setLayoutManager(layoutManager);

        ad_sub_effect_view.setHasFixedSize(true);
        ad_sub_effect_view.setLayoutFrozen(true);
        RecyclerView.LayoutManager subLayoutManager = new GridLayoutManager(this, 1);
        ((LinearLayoutManager) subLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_sub_effect_view.setLayoutManager(subLayoutManager);

        // Main list of eight packs. A click shows the sub list, gives it the thumbnails of the
        // chosen pack and stores the pack key in str_pack.
        ShortReelEffectListAdapter mAdapter = new ShortReelEffectListAdapter(this, thumb_sticker);
        ad_effect_view.setAdapter(mAdapter);
        ItemClickHelper.addTo(ad_effect_view).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                ad_sub_effect_view.setVisibility(View.VISIBLE);
                if (position == 0) {
                    str_pack = "pack1";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack1);
                    ad_sub_effect_view.setAdapter(mAdapter);
                } else if (position == 1) {
                    str_pack = "pack2";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack2);
                    ad_sub_effect_view.setAdapter(mAdapter);
                } else if (position == 2) {
                    str_pack = "pack3";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack3);
                    ad_sub_effect_view.setAdapter(mAdapter);
                } else if (position == 3) {
                    str_pack = "pack4";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack4);
                    ad_sub_effect_view.setAdapter(mAdapter);
                } else if (position == 4) {
                    str_pack = "pack5";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack5);
                    ad_sub_effect_view.setAdapter(mAdapter);
                } else if (position == 5) {
                    str_pack = "pack6";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack6);
                    ad_sub_effect_view.setAdapter(mAdapter);
                } else if (position == 6) {
                    str_pack = "pack7";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack7);
                    ad_sub_effect_view.setAdapter(mAdapter);
                } else if (position == 7) {
                    str_pack = "pack8";
                    ShortReelEffectAdapter mAdapter = new ShortReelEffectAdapter(Activity_ShortReel_CakeEdit.this, thumb_pack8);
                    ad_sub_effect_view.setAdapter(mAdapter);
                }
            }
        });
        ItemClickHelper.addTo(ad_sub_effect_view).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The sub list gets an adapter only in a main-list click, which also sets
                // str_pack, so a sub-list item can be clicked only once a pack key exists. The
                // clicked position indexes the matching effect array directly.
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

                // Parses the selected curve file into the tone-curve filter, then closes the
                // stream.
                GPUImageToneCurveFilter lutEffect = new GPUImageToneCurveFilter();
                try {
                    lutEffect.setFromCurveFileInputStream(in);
                    in.close();
                } catch (IOException e) {
                }
                // Apply the selected effect to the cake frame and show the result
                GPUImage builder = new GPUImage(Activity_ShortReel_CakeEdit.this);
                // The filter always starts from the unfiltered frame, so choosing another effect
                // replaces the previous one instead of stacking on it; picking a pack1 effect and
                // then pack3_1 shows only pack3_1. add_cake_frame itself is not changed.
                builder.setImage(AppConstants.add_cake_frame);
                builder.setFilter(lutEffect);
                // The image is deleted only after the filtered bitmap has been taken and shown.
                NewBitMap = builder.getBitmapWithFilterApplied();
                imgBack.setImageBitmap(NewBitMap);
                builder.deleteImage();
            }
        });
    }

    // Returns true when the active network is connected or still connecting; with no active
    // network getActiveNetworkInfo gives null and the result is false.
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    // Angle in degrees of the vector from the second pointer to the first, from atan2, so within
    // -180 to 180. Example: first pointer at (100, 100), second at (0, 0) gives atan2(100, 100) =
    // 45 degrees. Needs at least two pointers.
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        double grad = Math.toDegrees(radians);
        return (float) grad;
    }

    // Distance between the first two pointers; pointers 30 px apart in x and 40 px in y give 50.
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Sets point to the midpoint of the first two pointers; (0, 0) and (200, 100) give (100, 50).
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Deselects all stickers by hiding the sticker opacity controls and turning off every
    // sticker's border. The opacity listeners only touch bordered views, so afterwards the slider
    // changes nothing until a border is shown again. Static so the StickerView touch callbacks can
    // call it.
    public static void removeImageViewControll() {
        sbSticker.setVisibility(View.GONE);
        txt_opacity_sticker.setVisibility(View.GONE);
        int count = canvasSticker.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = canvasSticker.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView stickerView = ((StickerView) view);
                stickerView.setBorderVisibility(false);
            }
        }
    }

    // Text counterpart of removeImageViewControll, which also hides the minus and plus step
    // buttons.
    public static void removeImageViewControllText() {
        sbText.setVisibility(View.GONE);
        txt_opacity_text.setVisibility(View.GONE);
        lin_addText_minus.setVisibility(View.GONE);
        lin_addText_plus.setVisibility(View.GONE);
        int count = canvasText.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = canvasText.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView stickerView = ((StickerView) view);
                stickerView.setBorderVisibility(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Matrix gesture handler for an ImageView: one finger drags, two fingers pinch-scale around
    // their midpoint, and a third finger adds rotation. The masked action is used so
    // secondary-pointer down and up events are recognised. The cast requires the view to be an
    // ImageView, and the matrix is applied to it on every event.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            // A second finger starts a zoom only when the fingers are more than 10 px apart, since
            // a tiny oldDist makes the ratio jump: 2 px growing to 20 px would scale by 10.
            // Pointer positions and the starting angle are stored whether or not zoom started.
            case MotionEvent.ACTION_POINTER_DOWN:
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
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag rebuilds from the snapshot and moves by the total offset from the down
                // point; a finger moved from (100, 100) to (130, 90) translates by (30, -10).
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else {
                    if (mode == ZOOM) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            // Scale is relative to the spacing at the second touch, about the
                            // stored midpoint; spacing growing from 200 to 300 px gives a factor
                            // of 1.5.
                            float scale = newDist / oldDist;
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                        // Rotation applies only while exactly three pointers are down, using the
                        // change in angle between the first two since the second touched. The
                        // pivot is the current translation plus half of imgEf's size times the
                        // matrix's x-scale entry.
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

                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; remaining fingers do nothing until a finger is
            // put down again.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    // Routes results: a gallery pick is copied and sent to cropping, a camera photo is compressed
    // and sent to cropping, a crop result is decoded into the multi-touch widget and unlocks
    // editing, and code 99 brings a sticker bitmap.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {
                    // The picked image is copied into the app's temp directory as
                    // frame_temp_image.jpg, deleting any earlier copy first, so cropping works on
                    // a copy and the picked file is left as it was. Any failure, including a
                    // missing image-path extra, skips cropping.
                    File tempFile = new File(AppDirectories.getFileDirectory(Activity_ShortReel_CakeEdit.this, "temp"), "frame_temp_image.jpg");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    CopyImageFile(new File(data.getStringExtra("image-path")), tempFile);
                    mFileTemp = tempFile;
                    startCropImage();
                    break;
                } catch (Exception e) {
                    break;
                }
            case REQUEST_CODE_CROP_IMAGE:
                // The returned image-path extra is only checked for presence; the bitmap is
                // decoded from mFileTemp, the path that was given to the crop screen.
                if (data.getStringExtra("image-path") == null) {
                    return;
                }
                Bitmap bitmp;
                bitmp = BitmapFactory.decodeFile(mFileTemp.getPath());
                multiTouchView.setPinchWidget(bitmp);
                // From here on the sticker, text, effect and done actions are enabled.
                check_gallery = 1;
                break;

            case REQUEST_CAMERA:
                // The full-size capture at pictureFilePath is compressed and the result becomes
                // mFileTemp; if compression throws, no crop is started.
                File photoFile = new File(pictureFilePath);
                try {
                    mFileTemp = mCompressor.compressToFile(photoFile);
                } catch (IOException e) {
                    break;
                }
                startCropImage();
                break;
            // Sticker list result: the bitmap in the sticker_result extra is placed with fixed
            // RES_ID and TYPE values. A missing extra or any error in addSticker is caught and
            // nothing is added.
            case 99:
                try {
                    String RES_ID = "aaa";
                    String TYPE = "COLOR";
                    Bitmap bitmap = (Bitmap) data.getExtras().get("sticker_result");
                    addSticker(RES_ID, TYPE, bitmap);
                } catch (Exception e2) {
                }
                break;
        }
        // The superclass sees every accepted result after this class has handled it, except a crop
        // result without image-path, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Sends mFileTemp's path to the crop screen with a tag naming this caller; the result comes
    // back as REQUEST_CODE_CROP_IMAGE.
    private void startCropImage() {
        Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_CropImg.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("Photo_Crop_Intent", "Cake_Gallery_Crop");
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    // Wires the buttons of rel_select_photo, a panel inside this layout rather than a separate
    // Dialog.
    public final void photoDialog() {
        img_dialog_close = findViewById(R.id.img_dialog_close);
        lin_gallery = findViewById(R.id.lin_gallery);
        lin_camera = findViewById(R.id.lin_camera);
        img_dialog_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                rel_select_photo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                rel_select_photo.setVisibility(View.GONE);
            }
        });
        lin_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_select_photo.setVisibility(View.GONE);
                // The shared static category value is set before the single-image picker starts;
                // the picked path comes back under REQUEST_CODE_GALLERY.
                FileUtils.Menu_Category_Type = "Cake_Gallery";
                Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_SelectSingle.class);
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }
        });
        lin_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_select_photo.setVisibility(View.GONE);
                // Nothing happens when no app can handle image capture. Otherwise the output file
                // is created first; if that fails, a toast is shown and the camera is not started.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = getPictureFileFor(Activity_ShortReel_CakeEdit.this);
                    } catch (IOException ex) {
                        Toast.makeText(Activity_ShortReel_CakeEdit.this, getResources().getString(R.string.photo_file_cant_be_created), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (photoFile != null) {
                        // The camera writes to a content URI from FileProvider; the authority,
                        // package name plus .provider, has to match a provider declared for this
                        // app.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_CakeEdit.this.getPackageName() + ".provider", photoFile));
                    }
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                }
            }
        });
    }

    // Creates an empty, uniquely named .jpg with prefix My_Image in the public Pictures directory
    // and records its path in pictureFilePath, where the REQUEST_CAMERA handler reads the capture
    // from.
    private File getPictureFile() throws IOException {
        String imageFileName = "My_Image";
        File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDirectory);
        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    // Renders relMain into an RGB_565 bitmap, which has no alpha channel and uses 2 bytes per
    // pixel. An unmeasured view is measured and laid out at the origin first; otherwise it is laid
    // out again at its current bounds. Must run on the main thread because it measures, lays out
    // and draws a view.
    public Bitmap loadBitmapFromView() {
        Bitmap b2;
        if (relMain.getMeasuredHeight() <= 0) {
            relMain.measure(-2, -2);
            try {
                b2 = Bitmap.createBitmap(relMain.getMeasuredWidth(), relMain.getMeasuredHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                // When the full-size bitmap does not fit in memory, one a quarter as wide and a
                // quarter as tall is made and the canvas is scaled to match; a 1080 by 1440 view
                // gives a 270 by 360 bitmap drawn at scale 0.25.
                b2 = Bitmap.createBitmap(relMain.getMeasuredWidth() / 4, relMain.getMeasuredHeight() / 4, Bitmap.Config.RGB_565);
            }
            Canvas c = new Canvas(b2);
            c.scale((float) b2.getWidth() / relMain.getMeasuredWidth(), (float) b2.getHeight() / relMain.getMeasuredHeight());
            relMain.layout(0, 0, relMain.getMeasuredWidth(), relMain.getMeasuredHeight());
            relMain.draw(c);
        } else {
            try {
                b2 = Bitmap.createBitmap(relMain.getWidth(), relMain.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                b2 = Bitmap.createBitmap(relMain.getWidth() / 4, relMain.getHeight() / 4, Bitmap.Config.RGB_565);
            }
            Canvas c2 = new Canvas(b2);
            c2.scale((float) b2.getWidth() / relMain.getWidth(), (float) b2.getHeight() / relMain.getHeight());
            relMain.layout(relMain.getLeft(), relMain.getTop(), relMain.getRight(), relMain.getBottom());
            relMain.draw(c2);
        }

        return b2;
    }

    // Writes finalBitmap as a PNG named from the current time with the pattern yyyyMMdd_HHmmss
    // plus _Image, then asks the media scanner to index it. Returns the base name and also leaves
    // it in the name field, which onPostExecute and the ad callbacks read; an IOException sets
    // name to null.
    private String saveImage(Bitmap finalBitmap) {
        try {
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
            name = s.format(new Date()) + "_Image";
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect; the whole file is
            // encoded into memory before it is written.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr);

            // The directory helper is chosen by API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                saveDirectory = new File(AppDirectories.getDirectoryV30(this, "ShortReel_Cake_Img"));
            }else {
                saveDirectory = new File(AppDirectories.getDirectory("ShortReel_Cake_Img"));
            }

            File file = new File(saveDirectory, name + ".png");
            // createNewFile returns false when the file already exists, and the stream below then
            // overwrites it.
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(outstr.toByteArray());
            } finally {
                fo.close();
            }
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            name = null;
        }
        return name;
    }

    /**
     * AsyncTask to save image
     **/
    public final class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Render taken in onPreExecute after borders were hidden, so selection borders are not
         * part of it.
         */
        private Bitmap mBitmap;

        public Void doInBackground(Void... args) {
            saveImageFor(Activity_ShortReel_CakeEdit.this, mBitmap);
            return null;
        }

        public void onPreExecute() {
            super.onPreExecute();
            removeImageViewControll();
            removeImageViewControllText();
            mBitmap = loadBitmapFromView();
            setPDialog(Activity_ShortReel_CakeEdit.this, new Dialog(Activity_ShortReel_CakeEdit.this));
            // FEATURE_NO_TITLE has to be requested before setContentView.
            getPDialog(Activity_ShortReel_CakeEdit.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
            getPDialog(Activity_ShortReel_CakeEdit.this).setContentView(R.layout.dailog_shortreel_saveprogress);
            getPDialog(Activity_ShortReel_CakeEdit.this).getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getPDialog(Activity_ShortReel_CakeEdit.this).setCancelable(false);
            getPDialog(Activity_ShortReel_CakeEdit.this).show();
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before either outcome is reported.
            if (getPDialog(Activity_ShortReel_CakeEdit.this) != null && getPDialog(Activity_ShortReel_CakeEdit.this).isShowing()) {
                getPDialog(Activity_ShortReel_CakeEdit.this).dismiss();
            }

            // A null name means saveImage hit an IOException; the user stays here and sees a
            // toast.
            if (name == null) {
                Toast.makeText(Activity_ShortReel_CakeEdit.this, getResources().getString(R.string.photo_file_cant_be_created), Toast.LENGTH_SHORT).show();
                return;
            }
            // The share screen becomes the destination for the ad callbacks; the countdown works
            // as for the favourite sticker button.
            next_view = 3;
            if (ads_flag) {
                try {
                    int inter_freq_plus = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_CakeEdit.this);
                    int inter_freq = AdConfig.LoadInterFreqString(Activity_ShortReel_CakeEdit.this);

                    if ((inter_freq_plus % inter_freq == 0)) {
                        inter_freq_plus = inter_freq_plus - 1;
                        AdConfig.SaveInterFreqPlusPref(inter_freq_plus, Activity_ShortReel_CakeEdit.this);
                        ad_dial();
                        loadGoogleInterstitialAd();
                    } else {
                        inter_freq_plus = inter_freq_plus - 1;
                        if (inter_freq_plus == 0) {
                            AdConfig.SaveInterFreqPlusPref(inter_freq, Activity_ShortReel_CakeEdit.this);
                        } else {
                            AdConfig.SaveInterFreqPlusPref(inter_freq_plus, Activity_ShortReel_CakeEdit.this);
                        }
                        Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_ShareImg.class);
                        intent.putExtra("name", name + ".png");
                        intent.putExtra("shortreel_share_img", "ShortReel_Cake_Intent");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } catch (Exception e) {

                }

            } else {
                Intent intent = new Intent(Activity_ShortReel_CakeEdit.this, Activity_ShortReel_ShareImg.class);
                intent.putExtra("name", name + ".png");
                intent.putExtra("shortreel_share_img", "ShortReel_Cake_Intent");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
}
