/*
 * Runs a greeting-card editor: a square canvas shows the card bitmap from AppConstants, with a
 * colour-curve effect picker and two overlay layers, one for sticker images and one for text
 * images, each a set of StickerView children. Three bottom tabs toggle their panels; tapping an
 * effect pack fills a second list, and tapping an item there renders the original card again
 * through a GPUImage tone-curve filter. Stickers come back from a picker screen as an activity
 * result, and text images are added through the static addText helper, which is why many views sit
 * in static fields shared with static methods. Tapping done captures the canvas as a bitmap,
 * writes it as a PNG in a background task and then opens the share screen. Before the two sticker
 * screens and the share screen, a countdown stored through AdConfig decides whether an
 * interstitial runs first, and next_view tells the ad callbacks which screen to open afterwards.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelEffectAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelEffectListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerTouchListener;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.ItemClickHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.ComponentInfo;
import app.util.DisplayUtils;
import app.util.RtlUtils;
import app.util.TextColorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * The class also implements View.OnTouchListener through onTouch, a drag, pinch and rotate handler
 * that edits a Matrix and applies it to whichever ImageView it is attached to.
 */
@SuppressLint({"ServiceCast", "SdCardPath", "SimpleDateFormat", "StaticFieldLeak"})
public class Activity_ShortReel_CardEdit extends AppCompatActivity implements View.OnTouchListener 
{

    // Set to the newest instance in onCreate so the static addSticker and addText can build
    // StickerView objects and size them; onDestroy clears it only when it still refers to the
    // instance being destroyed.
    private static Context context;
    // Both preference fields hold the same default SharedPreferences; only pref is read, for the
    // ads flag.
    SharedPreferences sharedPreference;
    // NewBitMap holds the latest filtered card shown in imgBack; bmEffect holds the canvas capture
    // taken when done is tapped.
    Bitmap NewBitMap, bmEffect;
    ImageView imgEf;
    TextView txt_Theme, txt_Sticker, txt_Addtext;
    LinearLayout imgText, imgSticker, imgEffect;
    // Static so the static helpers can reach them. They refer to the views of the most
    // recently created instance until it is destroyed.
    static RelativeLayout relMain, canvasSticker, canvasText;
    File saveDirectory;
    public static RelativeLayout lin_effect;
    public static RelativeLayout rel_sticker, rel_text;
    public static LinearLayout lin_addText, lin_addSticker, lin_addSticker_fav;
    public static RelativeLayout lin_addText_plus, lin_addText_minus;
    public static SeekBar sbSticker, sbText;
    public static TextView txt_opacity_sticker, txt_opacity_text;
    // Base file name without extension, a timestamp plus "_Image", set by saveImage and set back
    // to null when writing fails; every share intent appends ".png" to it.
    String name;
    SharedPreferences pref;
    public static ImageView imgBack;
    RelativeLayout lin_ad_back, rel_done;
    // Step used by the text opacity minus and plus buttons, so each tap moves sbText by 5.
    static int Seekbar_Default_Value = 5;
    // Loading overlay shown by ad_dial while an interstitial loads; each ad callback dismisses it
    // and sets it to null, so a second callback finds null and skips the dismiss.
    com.kaopiz.kprogresshud.KProgressHUD kProgressHUD;
    // Progress dialog of the save task, reached only through getPDialog and setPDialog.
    private Dialog pDialog;
    RecyclerView ad_effect_view, ad_sub_effect_view;
    // Read once in onCreate, with true as the default when the preference is absent; false skips
    // every interstitial check and navigates at once.
    boolean ads_flag;
    ImageView img_Theme, img_Sticker, img_Addtext;
    public AppPrefs prefs;
    // Holds the loaded interstitial from onAdLoaded until it is dismissed or fails to show, then
    // null again.
    InterstitialAd mInterstitialAd;
    // Screen size in pixels from the default display; only width is used, to make the canvas a
    // width by width square.
    int height, width;
    // Pack key, "pack1" to "pack8", set by a tap in the pack list and read by the sub-effect list
    // to pick the matching effect_pack array.
    String str_pack;
    // Stream of the tone-curve resource that was picked last; the sub-effect handler closes it
    // after the filter has read it.
    InputStream in;
    // Eight pack thumbnails for the first effect list; the tap position 0 to 7 selects thumb_pack1
    // to thumb_pack8 and effect_pack1 to effect_pack8.
    int[] thumb_sticker = {
            R.drawable.thumb_pack_1_1,
            R.drawable.thumb_pack_2_1,
            R.drawable.thumb_pack_3_1,
            R.drawable.thumb_pack_4_1,
            R.drawable.thumb_pack_5_1,
            R.drawable.thumb_pack_6_1,
            R.drawable.thumb_pack_7_1,
            R.drawable.thumb_pack_8_1,
    };
    // Thumbnails of pack 1; the item at index i must stand for the curve in effect_pack1 at index
    // i, because the sub-effect tap position indexes both arrays.
    int[] thumb_pack1 = {
            R.drawable.thumb_pack_1_1,
            R.drawable.thumb_pack_1_2,
            R.drawable.thumb_pack_1_3,
            R.drawable.thumb_pack_1_4,
            R.drawable.thumb_pack_1_5,
            R.drawable.thumb_pack_1_6,
            R.drawable.thumb_pack_1_7,
            R.drawable.thumb_pack_1_8,
            R.drawable.thumb_pack_1_9,
            R.drawable.thumb_pack_1_10, };
    // Pack 2 thumbnails, ten entries, matched index for index with effect_pack2.
    int[] thumb_pack2 = {
            R.drawable.thumb_pack_2_1,
            R.drawable.thumb_pack_2_2,
            R.drawable.thumb_pack_2_3,
            R.drawable.thumb_pack_2_4,
            R.drawable.thumb_pack_2_5,
            R.drawable.thumb_pack_2_6,
            R.drawable.thumb_pack_2_7,
            R.drawable.thumb_pack_2_8,
            R.drawable.thumb_pack_2_9,
            R.drawable.thumb_pack_2_10,
    };
    // Pack 3 thumbnails, ten entries, matched index for index with effect_pack3.
    int[] thumb_pack3 = {
            R.drawable.thumb_pack_3_1,
            R.drawable.thumb_pack_3_2,
            R.drawable.thumb_pack_3_3,
            R.drawable.thumb_pack_3_4,
            R.drawable.thumb_pack_3_5,
            R.drawable.thumb_pack_3_6,
            R.drawable.thumb_pack_3_7,
            R.drawable.thumb_pack_3_8,
            R.drawable.thumb_pack_3_9,
            R.drawable.thumb_pack_3_10, };
    // Pack 4 thumbnails, ten entries, matched index for index with effect_pack4.
    int[] thumb_pack4 = {
            R.drawable.thumb_pack_4_1,
            R.drawable.thumb_pack_4_2,
            R.drawable.thumb_pack_4_3,
            R.drawable.thumb_pack_4_4,
            R.drawable.thumb_pack_4_5,
            R.drawable.thumb_pack_4_6,
            R.drawable.thumb_pack_4_7,
            R.drawable.thumb_pack_4_8,
            R.drawable.thumb_pack_4_9,
            R.drawable.thumb_pack_4_10, };
    // Pack 5 thumbnails, ten entries, matched index for index with effect_pack5.
    int[] thumb_pack5 = {
            R.drawable.thumb_pack_5_1,
            R.drawable.thumb_pack_5_2,
            R.drawable.thumb_pack_5_3,
            R.drawable.thumb_pack_5_4,
            R.drawable.thumb_pack_5_5,
            R.drawable.thumb_pack_5_6,
            R.drawable.thumb_pack_5_7,
            R.drawable.thumb_pack_5_8,
            R.drawable.thumb_pack_5_9,
            R.drawable.thumb_pack_5_10, };
    // Pack 6 thumbnails, ten entries, matched index for index with effect_pack6.
    int[] thumb_pack6 = {
            R.drawable.thumb_pack_6_1,
            R.drawable.thumb_pack_6_2,
            R.drawable.thumb_pack_6_3,
            R.drawable.thumb_pack_6_4,
            R.drawable.thumb_pack_6_5,
            R.drawable.thumb_pack_6_6,
            R.drawable.thumb_pack_6_7,
            R.drawable.thumb_pack_6_8,
            R.drawable.thumb_pack_6_9,
            R.drawable.thumb_pack_6_10, };
    // Pack 7 thumbnails, ten entries, matched index for index with effect_pack7.
    int[] thumb_pack7 = {
            R.drawable.thumb_pack_7_1,
            R.drawable.thumb_pack_7_2,
            R.drawable.thumb_pack_7_3,
            R.drawable.thumb_pack_7_4,
            R.drawable.thumb_pack_7_5,
            R.drawable.thumb_pack_7_6,
            R.drawable.thumb_pack_7_7,
            R.drawable.thumb_pack_7_8,
            R.drawable.thumb_pack_7_9,
            R.drawable.thumb_pack_7_10, };
    // Pack 8 has twelve thumbnails, and effect_pack8 also has twelve entries, so positions 0 to 11
    // are valid for this pack.
    int[] thumb_pack8 = {
            R.drawable.thumb_pack_8_1,
            R.drawable.thumb_pack_8_2,
            R.drawable.thumb_pack_8_3,
            R.drawable.thumb_pack_8_4,
            R.drawable.thumb_pack_8_5,
            R.drawable.thumb_pack_8_6,
            R.drawable.thumb_pack_8_7,
            R.drawable.thumb_pack_8_8,
            R.drawable.thumb_pack_8_9,
            R.drawable.thumb_pack_8_10,
            R.drawable.thumb_pack_8_11,
            R.drawable.thumb_pack_8_12,
    };
    // Raw resources opened as streams and read as tone-curve data by GPUImageToneCurveFilter; each
    // array must keep the same length and order as its thumbnail array.
    int[] effect_pack1 = {
            R.raw.pack1_1,
            R.raw.pack1_2,
            R.raw.pack1_3,
            R.raw.pack1_4,
            R.raw.pack1_5,
            R.raw.pack1_6,
            R.raw.pack1_7,
            R.raw.pack1_8,
            R.raw.pack1_9,
            R.raw.pack1_10, };
    // Pack 2 curve resources, ten entries, in the order of thumb_pack2.
    int[] effect_pack2 = {
            R.raw.pack2_1,
            R.raw.pack2_2,
            R.raw.pack2_3,
            R.raw.pack2_4,
            R.raw.pack2_5,
            R.raw.pack2_6,
            R.raw.pack2_7,
            R.raw.pack2_8,
            R.raw.pack2_9,
            R.raw.pack2_10, };
    // Pack 3 curve resources, ten entries, in the order of thumb_pack3.
    int[] effect_pack3 = {
            R.raw.pack3_1,
            R.raw.pack3_2,
            R.raw.pack3_3,
            R.raw.pack3_4,
            R.raw.pack3_5,
            R.raw.pack3_6,
            R.raw.pack3_7,
            R.raw.pack3_8,
            R.raw.pack3_9,
            R.raw.pack3_10, };
    // Pack 4 curve resources, ten entries, in the order of thumb_pack4.
    int[] effect_pack4 = {
            R.raw.pack4_1,
            R.raw.pack4_2,
            R.raw.pack4_3,
            R.raw.pack4_4,
            R.raw.pack4_5,
            R.raw.pack4_6,
            R.raw.pack4_7,
            R.raw.pack4_8,
            R.raw.pack4_9,
            R.raw.pack4_10, };
    // Pack 5 curve resources, ten entries, in the order of thumb_pack5.
    int[] effect_pack5 = {
            R.raw.pack5_1,
            R.raw.pack5_2,
            R.raw.pack5_3,
            R.raw.pack5_4,
            R.raw.pack5_5,
            R.raw.pack5_6,
            R.raw.pack5_7,
            R.raw.pack5_8,
            R.raw.pack5_9,
            R.raw.pack5_10, };
    // Pack 6 curve resources, ten entries, in the order of thumb_pack6.
    int[] effect_pack6 = {
            R.raw.pack6_1,
            R.raw.pack6_2,
            R.raw.pack6_3,
            R.raw.pack6_4,
            R.raw.pack6_5,
            R.raw.pack6_6,
            R.raw.pack6_7,
            R.raw.pack6_8,
            R.raw.pack6_9,
            R.raw.pack6_10, };
    // Pack 7 curve resources, ten entries, in the order of thumb_pack7.
    int[] effect_pack7 = {
            R.raw.pack7_1,
            R.raw.pack7_2,
            R.raw.pack7_3,
            R.raw.pack7_4,
            R.raw.pack7_5,
            R.raw.pack7_6,
            R.raw.pack7_7,
            R.raw.pack7_8,
            R.raw.pack7_9,
            R.raw.pack7_10, };
    // Pack 8 curve resources, twelve entries, in the order of thumb_pack8.
    int[] effect_pack8 = {
            R.raw.pack8_1,
            R.raw.pack8_2,
            R.raw.pack8_3,
            R.raw.pack8_4,
            R.raw.pack8_5,
            R.raw.pack8_6,
            R.raw.pack8_7,
            R.raw.pack8_8,
            R.raw.pack8_9,
            R.raw.pack8_10,
            R.raw.pack8_11,
            R.raw.pack8_12, };
    // Target screen of the pending interstitial: 1 is the favourite sticker list, 2 the sticker
    // picker for a result, 3 the share screen. It must be set before loadGoogleInterstitialAd
    // runs, since the ad callbacks read it; any other value makes them open nothing.
    int next_view = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Layout direction follows RtlUtils on Android 8.0 and later only; older versions keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
        {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        // The locale is applied before setContentView so the inflated layout picks up strings in
        // the chosen language.
        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(),this);
        setContentView(R.layout.activity_shortreel_cardedit);
        context = this;
        // When there is no network a non-cancellable dialog appears, but setup below still runs,
        // so the editor is built behind the dialog.
        if (!isOnline())
        {
            LayoutInflater inflater = LayoutInflater.from(this);
            View li_dialog_exit = inflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder li_alert = new AlertDialog.Builder(this);
            li_alert.setView(li_dialog_exit);
            li_alert.setCancelable(false);
            AlertDialog lialertDialog = li_alert.create();
            // A transparent window background lets the dialog layout's own shape show instead of
            // the default dialog frame.
            lialertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button btn_try_again = li_dialog_exit.findViewById(R.id.btn_try_again);
            btn_try_again.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (lialertDialog.isShowing())
                    {
                        lialertDialog.dismiss();
                    }
                    // Try again returns to the main menu with FLAG_ACTIVITY_CLEAR_TOP, which
                    // clears activities above an existing main menu instance in the task.
                    Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_MainMenu.class);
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
        canvasSticker = findViewById(R.id.canvasSticker);
        canvasText = findViewById(R.id.canvasText);
        imgBack = findViewById(R.id.imgBack);
        rel_done = findViewById(R.id.rel_done);
        lin_ad_back = findViewById(R.id.lin_ad_back);
        lin_ad_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Display metrics give the screen size in pixels; the width sets the canvas size below.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        // The canvas first shows the unfiltered card; effect taps later replace it with NewBitMap.
        imgBack.setImageBitmap(AppConstants.add_greeting_card);
        imgText = findViewById(R.id.imgText);
        imgSticker = findViewById(R.id.imgSticker);
        imgEffect = findViewById(R.id.imgEffect);
        lin_effect = findViewById(R.id.lin_effect);
        // relMain becomes a square as wide as the screen, for example 1080 by 1080 pixels on a
        // screen 1080 pixels wide, so the saved image is square as well.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        relMain.setLayoutParams(params);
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
        // Both overlay panels start hidden; the tabs show them one at a time.
        rel_sticker.setVisibility(View.GONE);
        rel_text.setVisibility(View.GONE);
        img_Theme = findViewById(R.id.img_Theme);
        img_Sticker = findViewById(R.id.img_Sticker);
        img_Addtext = findViewById(R.id.img_Addtext);
        txt_Theme = findViewById(R.id.txt_Theme);
        txt_Sticker = findViewById(R.id.txt_Sticker);
        txt_Addtext = findViewById(R.id.txt_Addtext);
        rel_done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Panels are hidden before the capture, although they sit outside relMain; the
                // capture below goes into AppConstants.save_image, and the task takes its own
                // capture again after it clears sticker borders.
                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
                bmEffect = loadBitmapFromView();
                AppConstants.save_image = bmEffect;
                // The save runs off the UI thread; SaveImageTask shows a progress dialog first and
                // opens the share screen when it finishes.
                new SaveImageTask().execute();
            }
        });
        imgSticker.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The sticker tab is highlighted, and the effect and text panels close so only one
                // panel is open.
                Sticker_Color();
                lin_effect.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
                // A tap opens the sticker panel when it is hidden and closes it when it is shown.
                if (rel_sticker.getVisibility() == View.GONE)
                {

                    rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    rel_sticker.setVisibility(View.VISIBLE);
                }
                else
                {
                    rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    rel_sticker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    rel_sticker.setVisibility(View.GONE);
                }
                // Any tab tap clears the selection on both layers, which also hides their opacity
                // controls.
                removeImageViewControll();
                removeImageViewControllText();
            }
        });
        lin_addSticker_fav.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                removeImageViewControll();
                removeImageViewControllText();
                // The favourite list is recorded as the target before the ad check, in case an
                // interstitial shows first.
                next_view = 1;
                if (ads_flag)
                {
                    try
                    {
                        // The stored counter counts down; an interstitial is shown when it is a multiple of the frequency
                        int existingCount = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_CardEdit.this);
                        int adcount = AdConfig.LoadInterFreqString(Activity_ShortReel_CardEdit.this);
                        // Worked example with a frequency of 3 and a stored 3. The taps go 3 (ad,
                        // store 2), 2 (store 1), 1 (reaches 0, store 3 again), 3 (ad). So one tap
                        // in three shows an ad. A frequency of 0 makes the modulo throw, and the
                        // catch then opens the screen directly.
                        if (existingCount % adcount == 0)
                        {
                            existingCount = existingCount - 1;
                            AdConfig.SaveInterFreqPlusPref(existingCount, Activity_ShortReel_CardEdit.this);
                            // Loading overlay first, then the ad request; the favourite list is
                            // opened later by an ad callback, not here.
                            ad_dial();
                            loadGoogleInterstitialAd();
                        }
                        else
                        {
                            existingCount = existingCount - 1;
                            if (existingCount == 0)
                            {
                                AdConfig.SaveInterFreqPlusPref(adcount, Activity_ShortReel_CardEdit.this);
                            }
                            else
                            {
                                AdConfig.SaveInterFreqPlusPref(existingCount, Activity_ShortReel_CardEdit.this);
                            }
                            // The counter is not at a multiple of the frequency, so the favourite
                            // list opens at once; no result is requested from it.
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerFavList.class);
                            i.putExtra("ShortReel_StrFav_Intent", "ShortReel_Card_StrFav");
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception in the counter logic, such as a zero frequency, skips the
                        // ad and opens the favourite list directly.
                        Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerFavList.class);
                        i.putExtra("ShortReel_StrFav_Intent", "ShortReel_Card_StrFav");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
                else
                {
                    Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerFavList.class);
                    i.putExtra("ShortReel_StrFav_Intent", "ShortReel_Card_StrFav");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        lin_addSticker.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                removeImageViewControll();
                removeImageViewControllText();
                // The sticker picker is recorded as the target so the ad callbacks can start it
                // for a result afterwards.
                next_view = 2;
                if (ads_flag)
                {
                    try
                    {
                        // Same countdown as the favourite button, sharing one stored counter, so
                        // taps on either button count toward the same interstitial.
                        int existingCount = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_CardEdit.this);
                        int adcount = AdConfig.LoadInterFreqString(Activity_ShortReel_CardEdit.this);
                        if (existingCount % adcount == 0)
                        {
                            existingCount = existingCount - 1;
                            AdConfig.SaveInterFreqPlusPref(existingCount, Activity_ShortReel_CardEdit.this);
                            ad_dial();
                            loadGoogleInterstitialAd();
                        }
                        else
                        {
                            existingCount = existingCount - 1;
                            if (existingCount == 0)
                            {
                                AdConfig.SaveInterFreqPlusPref(adcount, Activity_ShortReel_CardEdit.this);
                            }
                            else
                            {
                                AdConfig.SaveInterFreqPlusPref(existingCount, Activity_ShortReel_CardEdit.this);
                            }
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerList.class);
                            i.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Card_StrAdd");
                            // Request code 99 is what onActivityResult matches to add the returned
                            // sticker bitmap.
                            startActivityForResult(i, 99);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerList.class);
                    i.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Card_StrAdd");
                    // With ads off the picker opens at once with the same request code 99.
                    startActivityForResult(i, 99);
                }
            }
        });
        imgText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) 
            {
                Addtext_Color();
                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                if (rel_text.getVisibility() == View.GONE)
                {
                    rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    rel_text.setVisibility(View.VISIBLE);
                }
                else
                {
                    rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    rel_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    rel_text.setVisibility(View.GONE);
                }
                removeImageViewControll();
                removeImageViewControllText();
            }
        });
        lin_addText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                removeImageViewControll();
                removeImageViewControllText();
                // The text editor is started without asking for a result, so nothing comes back
                // through onActivityResult from this screen.
                Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_TextEditor.class);
                i.putExtra("ShortReel_Text_Intent", "ShortReel_Card_TextAdd");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        lin_addText_minus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Lowers text opacity by 5. Example: at progress 3, 3 - 5 is below zero, so the
                // bar is set to 0 instead.
                int progress = sbText.getProgress();
                if (progress - Seekbar_Default_Value < 0)
                {
                    sbText.setProgress(0);
                }
                else
                {
                    // setProgress also fires the sbText listener, which applies the value to the
                    // selected text views; the loop then applies the same value directly.
                    sbText.setProgress(progress - Seekbar_Default_Value);
                    int childCount = canvasText.getChildCount();
                    for (int i = 0; i < childCount; i++)
                    {
                        View childAt = canvasText.getChildAt(i);
                        if (childAt instanceof StickerView)
                        {
                            StickerView imageViewControll = (StickerView) childAt;
                            if (imageViewControll.getBorderVisbilty())
                            {
                                // Only text views whose border is visible, meaning the selected
                                // one, take the new transparency.
                                imageViewControll.settransparency(progress - Seekbar_Default_Value);
                            }
                        }
                    }
                }
            }
        });
        lin_addText_plus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int progress = sbText.getProgress();
                // Raises text opacity by 5 only while the result stays within the bar maximum.
                // Example with a maximum of 255: progress 250 goes to 255, but 252 stays, since
                // 257 would exceed it.
                if (progress + Seekbar_Default_Value <= sbText.getMax())
                {
                    sbText.setProgress(progress + Seekbar_Default_Value);
                    int childCount = canvasText.getChildCount();
                    for (int i = 0; i < childCount; i++)
                    {
                        View childAt = canvasText.getChildAt(i);
                        if (childAt instanceof StickerView)
                        {
                            StickerView imageViewControll = (StickerView) childAt;
                            if (imageViewControll.getBorderVisbilty())
                            {
                                imageViewControll.settransparency(progress + Seekbar_Default_Value);
                            }
                        }
                    }
                }
            }
        });
        // Sticker opacity starts at 255, the value addSticker also gives each new sticker.
        sbSticker.setProgress(255);
        sbSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
            {
                // Moving the bar changes only stickers whose border is visible, so unselected
                // stickers keep their own opacity.
                int childCount = canvasSticker.getChildCount();
                for (int i = 0; i < childCount; i++) 
                {
                    View childAt = canvasSticker.getChildAt(i);
                    if (childAt instanceof StickerView) 
                    {
                        StickerView imageViewControll = (StickerView) childAt;
                        if (imageViewControll.getBorderVisbilty()) {
                            imageViewControll.settransparency(progress);
                        }

                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        // Text opacity starts at 255, the value addText also gives each new text view.
        sbText.setProgress(255);
        sbText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Same rule as the sticker bar, applied to the text layer: only the selected view
                // changes.
                int childCount = canvasText.getChildCount();
                for (int i = 0; i < childCount; i++) 
                {
                    View childAt = canvasText.getChildAt(i);
                    if (childAt instanceof StickerView) 
                    {
                        StickerView imageViewControll = (StickerView) childAt;
                        if (imageViewControll.getBorderVisbilty()) 
                        {
                            imageViewControll.settransparency(progress);
                        }

                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
        // A touch on the canvas outside any sticker clears the selection on both layers.
        relMain.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                removeImageViewControll();
                removeImageViewControllText();
                // The event is handed to the activity's onTouchEvent and its result is returned.
                return onTouchEvent(motionEvent);
            }
        });

        ad_sub_effect_view = findViewById(R.id.ad_sub_effect_view);

        ad_effect_view = findViewById(R.id.ad_effect_view);
        imgEffect.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Theme_Color();
                rel_sticker.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
                removeImageViewControll();
                removeImageViewControllText();
                // The sub-effect list is hidden each time the effect tab is used and shown again
                // only after a pack is tapped.
                ad_sub_effect_view.setVisibility(View.GONE);
                if (lin_effect.getVisibility()==View.GONE)
                {
                    lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    lin_effect.setVisibility(View.VISIBLE);
                }
                else
                {
                    lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in));
                    lin_effect.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out));
                    lin_effect.setVisibility(View.GONE);
                }

            }
        });
        // Both effect lists are frozen, so layout passes are held back while they stay frozen.
        ad_effect_view.setHasFixedSize(true);
        ad_effect_view.setLayoutFrozen(true);
        // A grid with a span of one, set horizontal, lays the pack thumbnails out as one scrolling
        // row.
        GridLayoutManager mGridLayoutManager4 = new GridLayoutManager(this, 1);
        mGridLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_effect_view.setLayoutManager(mGridLayoutManager4);
        ad_sub_effect_view.setHasFixedSize(true);
        ad_sub_effect_view.setLayoutFrozen(true);
        GridLayoutManager mGridLayoutManager5 = new GridLayoutManager(this, 1);
        mGridLayoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_sub_effect_view.setLayoutManager(mGridLayoutManager5);
        // The pack list shows the eight entries of thumb_sticker.
        ShortReelEffectListAdapter effectListAdapter = new ShortReelEffectListAdapter(this, thumb_sticker);
        ad_effect_view.setAdapter(effectListAdapter);
        ItemClickHelper.addTo(ad_effect_view).setOnItemClickListener(new ItemClickHelper.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // A pack tap shows the sub-effect list and fills it with that pack's thumbnails.
                ad_sub_effect_view.setVisibility(View.VISIBLE);
                // effects stays null only for positions outside 0 to 7, and then the method
                // returns before setting an adapter, so the old adapter remains.
                ShortReelEffectAdapter effects = null;
                if (position == 0)
                {
                    str_pack = "pack1";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack1);
                }
                else if (position == 1)
                {
                    str_pack = "pack2";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack2);
                }
                else if (position == 2)
                {
                    str_pack = "pack3";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack3);
                }
                else if (position == 3)
                {
                    str_pack = "pack4";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack4);
                }
                else if (position == 4)
                {
                    str_pack = "pack5";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack5);
                }
                else if (position == 5)
                {
                    str_pack = "pack6";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack6);
                }
                else if (position == 6)
                {
                    str_pack = "pack7";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack7);
                }
                else if (position == 7)
                {
                    str_pack = "pack8";
                    effects = new ShortReelEffectAdapter(Activity_ShortReel_CardEdit.this, thumb_pack8);
                }
                else
                {
                    return;
                }
                ad_sub_effect_view.setAdapter(effects);
            }
        });
        ItemClickHelper.addTo(ad_sub_effect_view).setOnItemClickListener(new ItemClickHelper.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // str_pack is set by the pack list, and this list becomes visible only after a
                // pack tap sets it. The tap position indexes the chosen effect array, so it must
                // stay within that pack's length.
                if (str_pack.equalsIgnoreCase("pack1"))
                {
                    in = getResources().openRawResource(effect_pack1[position]);
                }
                else if (str_pack.equalsIgnoreCase("pack2"))
                {
                    in = getResources().openRawResource(effect_pack2[position]);
                }
                else if (str_pack.equalsIgnoreCase("pack3"))
                {
                    in = getResources().openRawResource(effect_pack3[position]);
                }
                else if (str_pack.equalsIgnoreCase("pack4"))
                {
                    in = getResources().openRawResource(effect_pack4[position]);
                }
                else if (str_pack.equalsIgnoreCase("pack5"))
                {
                    in = getResources().openRawResource(effect_pack5[position]);
                }
                else if (str_pack.equalsIgnoreCase("pack6"))
                {
                    in = getResources().openRawResource(effect_pack6[position]);
                }
                else if (str_pack.equalsIgnoreCase("pack7"))
                {
                    in = getResources().openRawResource(effect_pack7[position]);
                }
                else if (str_pack.equalsIgnoreCase("pack8"))
                {
                    in = getResources().openRawResource(effect_pack8[position]);
                }
                // A new filter is built for each tap and loaded from the picked curve stream.
                GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                try
                {
                    filter.setFromCurveFileInputStream(in);
                    // The stream is closed once the curve is read; an IOException from reading or
                    // closing is ignored and the filter is used as it stands.
                    in.close();
                }
                catch (IOException ex)
                {
                }
                // Render the card image through the loaded filter, then release the renderer's image
                GPUImage builder = new GPUImage(Activity_ShortReel_CardEdit.this);
                // The filter is always applied to the original card, not to NewBitMap, so a new
                // effect replaces the previous one rather than stacking on it.
                builder.setImage(AppConstants.add_greeting_card);
                builder.setFilter(filter);
                NewBitMap = builder.getBitmapWithFilterApplied();
                imgBack.setImageBitmap(NewBitMap);
                // deleteImage releases the image held by the renderer after the filtered bitmap
                // has been copied out.
                builder.deleteImage();
            }
        });
    }

    // Highlights the text tab: its label goes newgreen with the highlighted icon, and the effect
    // and sticker tabs go white with their plain icons.
    public void Addtext_Color()
    {
        txt_Theme.setTextColor(ContextCompat.getColor(txt_Theme.getContext(), R.color.white));
        img_Theme.setImageResource(R.drawable.ic_effect_img);
        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);
        TextColorHelper.setTextColorRes(txt_Addtext, R.color.newgreen);
        img_Addtext.setImageResource(R.drawable.ic_add_text1);
    }

    // Highlights the sticker tab in newgreen with its highlighted icon and resets the effect and
    // text tabs to white.
    public void Sticker_Color()
    {
        txt_Theme.setTextColor(ContextCompat.getColor(txt_Theme.getContext(), R.color.white));
        img_Theme.setImageResource(R.drawable.ic_effect_img);
        TextColorHelper.setTextColorRes(txt_Sticker, R.color.newgreen);
        img_Sticker.setImageResource(R.drawable.ic_shape1);
        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }

    // Highlights the effect tab in newgreen with its highlighted icon and resets the sticker and
    // text tabs to white.
    public void Theme_Color()
    {
        txt_Theme.setTextColor(ContextCompat.getColor(txt_Theme.getContext(), R.color.newgreen));
        img_Theme.setImageResource(R.drawable.ic_effect_img1);
        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);
        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }

    // Shows a cancellable spinning overlay with the ads_loading text and half-dim background, and
    // keeps it in kProgressHUD so the ad callbacks can dismiss it.
    public void ad_dial()
    {
        com.kaopiz.kprogresshud.KProgressHUD i = null;
        i = new com.kaopiz.kprogresshud.KProgressHUD(Activity_ShortReel_CardEdit.this);
        i.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
        i.setLabel(getResources().getString(R.string.ads_loading));
        i.setCancellable(true);
        i.setAnimationSpeed(2);
        i.setDimAmount(0.5f);
        i.show();
        kProgressHUD = i;
    }

    // Requests an interstitial with the unit id stored through AdConfig. On load it is shown right
    // away; on a failed load, or when the shown ad is dismissed or fails to show, the screen named
    // by next_view opens. Each path dismisses the overlay first.
    public void loadGoogleInterstitialAd() 
    {
        String LoadInterAd = AdConfig.LoadInterstitialString(Activity_ShortReel_CardEdit.this);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(Activity_ShortReel_CardEdit.this, LoadInterAd, adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError ads)
            {
                // A failed load ends the wait: the overlay closes and the user moves on to the
                // chosen screen without an ad.
                super.onAdFailedToLoad(ads);
                mInterstitialAd = null;
                if (kProgressHUD != null) 
                {
                    kProgressHUD.dismiss();
                    kProgressHUD = null;
                }
                // Routes by next_view with the same extras and flags as the direct navigation
                // paths, so the target screen sees the same intent with or without an ad.
                if (next_view == 1)
                {
                    Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerFavList.class);
                    i.putExtra("ShortReel_StrFav_Intent", "ShortReel_Card_StrFav");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else if (next_view == 2)
                {
                    Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerList.class);
                    i.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Card_StrAdd");
                    startActivityForResult(i, 99);
                }
                else if (next_view == 3)
                {
                    Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_ShareImg.class);
                    i.putExtra("name", name + ".png");
                    i.putExtra("shortreel_share_img", "ShortReel_Card_Intent");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                // The ad is stored, the overlay is closed, then the ad is shown over this
                // activity.
                mInterstitialAd = interstitialAd;
                if (mInterstitialAd != null) 
                {
                    if (kProgressHUD != null) 
                    {
                        kProgressHUD.dismiss();
                        kProgressHUD = null;
                    }
                    mInterstitialAd.show(Activity_ShortReel_CardEdit.this);
                }
                // The full-screen callback defers navigation until the ad leaves the screen,
                // through dismissal or a failure to show.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // After the user closes the ad, the pending screen from next_view opens.
                        mInterstitialAd = null;
                        if (kProgressHUD != null) 
                        {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }
                        if (next_view == 1)
                        {
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerFavList.class);
                            i.putExtra("ShortReel_StrFav_Intent", "ShortReel_Card_StrFav");
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        else if (next_view == 2)
                        {
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerList.class);
                            i.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Card_StrAdd");
                            startActivityForResult(i, 99);
                        }
                        else if (next_view == 3)
                        {
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_ShareImg.class);
                            i.putExtra("name", name + ".png");
                            i.putExtra("shortreel_share_img", "ShortReel_Card_Intent");
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        // If the ad cannot be displayed, the flow continues as if it had been
                        // closed and the pending screen still opens.
                        mInterstitialAd = null;
                        if (kProgressHUD != null) 
                        {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }
                        if (next_view == 1)
                        {
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerFavList.class);
                            i.putExtra("ShortReel_StrFav_Intent", "ShortReel_Card_StrFav");
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        else if (next_view == 2)
                        {
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_StickerList.class);
                            i.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Card_StrAdd");
                            startActivityForResult(i, 99);
                        }
                        else if (next_view == 3)
                        {
                            Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_ShareImg.class);
                            i.putExtra("name", name + ".png");
                            i.putExtra("shortreel_share_img", "ShortReel_Card_Intent");
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }
                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                    }
                });
            }
        });
    }

    // Gesture state for onTouch: lastEvent holds the first two pointer positions from the last
    // pointer down and is null when no multi-touch gesture is active.
    float[] lastEvent = null;
    // matrix is applied to the view; savedMatrix is its copy at gesture start, and each move
    // rebuilds matrix from it so changes are measured from the start, not added up per event.
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    // Gesture modes: NONE between gestures, DRAG for one pointer, ZOOM after a second pointer
    // lands more than 10 pixels from the first.
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    // Distance between the first two pointers when the second went down, the base for the zoom
    // ratio.
    float oldDist = 1f;
    float newRot = 0.0f;


    // Static accessor to the instance's save dialog; returns null before the first save.
    public static Dialog getPDialog(Activity_ShortReel_CardEdit activity_cardedit) {
        return activity_cardedit.pDialog;
    }

    // Saves the canvas in three steps: onPreExecute on the UI thread captures the bitmap and shows
    // the dialog, doInBackground writes the file, onPostExecute on the UI thread closes the dialog
    // and moves on.
    @SuppressLint("StaticFieldLeak")
    public final class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Canvas bitmap taken in onPreExecute; the background step only writes it and does not
         * touch views.
         */
        private Bitmap captured;

        public SaveImageTask() {
        }

        @Override
        public Void doInBackground(Void... param) {
            // Writes the PNG through saveImage, which sets name, or null when writing fails.
            saveBitmapImage(Activity_ShortReel_CardEdit.this, captured);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed only when it exists and is still showing.
            if (getPDialog(Activity_ShortReel_CardEdit.this) != null && getPDialog(Activity_ShortReel_CardEdit.this).isShowing()) {
                getPDialog(Activity_ShortReel_CardEdit.this).dismiss();
            }
            // A null name means the file could not be created or written, so the user sees a toast
            // and stays in the editor.
            if (name == null) {
                Toast.makeText(Activity_ShortReel_CardEdit.this, getResources().getString(R.string.photo_file_cant_be_created), Toast.LENGTH_SHORT).show();
                return;
            }
            // The share screen becomes the target before the shared countdown runs.
            next_view = 3;
            if (ads_flag) {
                try {
                    int existingCount = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_CardEdit.this);
                    int adcount = AdConfig.LoadInterFreqString(Activity_ShortReel_CardEdit.this);
                    if (existingCount % adcount == 0) {
                        existingCount = existingCount - 1;
                        AdConfig.SaveInterFreqPlusPref(existingCount, Activity_ShortReel_CardEdit.this);
                        ad_dial();
                        loadGoogleInterstitialAd();
                        // An ad is pending, so the method returns and the share screen is opened
                        // by an ad callback instead.
                        return;
                    }
                    existingCount = existingCount - 1;
                    if (existingCount == 0) {
                        AdConfig.SaveInterFreqPlusPref(adcount, Activity_ShortReel_CardEdit.this);
                    } else {
                        AdConfig.SaveInterFreqPlusPref(existingCount, Activity_ShortReel_CardEdit.this);
                    }
                    // The share screen receives the file name with ".png" and a tag marking the
                    // card flow.
                    Intent i = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_ShareImg.class);
                    i.putExtra("name", name + ".png");
                    i.putExtra("shortreel_share_img", "ShortReel_Card_Intent");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            // With ads off the share screen opens right after saving.
            Intent i2 = new Intent(Activity_ShortReel_CardEdit.this, Activity_ShortReel_ShareImg.class);
            i2.putExtra("name", name + ".png");
            i2.putExtra("shortreel_share_img", "ShortReel_Card_Intent");
            i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i2);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Borders and opacity controls are cleared before the capture so they are not drawn
            // into the saved image.
            removeImageViewControll();
            removeImageViewControllText();
            captured = loadBitmapFromView();
            // A new non-cancellable, untitled dialog with a transparent background is made for
            // each save and kept in pDialog for onPostExecute.
            setPDialog(Activity_ShortReel_CardEdit.this, new Dialog(Activity_ShortReel_CardEdit.this));
            getPDialog(Activity_ShortReel_CardEdit.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
            getPDialog(Activity_ShortReel_CardEdit.this).setContentView(R.layout.dailog_shortreel_saveprogress);
            getPDialog(Activity_ShortReel_CardEdit.this).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getPDialog(Activity_ShortReel_CardEdit.this).setCancelable(false);
            getPDialog(Activity_ShortReel_CardEdit.this).show();
        }
    }

    // Static setter for the save dialog, used by SaveImageTask.
    public static void setPDialog(Activity_ShortReel_CardEdit activity_cardedit, Dialog dialog) {
        activity_cardedit.pDialog = dialog;
    }

    // Static wrapper that saves the bitmap through the activity's private saveImage and discards
    // the returned name; the name stays readable in the name field.
    public static void saveBitmapImage(Activity_ShortReel_CardEdit activity_cardedit, Bitmap bitmap) {
        activity_cardedit.saveImage(bitmap);
    }

    // Adds a sticker bitmap to the sticker layer, centred on the card at a fixed 140 dp square,
    // fully opaque and selected, and shows its opacity bar. It uses only static views, so a live
    // instance must have set them in onCreate.
    public static void addSticker(String res_id, String str_imgType, Bitmap res_sticker) 
    {
        // The bar is reset to 255 and shown first, so the new sticker starts fully opaque.
        sbSticker.setProgress(255);
        sbSticker.setVisibility(View.VISIBLE);
        txt_opacity_sticker.setVisibility(View.VISIBLE);
        // Centring example: if dpToPx returns 420 for 140 and imgBack is 1080 by 1080, both
        // offsets are 540 - 210 = 330 pixels.
        int i = DisplayUtils.dpToPx(context, 140);
        int height = imgBack.getHeight() / 2;
        float paddingWidth = (imgBack.getWidth() / 2) - (i / 2);
        float paddingHeight = height - (DisplayUtils.dpToPx(context, 140) / 2);
        // ComponentInfo carries the starting position, size, zero rotation, id, type, hue 1 and
        // opacity 255 into the StickerView.
        ComponentInfo component = new ComponentInfo();
        component.setPOS_X(paddingWidth);
        component.setPOS_Y(paddingHeight);
        component.setWIDTH(i);
        component.setHEIGHT(i);
        component.setROTATION(0.0f);
        component.setRES_ID(res_id);
        component.setTYPE(str_imgType);
        component.setHUE(1);
        component.setOPACITY(255);
        StickerView stickerView = new StickerView(context);
        stickerView.setComponentInfoBitmap(component, res_sticker);
        // The layer size is passed after the view is added; it uses canvasSticker's current width
        // and height.
        canvasSticker.addView(stickerView);
        stickerView.setMainLayoutWH(canvasSticker.getWidth(), canvasSticker.getHeight());
        StickerTouchListener.TouchCallback touchCallbackListener = new StickerTouchListener.TouchCallback() 
        {
            @Override
            public void onTouchCallback(View v) 
            {
                // Touching any sticker first clears the selection on both layers and hides both
                // opacity controls.
                removeImageViewControll();
                removeImageViewControllText();
            }
            @Override
            public void onTouchMoveCallback(View v)
            {
            }
            @Override
            public void onTouchUpCallback(View v) 
            {
                // On release the sticker panel opens and the bar moves to the opacity stored in
                // the touched sticker's ComponentInfo, so the bar reflects that sticker.
                ComponentInfo component = ((StickerView)v).getComponentInfo();
                String str_imgType = component.getTYPE();
                int opacity = component.getOPACITY();
                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.VISIBLE);
                rel_text.setVisibility(View.GONE);
                sbText.setVisibility(View.GONE);
                lin_addText_minus.setVisibility(View.GONE);
                lin_addText_plus.setVisibility(View.GONE);
                sbSticker.setVisibility(View.VISIBLE);
                txt_opacity_sticker.setVisibility(View.VISIBLE);
                // setProgress also fires the bar listener, which applies the value to stickers
                // whose border is visible.
                sbSticker.setProgress(opacity);
            }
        };
        StickerView.DeleteCallback deleteCallbackListener = new StickerView.DeleteCallback() 
        {
            @Override
            public void onDelete(View v) 
            {
                // When a sticker is deleted, its opacity bar and label are hidden.
                sbSticker.setVisibility(View.GONE);
                txt_opacity_sticker.setVisibility(View.GONE);
            }
        };
        // Each sticker gets its own touch listener with rotation on, plus a delete callback.
        stickerView.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(touchCallbackListener));
        stickerView.setOnTouchCallbackListener(deleteCallbackListener);
        // The new sticker is made the selected one, so the bar acts on it.
        stickerView.setBorderVisibility(true);
        sbSticker.setProgress(component.getOPACITY());
    }

    // Same as addSticker but for the text layer: the view goes to canvasText and the text panel
    // controls, bar plus minus and plus buttons, are shown and updated instead of the sticker
    // ones.
    public static void addText(String res_id, String str_imgType, Bitmap res_sticker) 
    {
        sbText.setProgress(255);
        sbText.setVisibility(View.VISIBLE);
        txt_opacity_text.setVisibility(View.VISIBLE);
        // The text layer also shows the step buttons, which change opacity in steps of 5.
        lin_addText_minus.setVisibility(View.VISIBLE);
        lin_addText_plus.setVisibility(View.VISIBLE);
        // Same 140 dp square centred on the card, as traced in addSticker.
        int i = DisplayUtils.dpToPx(context, 140);
        int height = imgBack.getHeight() / 2;
        float paddingWidth = (imgBack.getWidth() / 2) - (i / 2);
        float paddingHeight = height - (DisplayUtils.dpToPx(context, 140) / 2);
        ComponentInfo component = new ComponentInfo();
        component.setPOS_X(paddingWidth);
        component.setPOS_Y(paddingHeight);
        component.setWIDTH(i);
        component.setHEIGHT(i);
        component.setROTATION(0.0f);
        component.setRES_ID(res_id);
        component.setTYPE(str_imgType);
        component.setHUE(1);
        component.setOPACITY(255);
        StickerView stickerView = new StickerView(context);
        stickerView.setComponentInfoBitmap(component, res_sticker);
        // Text views go into canvasText, so the text bar and step buttons affect them and the
        // sticker bar does not.
        canvasText.addView(stickerView);
        stickerView.setMainLayoutWH(canvasText.getWidth(), canvasText.getHeight());
        StickerTouchListener.TouchCallback touchCallbackListener = new StickerTouchListener.TouchCallback() 
        {
            @Override
            public void onTouchCallback(View v) 
            {
                removeImageViewControll();
                removeImageViewControllText();
            }
            @Override
            public void onTouchMoveCallback(View v)
            {
            }
            @Override
            public void onTouchUpCallback(View v) 
            {
                // On release the text panel opens and the sticker controls close, and the bar
                // shows this text view's stored opacity.
                ComponentInfo component = ((StickerView)v).getComponentInfo();
                String str_imgType = component.getTYPE();
                int opacity = component.getOPACITY();
                lin_effect.setVisibility(View.GONE);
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
        StickerView.DeleteCallback deleteCallbackListener = new StickerView.DeleteCallback() 
        {
            @Override
            public void onDelete(View v) 
            {
                // Deleting a text view hides the text bar, its label and both step buttons.
                sbText.setVisibility(View.GONE);
                txt_opacity_text.setVisibility(View.GONE);
                lin_addText_minus.setVisibility(View.GONE);
                lin_addText_plus.setVisibility(View.GONE);
            }
        };
        stickerView.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(touchCallbackListener));
        stickerView.setOnTouchCallbackListener(deleteCallbackListener);
        stickerView.setBorderVisibility(true);
        sbText.setProgress(component.getOPACITY());
    }

    // Uses the active network info and counts a connection that is still being set up as online;
    // no active network counts as offline.
    public boolean isOnline() 
    {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // Deselects every sticker by hiding all borders and hides the sticker opacity bar.
    // Non-StickerView children are left alone.
    public static void removeImageViewControll() 
    {
        sbSticker.setVisibility(View.GONE);
        txt_opacity_sticker.setVisibility(View.GONE);
        int childCount = canvasSticker.getChildCount();
        for (int i = 0; i < childCount; i++) 
        {
            View childAt = canvasSticker.getChildAt(i);
            if (childAt instanceof StickerView) 
            {
                StickerView stickerView = (StickerView) childAt;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    // Deselects every text view and hides the text bar, its label and both step buttons.
    public static void removeImageViewControllText() 
    {
        sbText.setVisibility(View.GONE);
        txt_opacity_text.setVisibility(View.GONE);
        lin_addText_minus.setVisibility(View.GONE);
        lin_addText_plus.setVisibility(View.GONE);
        int childCount = canvasText.getChildCount();
        for (int i = 0; i < childCount; i++) 
        {
            View childAt = canvasText.getChildAt(i);
            if (childAt instanceof StickerView) 
            {
                StickerView stickerView = (StickerView) childAt;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    // Draws relMain, card plus both overlay layers, into a new ARGB_8888 bitmap. If the view has
    // not been measured yet it is measured and laid out at its own size first; otherwise its
    // current size and position are used.
    @SuppressLint("ResourceType")
    @SuppressWarnings("deprecation")
    public Bitmap loadBitmapFromView() 
    {
        Bitmap b;
        if (relMain.getMeasuredHeight() <= 0) 
        {
            // The view is measured and laid out before drawing so it has a size to draw at.
            relMain.measure(-2, -2);
            try 
            {
                b = Bitmap.createBitmap(relMain.getMeasuredWidth(), relMain.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } 
            catch (OutOfMemoryError e) 
            {
                // If the full bitmap does not fit in memory, a square of a quarter of the width is
                // used. For a 1080 by 1080 canvas that is 270 by 270.
                b = Bitmap.createBitmap(relMain.getMeasuredWidth() / 4, relMain.getMeasuredWidth() / 4, Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(b);
            // The canvas is scaled by bitmap size over view size, 0.25 on both axes in the example
            // above, so the whole view fits in the smaller bitmap.
            c.scale((float) b.getWidth() / relMain.getMeasuredWidth(), (float) b.getHeight() / relMain.getMeasuredHeight());
            relMain.layout(0, 0, relMain.getMeasuredWidth(), relMain.getMeasuredHeight());
            relMain.draw(c);
        } 
        else 
        {
            try 
            {
                // Measured path: the bitmap matches the view's current width and height, so scale
                // is 1 unless memory runs out.
                b = Bitmap.createBitmap(relMain.getWidth(), relMain.getHeight(), Bitmap.Config.ARGB_8888);
            } 
            catch (OutOfMemoryError e2) 
            {
                b = Bitmap.createBitmap(relMain.getWidth() / 4, relMain.getWidth() / 4, Bitmap.Config.ARGB_8888);
            }
            Canvas c2 = new Canvas(b);
            c2.scale((float) b.getWidth() / relMain.getWidth(), (float) b.getHeight() / relMain.getHeight());
            // Lays the view out again at its current bounds so drawing uses them.
            relMain.layout(relMain.getLeft(), relMain.getTop(), relMain.getRight(), relMain.getBottom());
            relMain.draw(c2);
        }
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != RESULT_OK) 
        {
            return;
        }
        if (requestCode == 99) 
        {
            try 
            {
                // Request 99 returns the picked sticker as a bitmap extra named "sticker_result",
                // which is added at the card centre. A missing intent or extra throws and is
                // caught, so nothing is added.
                Bitmap bmp = (Bitmap) data.getExtras().get("sticker_result");
                addSticker("aaa", "COLOR", bmp);
            } 
            catch (Exception e) 
            {
            }
        }
        // The base class is called last, and only for successful results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Distance between the first two pointers. Example: pointers at (0, 0) and (30, 40) give 50.
    private float spacing(MotionEvent event) 
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    // Angle in degrees of the line from pointer 1 to pointer 0, from atan2 in radians times 180
    // over pi. Example: pointer 0 directly right of pointer 1 gives 0, directly below gives 90.
    private float rotation(MotionEvent event) 
    {
        return (float) (Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))) * 57.29577951308232d);
    }

    // Angle of the two pointers at pointer down; each move rotates by the difference from it.
    float startRotation = 0.0f;

    // Sets point to the midpoint of the first two pointers, used as the zoom pivot. Example: (100,
    // 200) and (300, 400) give (200, 300).
    private void midPoint(PointF point, MotionEvent event) 
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0f, y / 2.0f);
    }

    // Drag with one finger, pinch to zoom, and rotate while a third pointer is down
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        // The listener must be set on an ImageView, since the cast would fail otherwise; the image
        // is expected to use a matrix scale type for setImageMatrix to have an effect.
        ImageView imageView = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // A first finger saves the current matrix and start point and enters drag mode.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            // Lifting any pointer ends the gesture; a finger still down does not resume dragging
            // until a new down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != DRAG) 
                {
                    if (mode == ZOOM) 
                    {
                        // Zoom is applied only while the pointers are more than 10 pixels apart,
                        // avoiding huge ratios from a tiny distance.
                        float newDist = spacing(event);
                        if (newDist > 10.0f) 
                        {
                            matrix.set(savedMatrix);
                            // Example: oldDist 100 and newDist 150 scale the saved matrix by 1.5
                            // about the pinch midpoint.
                            float scale = newDist / oldDist;
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                        // Rotation needs a recorded pointer down and exactly three pointers on
                        // screen.
                        if (lastEvent != null && event.getPointerCount() == 3) 
                        {
                            newRot = rotation(event);
                            float r = newRot - startRotation;
                            float[] values = new float[9];
                            matrix.getValues(values);
                            float tx = values[2];
                            float ty = values[5];
                            float sx = values[0];
                            // The pivot is imgEf's centre mapped through the matrix, using the x
                            // scale for both axes plus the translation, so rotation turns around
                            // the scaled image centre.
                            matrix.postRotate(r, (imgEf.getWidth() / 2 * sx) + tx, ty + (imgEf.getHeight() / 2 * sx));
                            break;
                        }
                    }
                }
                else 
                {
                    // Drag rebuilds from the saved matrix and shifts by the total finger travel
                    // since the down event.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer starts a zoom only if it lands more than 10 pixels from the
                // first; the rotation data is recorded either way.
                oldDist = spacing(event);
                if (oldDist > 10.0f) 
                {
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
        }
        // The matrix is applied after every event and the event is always consumed.
        imageView.setImageMatrix(matrix);
        return true;
    }

    // Encodes the bitmap as PNG in memory, then writes it into the card image folder under a
    // timestamp name and asks the media scanner to index it. Returns the base name, or null when
    // the file cannot be created or written.
    private String saveImage(Bitmap finalBitmap) 
    {
        // The timestamp has one-second resolution, for example 20240101_120000, so two saves
        // within one second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // name is set before any writing and cleared when the write fails.
        name = timeStamp + "_Image";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // On Android 11 and later the folder comes from AppDirectories.getDirectoryV30 with this
        // context; earlier versions use the path-only variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
        {
            saveDirectory = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_CardEdit.this, "ShortReel_Card_Img"));
        } 
        else 
        {
            saveDirectory = new File(AppDirectories.getDirectory("ShortReel_Card_Img"));
        }
        File saveFile = new File(saveDirectory, name + ".png");
        try 
        {
            // A failure to create the file sets name to null through the outer catch, and nothing
            // is written.
            saveFile.createNewFile();
            try 
            {
                FileOutputStream fos = new FileOutputStream(saveFile);
                try 
                {
                    fos.write(bytes.toByteArray());
                    // Once the bytes are written the file is passed to the media scanner; the
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{saveFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() 
                    {
                        public void onScanCompleted(String path, Uri uri) 
                        {
                        }
                    });
                } 
                catch (IOException e) 
                {
                    e.printStackTrace();
                    name = null;
                }
                finally
                {
                    try
                    {
                        // The stream is closed in every case; a close failure is only logged and
                        // does not null the name.
                        fos.close();
                    }
                    catch (IOException e4)
                    {
                        e4.printStackTrace();
                    }
                }
            } 
            catch (FileNotFoundException e2) 
            {
                e2.printStackTrace();
                name = null;
            }
        } 
        catch (IOException e3) 
        {
            e3.printStackTrace();
            name = null;
        }
        return name;
    }

    // Back simply finishes this activity, without any save or confirmation.
    @Override
    public void onBackPressed() 
    {
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Static views are cleared only if this instance still owns them, so a newer editor that
        // has already replaced them keeps its references.
        if (context == this)
        {
            context = null;
            relMain = null;
            canvasSticker = null;
            canvasText = null;
            lin_effect = null;
            rel_sticker = null;
            rel_text = null;
            lin_addText = null;
            lin_addSticker = null;
            lin_addSticker_fav = null;
            lin_addText_plus = null;
            lin_addText_minus = null;
            sbSticker = null;
            sbText = null;
            txt_opacity_sticker = null;
            txt_opacity_text = null;
            imgBack = null;
        }

    }

    @Override
    public void onResume() {
        // Nothing beyond the base class happens on resume.
        super.onResume();
    }

}
