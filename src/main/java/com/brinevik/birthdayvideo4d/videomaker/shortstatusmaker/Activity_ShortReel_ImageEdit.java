/*
 * Shows one photo scaled to fit the screen and lets the user layer movable sticker and text
 * bitmaps on it, apply tone-curve colour effects through GPUImage, and crop it. Every save first
 * deselects all overlays, then snapshots frame_main on the UI thread and writes the JPEG in an
 * AsyncTask. FileUtils.Menu_Category_Type picks the mode. In "Multi_Photo" mode the image comes
 * from the "editImage" file path and is written back over that file. In the other mode it comes
 * from AppConstants.single_image_crop and goes to a temp file sized by AppDirectories.ImgCropType,
 * after which the single-video editor opens. The views are held in static fields assigned in
 * onCreate, so onCreate must run before the static addSticker, addText and
 * removeImageViewControll* methods are called.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelEffectAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelEffectListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerTouchListener;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.ItemClickHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import app.util.AppDirectories;
import app.util.BitmapUtils;
import app.util.ComponentInfo;
import app.util.RtlUtils;
import app.util.DisplayUtils;
import app.util.TextColorHelper;

/**
 * Suppresses the lint warning about the static context and static view fields below; those fields
 * live on the class rather than on an instance.
 */
@SuppressLint("StaticFieldLeak")
public class Activity_ShortReel_ImageEdit extends AppCompatActivity {

	/**
	 * Request code passed to the crop screen by CropSaveTask and matched in onActivityResult to
	 * reload the cropped file.
	 */
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * Assigned in onCreate and read by the static addSticker and addText methods to build
     * StickerViews and convert 140dp to pixels. It is null until onCreate has run.
     */
    private static Context context;
    /**
     * Hold the pixel size of the last bitmap made by resizeImageToNewSize and are used as the
     * frame layout size. They stay 0 until a resize has happened.
     */
    private int screen_width = 0;
    private int screen_height = 0;
    public AppPrefs prefs;
    /**
     * Full display size in pixels, used as the bounding box when the photo is scaled to fit.
     */
    int screen_width_1, screen_height_1;
    /**
     * Step added or removed by the text-opacity plus and minus buttons, e.g. 255 becomes 250 after
     * one minus click.
     */
    static int Seekbar_Default_Value = 5;
    /**
     * Static so the static overlay methods can reach these controls without an instance.
     */
    public static LinearLayout lin_addSticker, lin_addSticker_fav, lin_addText;
    public static ImageView imgSize;
    /**
     * canvasSticker holds only sticker StickerViews and canvasText holds only text StickerViews;
     * the opacity and deselect loops scan these two layouts separately.
     */
    static RelativeLayout canvasSticker, canvasText, canvasView;
    public static RelativeLayout rel_text, rel_sticker;
    public static RelativeLayout lin_addText_minus, lin_addText_plus, lin_effect;
    /**
     * Screen-fitted base image. Every effect is rendered from this bitmap and not from the last
     * filtered result, so picking a second effect replaces the first instead of stacking on it.
     */
    Bitmap NewBitMap;
    LinearLayout imgCut, imgText, imgSticker, imgEffect;
    public static SeekBar sbSticker, sbText;
    public static TextView txt_opacity_sticker, txt_opacity_text;
    RelativeLayout rel_done, lin_ad_back;
    /**
     * Path of the edited file in Multi_Photo mode: it is overwritten by saveImage1, handed to the
     * crop screen, and decoded again after cropping.
     */
    String StrMainPath;
    Bitmap imgBitmapMain;
    ImageView img_Crop, img_Theme, img_Sticker, img_Addtext;
    TextView txt_Crop, txt_Theme, txt_Sticker, txt_Addtext;
    private RelativeLayout frame;
    private FrameLayout frame_main;
    SharedPreferences sharedPreference;
    Bitmap bitmap = null;
    /**
     * Last filtered result shown in imgSize after an effect thumbnail is tapped.
     */
    Bitmap bitmap1 =null;

    /**
     * Stream for the curve file of the chosen effect; opened on each sub-effect click and closed
     * once the filter has parsed it.
     */
    InputStream in;
    /**
     * Key of the selected effect pack ("pack1" to "pack8"), set by the pack list and read by the
     * sub-effect list to choose the raw resource array.
     */
    String str_pack;
    RecyclerView ad_effect_view, ad_sub_effect_view;
    /**
     * Progress dialog shared by the three save tasks through getPDialog and setPDialog; each task
     * replaces it with a new dialog in onPreExecute.
     */
    private Dialog pDialog;

    /**
     * Highlights the text tab: its label turns newgreen and its icon switches to the highlighted
     * variant, while the other three tabs go back to white labels and plain icons. The three
     * methods below do the same for crop, sticker and effect.
     */
    public void Addtext_Color() {
        txt_Crop.setTextColor(ContextCompat.getColor(txt_Crop.getContext(), R.color.white));
        img_Crop.setImageResource(R.drawable.ic_crop_img);
        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);
        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);
        TextColorHelper.setTextColorRes(txt_Addtext, R.color.newgreen);
        img_Addtext.setImageResource(R.drawable.ic_add_text1);
    }

    /**
     * Highlights the crop tab and resets the text, sticker and effect tabs.
     */
    public void Crop_Color() {
        txt_Crop.setTextColor(ContextCompat.getColor(txt_Crop.getContext(), R.color.newgreen));
        img_Crop.setImageResource(R.drawable.ic_crop_img1);
        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);
        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);
        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }

    /**
     * Highlights the sticker tab and resets the crop, effect and text tabs.
     */
    public void Sticker_Color() {
        txt_Crop.setTextColor(ContextCompat.getColor(txt_Crop.getContext(), R.color.white));
        img_Crop.setImageResource(R.drawable.ic_crop_img);
        TextColorHelper.setTextColorRes(txt_Theme, R.color.white);
        img_Theme.setImageResource(R.drawable.ic_effect_img);
        TextColorHelper.setTextColorRes(txt_Sticker, R.color.newgreen);
        img_Sticker.setImageResource(R.drawable.ic_shape1);
        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }

    /**
     * Highlights the effect tab and resets the crop, sticker and text tabs.
     */
    public void Theme_Color() {
        txt_Crop.setTextColor(ContextCompat.getColor(txt_Crop.getContext(), R.color.white));
        img_Crop.setImageResource(R.drawable.ic_crop_img);
        TextColorHelper.setTextColorRes(txt_Theme, R.color.newgreen);
        img_Theme.setImageResource(R.drawable.ic_effect_img1);
        TextColorHelper.setTextColorRes(txt_Sticker, R.color.white);
        img_Sticker.setImageResource(R.drawable.ic_shape);
        TextColorHelper.setTextColorRes(txt_Addtext, R.color.white);
        img_Addtext.setImageResource(R.drawable.ic_add_text);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 and up, the window's layout direction follows RtlUtils.isRTL().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        // The saved locale is applied before setContentView, so the layout is inflated after the
        // locale call.
        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_ImageEdit.this);

        setContentView(R.layout.activity_shortreel_imageedit);
        // The static context must be assigned before any sticker or text is added, because
        // addSticker and addText read it.
        context = Activity_ShortReel_ImageEdit.this;
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);

        // The display size sets the largest size the photo may take after fitting.
        DisplayMetrics dMetrics = getResources().getDisplayMetrics();
        screen_width_1 = dMetrics.widthPixels;
        screen_height_1 = dMetrics.heightPixels;


        canvasView = findViewById(R.id.canvasView);
        canvasSticker = findViewById(R.id.canvasSticker);
        canvasText = findViewById(R.id.canvasText);
        imgSize = findViewById(R.id.imgSize);
        imgCut = findViewById(R.id.imgCut);
        rel_done = findViewById(R.id.rel_done);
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

        // Both overlay panels start hidden; they open from the toolbar or when an overlay is
        // touched.
        rel_sticker.setVisibility(View.GONE);
        rel_text.setVisibility(View.GONE);

        img_Crop = findViewById(R.id.img_Crop);
        img_Theme = findViewById(R.id.img_Theme);
        img_Sticker = findViewById(R.id.img_Sticker);
        img_Addtext = findViewById(R.id.img_Addtext);

        txt_Crop = findViewById(R.id.txt_Crop);
        txt_Theme = findViewById(R.id.txt_Theme);
        txt_Sticker = findViewById(R.id.txt_Sticker);
        txt_Addtext = findViewById(R.id.txt_Addtext);

        // Multi_Photo mode edits a file on disk, so cropping is offered; the other mode works on
        // an in-memory bitmap with no path, so the crop button is hidden.
        if (FileUtils.Menu_Category_Type.equalsIgnoreCase("Multi_Photo")) {
            imgCut.setVisibility(View.VISIBLE);
            try {
                if (getIntent().getExtras() != null) {
                    StrMainPath = getIntent().getExtras().getString("editImage");
                    // Any exception here is swallowed. If the extra is missing, StrMainPath is
                    // null, the call throws, and imgSize keeps no image.
                    if (!StrMainPath.equalsIgnoreCase("") || !StrMainPath.equalsIgnoreCase(null)) {
                        // decodeFile returns null for an unreadable file; in that case NewBitMap
                        // stays null and imgSize is cleared instead of scaled.
                        imgBitmapMain = BitmapFactory.decodeFile(StrMainPath);
                        if (imgBitmapMain == null) {
                            NewBitMap = null;
                        } else {
                            NewBitMap = resizeImageToNewSize(imgBitmapMain, screen_width_1, screen_height_1);
                        }
                        imgSize.setImageBitmap(NewBitMap);
                    }
                }
            }catch (Exception e){
            }
        } else {
            imgCut.setVisibility(View.GONE);
            try {
                // Single-image mode takes the bitmap prepared by an earlier screen from the static
                // AppConstants.single_image_crop.
                imgBitmapMain = AppConstants.single_image_crop;
                if (imgBitmapMain == null) {
                    NewBitMap = null;
                } else {
                    NewBitMap = resizeImageToNewSize(imgBitmapMain, screen_width_1, screen_height_1);
                }
                imgSize.setImageBitmap(NewBitMap);
            }catch (Exception e){
            }
        }


        frame = findViewById(R.id.frame);
        frame_main = findViewById(R.id.frame_main);
        // screen_width and screen_height were just set by resizeImageToNewSize, so the frame takes
        // the exact size of the fitted image and overlays line up with it. They stay 0 when no
        // bitmap was decoded.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen_width, screen_height);
        frame.setLayoutParams(params);


        lin_ad_back = findViewById(R.id.lin_ad_back);

        lin_ad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; nothing is written for this path.
                Activity_ShortReel_ImageEdit.this.finish();
            }
        });


        // Save. The panels are hidden first; the tasks then clear overlay borders before taking
        // the snapshot.
        rel_done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
                // Multi_Photo saves over the source file and returns RESULT_OK. The other mode
                // sets the output size and writes a temp file for the single-video editor.
                if (FileUtils.Menu_Category_Type.equalsIgnoreCase("Multi_Photo")) {
                    SaveAndFinishTask saveAndFinishTask = new SaveAndFinishTask();
                    saveAndFinishTask.execute();

                } else {

                    // Output sizes by crop type: SQUARE 480x480, PORTRAIT 480x800, LANDSCAPE
                    // 800x480, and any other value 480x480. saveImage reads these static fields to
                    // size the temp JPEG.
                    if (AppDirectories.ImgCropType.equalsIgnoreCase("SQUARE")) {
                        Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH = 480;
                        Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT = 480;
                    } else if (AppDirectories.ImgCropType.equalsIgnoreCase("PORTRAIT")) {
                        Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH = 480;
                        Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT = 800;
                    } else {

                        if (AppDirectories.ImgCropType.equalsIgnoreCase("LANDSCAPE")) {
                            Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH = 800;
                        } else {
                            Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH = 480;
                        }
                        Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT = 480;
                    }

                    SingleVideoSaveTask singleVideoSaveTask = new SingleVideoSaveTask();
                    singleVideoSaveTask.execute();
                }
            }
        });


        // Touching the base photo deselects every sticker and text overlay and closes all panels,
        // then passes the event to the activity's own onTouchEvent.
        imgSize.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                removeImageViewControll();
                removeImageViewControllText();

                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
                return onTouchEvent(event);
            }
        });


        // Cropping first deselects overlays so their borders are not captured. CropSaveTask writes
        // the current composite, with stickers, text and effect, over StrMainPath before the crop
        // screen opens, so those edits are part of the file being cropped.
        imgCut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Crop_Color();

                removeImageViewControll();
                removeImageViewControllText();

                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);

                CropSaveTask cropSaveTask = new CropSaveTask();
                cropSaveTask.execute();
            }
        });


        // Opens or closes the sticker panel depending on its current visibility, and closes the
        // effect and text panels so only one panel shows at a time.
        imgSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Sticker_Color();
                lin_effect.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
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
            }
        });


        // Opens the favourite-sticker list without waiting for a result, unlike lin_addSticker,
        // which uses request code 99.
        lin_addSticker_fav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImageViewControll();
                removeImageViewControllText();

                Intent intent = new Intent(Activity_ShortReel_ImageEdit.this, Activity_ShortReel_StickerFavList.class);
                intent.putExtra("ShortReel_StrFav_Intent", "ShortReel_Edit_Img_StrFav");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // Request code 99 matches the case in onActivityResult that reads the "sticker_result"
        // bitmap and passes it to addSticker.
        lin_addSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                removeImageViewControll();
                removeImageViewControllText();

                Intent intent = new Intent(Activity_ShortReel_ImageEdit.this, Activity_ShortReel_StickerList.class);
                intent.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Edit_Img_StrAdd");
                startActivityForResult(intent, 99);
            }
        });

        // Opens or closes the text panel, in the same way as the sticker toolbar button.
        imgText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Addtext_Color();
                lin_effect.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);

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
            }
        });


        // Opens the text editor without waiting for a result; no onActivityResult case handles
        // text.
        lin_addText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImageViewControll();
                removeImageViewControllText();

                Intent intent = new Intent(Activity_ShortReel_ImageEdit.this, Activity_ShortReel_TextEditor.class);
                intent.putExtra("ShortReel_Text_Intent", "Edit_Image_Text");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Lowers text opacity by Seekbar_Default_Value, clamped at 0. For example, progress 3 goes
        // straight to 0 and progress 255 goes to 250. setProgress also fires the sbText listener
        // below, which updates the selected text views.
        lin_addText_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                int value = sbText.getProgress();

                // Clamp branch: progress below the step sets the bar to 0 and relies on the sbText
                // listener to update the views.
                if (value - Seekbar_Default_Value < 0) {
                    sbText.setProgress(0);

                } else {
                    value -= Seekbar_Default_Value;
                    sbText.setProgress(value);
                    for (int i = 0; i < canvasText.getChildCount(); i++) {
                        View nextChild = canvasText.getChildAt(i);
                        if (nextChild instanceof StickerView) {
                            StickerView stickerView = (StickerView) nextChild;
                            // Only views with a visible border, which are the selected ones, take
                            // the new opacity.
                            if (stickerView.getBorderVisbilty()) {
                                stickerView.settransparency(value);
                            }
                        }
                    }
                }
            }
        });


        // Raises text opacity by the step only if the result stays within getMax(). When progress
        // is 1 to 4 below max, the click does nothing, so the bar reaches max exactly only from a
        // multiple of 5 below it.
        lin_addText_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = sbText.getProgress();

                if ((value + Seekbar_Default_Value) <= sbText.getMax()) {
                    value += Seekbar_Default_Value;
                    sbText.setProgress(value);
                    for (int i = 0; i < canvasText.getChildCount(); i++) {
                        View nextChild = canvasText.getChildAt(i);
                        if (nextChild instanceof StickerView) {
                            StickerView stickerView = (StickerView) nextChild;
                            if (stickerView.getBorderVisbilty()) {
                                stickerView.settransparency(value);
                            }
                        }
                    }
                }
            }
        });


        // Starts at 255, the same OPACITY value given to every new overlay.
        sbSticker.setProgress(255);

        // Dragging applies the value only to bordered stickers. removeImageViewControll clears all
        // borders, so once overlays are deselected the bar changes nothing.
        sbSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                for (int i = 0; i < canvasSticker.getChildCount(); i++) {
                    View nextChild = canvasSticker.getChildAt(i);
                    if (nextChild instanceof StickerView) {
                        StickerView stickerView = (StickerView) nextChild;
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

        // Text opacity also starts at 255, matching new text overlays.
        sbText.setProgress(255);

        // Same rule as the sticker bar: only bordered text views in canvasText are updated.
        sbText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                for (int i = 0; i < canvasText.getChildCount(); i++) {
                    View nextChild = canvasText.getChildAt(i);
                    if (nextChild instanceof StickerView) {
                        StickerView stickerView = (StickerView) nextChild;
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


        ad_sub_effect_view = findViewById(R.id.ad_sub_effect_view);
        ad_effect_view = findViewById(R.id.ad_effect_view);

        // Opens or closes the effect panel. The sub-effect list is hidden each time, so a pack
        // must be chosen before any effect thumbnail shows.
        imgEffect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Theme_Color();

                rel_sticker.setVisibility(View.GONE);
                rel_text.setVisibility(View.GONE);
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
            }
        });

        // A one-column GridLayoutManager set to horizontal gives a single scrolling row of
        // thumbnails; setLayoutFrozen(true) is called on both lists.
        ad_effect_view.setHasFixedSize(true);
        ad_effect_view.setLayoutFrozen(true);
        LinearLayoutManager lnr = new GridLayoutManager(this, 1);
        lnr.setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_effect_view.setLayoutManager(lnr);

        ad_sub_effect_view.setHasFixedSize(true);
        ad_sub_effect_view.setLayoutFrozen(true);
        LinearLayoutManager lnr2 = new GridLayoutManager(this, 1);
        lnr2.setOrientation(LinearLayoutManager.HORIZONTAL);
        ad_sub_effect_view.setLayoutManager(lnr2);

        // The pack list shows the first thumbnail of each pack; positions 0 to 7 map in order to
        // pack1 to pack8.
        ShortReelEffectListAdapter adapter = new ShortReelEffectListAdapter(Activity_ShortReel_ImageEdit.this, thumb_sticker);
        ad_effect_view.setAdapter(adapter);

        ItemClickHelper.addTo(ad_effect_view)
                .setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView rv, int pos, View v) {

                        // Choosing a pack sets str_pack and fills the sub list with that pack's
                        // thumbnails. str_pack is always set before the sub list can be tapped,
                        // since the sub list only becomes visible here.
                        ShortReelEffectAdapter adapter1;
                        ad_sub_effect_view.setVisibility(View.VISIBLE);
                        if (pos == 0) {
                            str_pack = "pack1";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack1);
                            ad_sub_effect_view.setAdapter(adapter1);
                        } else if (pos == 1) {
                            str_pack = "pack2";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack2);
                            ad_sub_effect_view.setAdapter(adapter1);
                        } else if (pos == 2) {
                            str_pack = "pack3";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack3);
                            ad_sub_effect_view.setAdapter(adapter1);
                        } else if (pos == 3) {
                            str_pack = "pack4";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack4);
                            ad_sub_effect_view.setAdapter(adapter1);
                        } else if (pos == 4) {
                            str_pack = "pack5";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack5);
                            ad_sub_effect_view.setAdapter(adapter1);
                        } else if (pos == 5) {
                            str_pack = "pack6";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack6);
                            ad_sub_effect_view.setAdapter(adapter1);
                        } else if (pos == 6) {
                            str_pack = "pack7";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack7);
                            ad_sub_effect_view.setAdapter(adapter1);
                        } else if (pos == 7) {
                            str_pack = "pack8";
                            adapter1 = new ShortReelEffectAdapter(Activity_ShortReel_ImageEdit.this, thumb_pack8);
                            ad_sub_effect_view.setAdapter(adapter1);
                        }
                    }
                });


        ItemClickHelper.addTo(ad_sub_effect_view)
                .setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView rv, int pos, View v) {

                        // pos indexes the effect array of the current pack. Each thumb_packN array
                        // has the same length as its effect_packN array (10 each, 12 for pack 8),
                        // so a sub-list position always has a matching curve resource.
                        if(str_pack.equalsIgnoreCase("pack1")) {
                            in = getResources().openRawResource(effect_pack1[pos]);
                        }else if(str_pack.equalsIgnoreCase("pack2")) {
                            in = getResources().openRawResource(effect_pack2[pos]);
                        }else if(str_pack.equalsIgnoreCase("pack3")) {
                            in = getResources().openRawResource(effect_pack3[pos]);
                        }else if(str_pack.equalsIgnoreCase("pack4")) {
                            in = getResources().openRawResource(effect_pack4[pos]);
                        }else if(str_pack.equalsIgnoreCase("pack5")) {
                            in = getResources().openRawResource(effect_pack5[pos]);
                        }else if(str_pack.equalsIgnoreCase("pack6")) {
                            in = getResources().openRawResource(effect_pack6[pos]);
                        }else if(str_pack.equalsIgnoreCase("pack7")) {
                            in = getResources().openRawResource(effect_pack7[pos]);
                        }else if(str_pack.equalsIgnoreCase("pack8")) {
                            in = getResources().openRawResource(effect_pack8[pos]);
                        }

                        // The curve file is parsed into a tone-curve filter, and the stream is
                        // closed afterwards. An IOException is swallowed, and the filter is still
                        // applied.
                        GPUImageToneCurveFilter lutFilter = new GPUImageToneCurveFilter();
                        try {
                            lutFilter.setFromCurveFileInputStream(in);
                            in.close();
                        } catch (IOException e) {
                        }
                        // Rendering always starts from NewBitMap. deleteImage then releases the
                        // renderer's copy, while the filtered bitmap1 stays on screen.
                        final GPUImage renderer = new GPUImage(Activity_ShortReel_ImageEdit.this);

                        renderer.setImage(NewBitMap);
                        renderer.setFilter(lutFilter);

                        bitmap1 = renderer.getBitmapWithFilterApplied();


                        imgSize.setImageBitmap(bitmap1);
                        renderer.deleteImage();
                    }
                });
    }

    /**
     * Adds a sticker bitmap as a movable, rotatable StickerView centred on imgSize. It is static,
     * so it needs onCreate to have assigned the static views and context first. Any exception is
     * swallowed and no sticker appears.
     */
    public static void addSticker(String Res_ID, String Type, Bitmap Resource) {
        try {
            sbSticker.setProgress(255);
            sbSticker.setVisibility(View.VISIBLE);
            txt_opacity_sticker.setVisibility(View.VISIBLE);

            int w, h;
            // Square of 140dp. For example, at 3 pixels per dp w = h = 420; on a 1080x1440
            // imgSize, x = 540 - 210 = 330 and y = 720 - 210 = 510. Integer division truncates odd
            // sizes.
            w = h = DisplayUtils.dpToPx(context, 140);
            // Despite its name, pos_x holds half the view height and becomes the y centre.
            int pos_x = imgSize.getHeight() / 2;
            float x = (imgSize.getWidth() / 2) - w / 2;
            float y = pos_x - DisplayUtils.dpToPx(context, 140) / 2;

            // ComponentInfo records the starting geometry plus rotation 0, HUE 1 and OPACITY 255;
            // the StickerView is built from it together with the bitmap.
            final ComponentInfo gestureImageViewComponentInfo = new ComponentInfo();

            gestureImageViewComponentInfo.setPOS_X(x);
            gestureImageViewComponentInfo.setPOS_Y(y);
            gestureImageViewComponentInfo.setWIDTH(w);
            gestureImageViewComponentInfo.setHEIGHT(h);
            gestureImageViewComponentInfo.setROTATION(0.0F);
            gestureImageViewComponentInfo.setRES_ID(Res_ID);
            gestureImageViewComponentInfo.setTYPE(Type);
            gestureImageViewComponentInfo.setHUE(1);
            gestureImageViewComponentInfo.setOPACITY(255);

            final StickerView stickerView = new StickerView(context);
            stickerView.setComponentInfoBitmap(gestureImageViewComponentInfo, Resource);
            canvasSticker.addView(stickerView);
            // The view is told the canvas size after it has been added; the size is read from
            // canvasSticker at this moment.
            stickerView.setMainLayoutWH(canvasSticker.getWidth(), canvasSticker.getHeight());
            StickerTouchListener.TouchCallback mTouchCallback = new StickerTouchListener.TouchCallback() {
                @Override
                public void onTouchCallback(View view) {
                    // Touching any overlay first deselects every sticker and text overlay and
                    // hides both opacity controls.
                    removeImageViewControll();
                    removeImageViewControllText();
                }

                @Override
                public void onTouchMoveCallback(View view) {

                }

                // When a touch on a sticker ends, the sticker panel opens with the text controls
                // hidden, and the bar is set to this sticker's stored OPACITY so it reflects the
                // touched view.
                @Override
                public void onTouchUpCallback(View view) {
                    StickerView gestureImageView = (StickerView) view;
                    int opacity = gestureImageView.getComponentInfo().getOPACITY();
                    lin_effect.setVisibility(View.GONE);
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

            StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
                @Override
                public void onDelete(View view) {
                    // After a sticker is deleted, the opacity bar is hidden because nothing is
                    // selected any more.
                    sbSticker.setVisibility(View.GONE);
                    txt_opacity_sticker.setVisibility(View.GONE);
                }
            };

            stickerView.setOnTouchListener(new StickerTouchListener()
                    .enableRotation(true)
                    .setOnTouchCallbackListener(mTouchCallback));

            stickerView.setOnTouchCallbackListener(deleteCallback);
            // A new sticker starts selected, so the opacity bar acts on it at once.
            stickerView.setBorderVisibility(true);

            sbSticker.setProgress(gestureImageViewComponentInfo.getOPACITY());

        } catch (Exception re) {
        }
    }

    /**
     * Text version of addSticker: the rendered text bitmap goes into canvasText with the same
     * 140dp centred placement. It also shows the plus and minus buttons, which work on sbText.
     */
    public static void addText(String Res_ID, String Type, Bitmap Resource) {
        try {

            sbText.setProgress(255);
            sbText.setVisibility(View.VISIBLE);
            txt_opacity_text.setVisibility(View.VISIBLE);
            lin_addText_minus.setVisibility(View.VISIBLE);
            lin_addText_plus.setVisibility(View.VISIBLE);


            int w, h;
            w = h = DisplayUtils.dpToPx(context, 140);
            int pos_x = imgSize.getHeight() / 2;
            float x = (imgSize.getWidth() / 2) - w / 2;
            float y = pos_x - DisplayUtils.dpToPx(context, 140) / 2;

            final ComponentInfo gestureImageViewComponentInfo = new ComponentInfo();

            gestureImageViewComponentInfo.setPOS_X(x);
            gestureImageViewComponentInfo.setPOS_Y(y);
            gestureImageViewComponentInfo.setWIDTH(w);
            gestureImageViewComponentInfo.setHEIGHT(h);
            gestureImageViewComponentInfo.setROTATION(0.0F);
            gestureImageViewComponentInfo.setRES_ID(Res_ID);
            gestureImageViewComponentInfo.setTYPE(Type);
            gestureImageViewComponentInfo.setHUE(1);
            gestureImageViewComponentInfo.setOPACITY(255);

            final StickerView stickerView = new StickerView(context);
            stickerView.setComponentInfoBitmap(gestureImageViewComponentInfo, Resource);
            canvasText.addView(stickerView);
            stickerView.setMainLayoutWH(canvasText.getWidth(), canvasText.getHeight());

            // On touch, every overlay is deselected; on touch end, the text panel opens with
            // sticker controls hidden and sbText set to this view's stored OPACITY.
            StickerTouchListener.TouchCallback mTouchCallback = new StickerTouchListener.TouchCallback() {
                @Override
                public void onTouchCallback(View view) {
                    removeImageViewControll();
                    removeImageViewControllText();
                }

                @Override
                public void onTouchMoveCallback(View view) {

                }

                @Override
                public void onTouchUpCallback(View view) {
                    StickerView gestureImageView = (StickerView) view;
                    ComponentInfo gestureImageViewComponentInfo = gestureImageView.getComponentInfo();
                    gestureImageViewComponentInfo.getTYPE();
                    int opacity = gestureImageViewComponentInfo.getOPACITY();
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

            // After a text view is deleted, all text opacity controls are hidden.
            StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
                @Override
                public void onDelete(View view) {
                    sbText.setVisibility(View.GONE);
                    txt_opacity_text.setVisibility(View.GONE);
                    lin_addText_minus.setVisibility(View.GONE);
                    lin_addText_plus.setVisibility(View.GONE);
                }
            };

            stickerView.setOnTouchListener(new StickerTouchListener()
                    .enableRotation(true)
                    .setOnTouchCallbackListener(mTouchCallback));

            stickerView.setOnTouchCallbackListener(deleteCallback);
            // New text starts selected, so sbText and the plus and minus buttons affect it right
            // away.
            stickerView.setBorderVisibility(true);
            sbText.setProgress(gestureImageViewComponentInfo.getOPACITY());

        } catch (Exception re) {
        }
    }

    /**
     * Static accessors the three save tasks use to share the one progress dialog field.
     */
    public static Dialog getPDialog(Activity_ShortReel_ImageEdit arc) {
        return arc.pDialog;
    }

    public static void setPDialog(Activity_ShortReel_ImageEdit arc, Dialog dialog) {
        arc.pDialog = dialog;
    }

    /**
     * Used by SingleVideoSaveTask: writes the scaled temp JPEG for the single-video editor.
     */
    public static void saveTempImage(Activity_ShortReel_ImageEdit arc, Bitmap bitmap) {
        arc.saveImage(bitmap);
    }

    /**
     * Used by SaveAndFinishTask and CropSaveTask: overwrites StrMainPath with the captured
     * composite.
     */
    public static void saveImageToPath(Activity_ShortReel_ImageEdit arc, Bitmap bitmap) {
        arc.saveImage1(bitmap);
    }

    /**
     * Deselects all stickers: it hides the opacity bar and clears the border on every StickerView
     * in canvasSticker. The save tasks call this before taking the snapshot so borders are not
     * captured. Exceptions, such as views not yet assigned, are swallowed.
     */
    public static void removeImageViewControll() {
        try {
            sbSticker.setVisibility(View.GONE);
            txt_opacity_sticker.setVisibility(View.GONE);
            int childCount = canvasSticker.getChildCount();
            for (int child_count = 0; child_count < childCount; child_count++) {
                View child = canvasSticker.getChildAt(child_count);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    stickerView.setBorderVisibility(false);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Deselects all text overlays in the same way and also hides the plus and minus buttons.
     */
    public static void removeImageViewControllText() {
        try {
            sbText.setVisibility(View.GONE);
            txt_opacity_text.setVisibility(View.GONE);
            lin_addText_minus.setVisibility(View.GONE);
            lin_addText_plus.setVisibility(View.GONE);
            int childCount = canvasText.getChildCount();
            for (int child_count = 0; child_count < childCount; child_count++) {
                View child = canvasText.getChildAt(child_count);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    stickerView.setBorderVisibility(false);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Pack-list thumbnails: the first image of each pack, in the order the pack-list click handler
     * maps positions 0 to 7.
     */
    int[] thumb_sticker = {
            R.drawable.thumb_pack_1_1,
            R.drawable.thumb_pack_2_1,
            R.drawable.thumb_pack_3_1,
            R.drawable.thumb_pack_4_1,
            R.drawable.thumb_pack_5_1,
            R.drawable.thumb_pack_6_1,
            R.drawable.thumb_pack_7_1,
            R.drawable.thumb_pack_8_1};

    /**
     * Thumbnail arrays: each thumb_packN is index-aligned with effect_packN, so one sub-list
     * position picks both the image shown and the curve applied.
     */
    int[] thumb_pack1 = {
            R.drawable.thumb_pack_1_1, R.drawable.thumb_pack_1_2, R.drawable.thumb_pack_1_3, R.drawable.thumb_pack_1_4,
            R.drawable.thumb_pack_1_5, R.drawable.thumb_pack_1_6, R.drawable.thumb_pack_1_7, R.drawable.thumb_pack_1_8,
            R.drawable.thumb_pack_1_9, R.drawable.thumb_pack_1_10};

    int[] thumb_pack2 = {
            R.drawable.thumb_pack_2_1, R.drawable.thumb_pack_2_2, R.drawable.thumb_pack_2_3, R.drawable.thumb_pack_2_4,
            R.drawable.thumb_pack_2_5, R.drawable.thumb_pack_2_6, R.drawable.thumb_pack_2_7, R.drawable.thumb_pack_2_8,
            R.drawable.thumb_pack_2_9, R.drawable.thumb_pack_2_10};

    int[] thumb_pack3 = {
            R.drawable.thumb_pack_3_1, R.drawable.thumb_pack_3_2, R.drawable.thumb_pack_3_3, R.drawable.thumb_pack_3_4,
            R.drawable.thumb_pack_3_5, R.drawable.thumb_pack_3_6, R.drawable.thumb_pack_3_7, R.drawable.thumb_pack_3_8,
            R.drawable.thumb_pack_3_9, R.drawable.thumb_pack_3_10};

    int[] thumb_pack4 = {
            R.drawable.thumb_pack_4_1, R.drawable.thumb_pack_4_2, R.drawable.thumb_pack_4_3, R.drawable.thumb_pack_4_4,
            R.drawable.thumb_pack_4_5, R.drawable.thumb_pack_4_6, R.drawable.thumb_pack_4_7, R.drawable.thumb_pack_4_8,
            R.drawable.thumb_pack_4_9, R.drawable.thumb_pack_4_10};

    int[] thumb_pack5 = {
            R.drawable.thumb_pack_5_1, R.drawable.thumb_pack_5_2, R.drawable.thumb_pack_5_3, R.drawable.thumb_pack_5_4,
            R.drawable.thumb_pack_5_5, R.drawable.thumb_pack_5_6, R.drawable.thumb_pack_5_7, R.drawable.thumb_pack_5_8,
            R.drawable.thumb_pack_5_9, R.drawable.thumb_pack_5_10};

    int[] thumb_pack6 = {
            R.drawable.thumb_pack_6_1, R.drawable.thumb_pack_6_2, R.drawable.thumb_pack_6_3, R.drawable.thumb_pack_6_4,
            R.drawable.thumb_pack_6_5, R.drawable.thumb_pack_6_6, R.drawable.thumb_pack_6_7, R.drawable.thumb_pack_6_8,
            R.drawable.thumb_pack_6_9, R.drawable.thumb_pack_6_10};

    int[] thumb_pack7 = {
            R.drawable.thumb_pack_7_1, R.drawable.thumb_pack_7_2, R.drawable.thumb_pack_7_3, R.drawable.thumb_pack_7_4,
            R.drawable.thumb_pack_7_5, R.drawable.thumb_pack_7_6, R.drawable.thumb_pack_7_7, R.drawable.thumb_pack_7_8,
            R.drawable.thumb_pack_7_9, R.drawable.thumb_pack_7_10};

    int[] thumb_pack8 = {
            R.drawable.thumb_pack_8_1, R.drawable.thumb_pack_8_2, R.drawable.thumb_pack_8_3, R.drawable.thumb_pack_8_4,
            R.drawable.thumb_pack_8_5, R.drawable.thumb_pack_8_6, R.drawable.thumb_pack_8_7, R.drawable.thumb_pack_8_8,
            R.drawable.thumb_pack_8_9, R.drawable.thumb_pack_8_10, R.drawable.thumb_pack_8_11, R.drawable.thumb_pack_8_12};


    /**
     * Raw tone-curve resources read by GPUImageToneCurveFilter. Their lengths must match the
     * thumbnail arrays, or a tap on a thumbnail beyond the shorter array would index out of
     * bounds.
     */
    int[] effect_pack1 = {R.raw.pack1_1, R.raw.pack1_2, R.raw.pack1_3, R.raw.pack1_4, R.raw.pack1_5, R.raw.pack1_6, R.raw.pack1_7, R.raw.pack1_8, R.raw.pack1_9, R.raw.pack1_10};

    int[] effect_pack2 = {R.raw.pack2_1, R.raw.pack2_2, R.raw.pack2_3, R.raw.pack2_4, R.raw.pack2_5, R.raw.pack2_6, R.raw.pack2_7, R.raw.pack2_8, R.raw.pack2_9, R.raw.pack2_10};

    int[] effect_pack3 = {R.raw.pack3_1, R.raw.pack3_2, R.raw.pack3_3, R.raw.pack3_4, R.raw.pack3_5, R.raw.pack3_6, R.raw.pack3_7, R.raw.pack3_8, R.raw.pack3_9, R.raw.pack3_10};

    int[] effect_pack4 = {R.raw.pack4_1, R.raw.pack4_2, R.raw.pack4_3, R.raw.pack4_4, R.raw.pack4_5, R.raw.pack4_6, R.raw.pack4_7, R.raw.pack4_8, R.raw.pack4_9, R.raw.pack4_10};

    int[] effect_pack5 = {R.raw.pack5_1, R.raw.pack5_2, R.raw.pack5_3, R.raw.pack5_4, R.raw.pack5_5, R.raw.pack5_6, R.raw.pack5_7, R.raw.pack5_8, R.raw.pack5_9, R.raw.pack5_10};

    int[] effect_pack6 = {R.raw.pack6_1, R.raw.pack6_2, R.raw.pack6_3, R.raw.pack6_4, R.raw.pack6_5, R.raw.pack6_6, R.raw.pack6_7, R.raw.pack6_8, R.raw.pack6_9, R.raw.pack6_10};

    int[] effect_pack7 = {R.raw.pack7_1, R.raw.pack7_2, R.raw.pack7_3, R.raw.pack7_4, R.raw.pack7_5, R.raw.pack7_6, R.raw.pack7_7, R.raw.pack7_8, R.raw.pack7_9, R.raw.pack7_10};

    int[] effect_pack8 = {R.raw.pack8_1, R.raw.pack8_2, R.raw.pack8_3, R.raw.pack8_4, R.raw.pack8_5, R.raw.pack8_6, R.raw.pack8_7, R.raw.pack8_8, R.raw.pack8_9, R.raw.pack8_10, R.raw.pack8_11, R.raw.pack8_12};

    /**
     * onPreExecute runs on the UI thread before doInBackground, so the overlays are deselected and
     * frame_main is captured there, before a non-cancelable progress dialog is shown.
     */
    public final class SaveAndFinishTask extends AsyncTask<Void, Void, Void> {
        /**
         * Captured in onPreExecute on the UI thread and only written to disk in doInBackground.
         */
        private Bitmap frameBitmap;

        @Override
        public Void doInBackground(Void... arg0) {
            saveImageToPath(Activity_ShortReel_ImageEdit.this, frameBitmap);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            removeImageViewControll();
            removeImageViewControllText();
            frameBitmap = getFrameBitmap();

            setPDialog(Activity_ShortReel_ImageEdit.this, new Dialog(Activity_ShortReel_ImageEdit.this));
            getPDialog(Activity_ShortReel_ImageEdit.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
            getPDialog(Activity_ShortReel_ImageEdit.this).setContentView(R.layout.dailog_shortreel_saveprogress);
            getPDialog(Activity_ShortReel_ImageEdit.this).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getPDialog(Activity_ShortReel_ImageEdit.this).setCancelable(false);
            getPDialog(Activity_ShortReel_ImageEdit.this).show();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (getPDialog(Activity_ShortReel_ImageEdit.this) != null && getPDialog(Activity_ShortReel_ImageEdit.this).isShowing()) {
                getPDialog(Activity_ShortReel_ImageEdit.this).dismiss();
            }
            // The caller gets RESULT_OK with no data; the edited image is the file at StrMainPath
            // itself.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Same capture and dialog steps as SaveAndFinishTask, but the composite is scaled and written
     * to the temp file, and the single-video editor then opens while this activity stays in the
     * stack.
     */
    public final class SingleVideoSaveTask extends AsyncTask<Void, Void, Void> {
        private Bitmap frameBitmap;

        @Override
        public Void doInBackground(Void... arg0) {
            // Runs off the UI thread; saveImage reads the VIDEO_MAKER_WIDTH and VIDEO_MAKER_HEIGHT
            // values set by the save button.
            saveTempImage(Activity_ShortReel_ImageEdit.this, frameBitmap);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            removeImageViewControll();
            removeImageViewControllText();
            frameBitmap = getFrameBitmap();

            setPDialog(Activity_ShortReel_ImageEdit.this, new Dialog(Activity_ShortReel_ImageEdit.this));
            getPDialog(Activity_ShortReel_ImageEdit.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
            getPDialog(Activity_ShortReel_ImageEdit.this).setContentView(R.layout.dailog_shortreel_saveprogress);
            getPDialog(Activity_ShortReel_ImageEdit.this).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getPDialog(Activity_ShortReel_ImageEdit.this).setCancelable(false);
            getPDialog(Activity_ShortReel_ImageEdit.this).show();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (getPDialog(Activity_ShortReel_ImageEdit.this) != null && getPDialog(Activity_ShortReel_ImageEdit.this).isShowing()) {
                getPDialog(Activity_ShortReel_ImageEdit.this).dismiss();
            }
            // CLEAR_TOP is used when the single-video editor opens, and this activity does not
            // call finish here.
            Intent in1 = new Intent(Activity_ShortReel_ImageEdit.this, Activity_ShortReel_SingleVideoEdit.class);
            in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in1);
        }
    }

    /**
     * Fits the snapshot into the output size (480x480 for SQUARE, for example) with BitmapUtils,
     * copies it onto ARGB_8888 canvases of that size, and writes the result as single_vm_image.jpg
     * in the temp directory.
     */
    private void saveImage(Bitmap finalBitmap) {
        int sizescaledbmp = Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH;
        int sizescaledbmp1 = Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT;

        Bitmap bw = BitmapUtils.scaleCenterCrop(finalBitmap, sizescaledbmp, sizescaledbmp1);

        Bitmap bitmap_base = BitmapUtils.ConvetrSameSize(finalBitmap, bw, sizescaledbmp, sizescaledbmp1, 1.0F, 0.0F);
        // Each canvas is exactly VIDEO_MAKER_WIDTH by VIDEO_MAKER_HEIGHT, and bitmap_base is drawn
        // at the origin, so the final JPEG always has the chosen output size.
        Bitmap ads_thum = Bitmap.createBitmap(sizescaledbmp, sizescaledbmp1, Bitmap.Config.ARGB_8888);
        Canvas canvasthum = new Canvas(ads_thum);
        canvasthum.drawBitmap(bitmap_base, 0f, 0f, null);

        Bitmap conf_thum = Bitmap.createBitmap(sizescaledbmp, sizescaledbmp1, Bitmap.Config.ARGB_8888);
        Canvas canvasthum1 = new Canvas(conf_thum);
        canvasthum1.drawBitmap(bitmap_base, 0f, 0f, null);
        canvasthum1.drawBitmap(ads_thum, 0f, 0f, new Paint());

        File file = new File(AppDirectories.getFileDirectory(this, "temp"), "single_vm_image.jpg");

        // Any earlier temp image is deleted first, so the editor never reads a file left over from
        // a previous save.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100. An IOException is only printed, so onPostExecute still opens
            // the editor.
            conf_thum.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the snapshot as a JPEG at quality 100 directly over StrMainPath. It is only reached
     * in Multi_Photo mode, the only mode with a source path.
     */
    private void saveImage1(Bitmap finalBitmap) {
        File myDir = new File(StrMainPath);
        try {
            FileOutputStream out = new FileOutputStream(myDir);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a copy of frame_main's drawing cache: whatever it currently draws, including the base
     * image and overlays. It must run on the UI thread, which is why each task calls it in
     * onPreExecute.
     */
    public Bitmap getFrameBitmap() {
        frame_main.postInvalidate();
        frame_main.setDrawingCacheEnabled(true);
        frame_main.buildDrawingCache();
        // A copy is made so the returned bitmap outlives destroyDrawingCache below.
        Bitmap bitmap = Bitmap.createBitmap(frame_main.getDrawingCache());
        frame_main.setDrawingCacheEnabled(false);
        frame_main.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from the crop screen or the sticker list are ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_CROP_IMAGE:

                // The overlays were already written into the file before cropping, so they are
                // removed to avoid showing them twice.
                canvasSticker.removeAllViews();
                canvasText.removeAllViews();
                final String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                // The crop screen received StrMainPath, so the image is decoded again from there,
                // refitted to the screen, and the frame is resized to the new dimensions.
                NewBitMap = resizeImageToNewSize(BitmapFactory.decodeFile(StrMainPath), screen_width_1, screen_height_1);
                imgSize.setImageBitmap(NewBitMap);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen_width, screen_height);
                frame.setLayoutParams(params);
                break;

            // Result from the sticker list: the picked bitmap comes back as the "sticker_result"
            // extra and is added with fixed id and type strings. Failures are swallowed.
            case 99:
                try {
                    Bitmap bm = (Bitmap) data.getExtras().get("sticker_result");
                    addSticker("aaa", "COLOR", bm);
                } catch (Exception re) {
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Writes the current composite over StrMainPath, then opens the crop screen on that same file.
     * onActivityResult reloads the file when the crop screen returns.
     */
    public final class CropSaveTask extends AsyncTask<Void, Void, Void> {
        private Bitmap frameBitmap;

        @Override
        public Void doInBackground(Void... arg0) {
            saveImageToPath(Activity_ShortReel_ImageEdit.this, frameBitmap);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            removeImageViewControll();
            removeImageViewControllText();
            // Overlays have just been deselected, so the snapshot has no borders.
            frameBitmap = getFrameBitmap();

            setPDialog(Activity_ShortReel_ImageEdit.this, new Dialog(Activity_ShortReel_ImageEdit.this));
            getPDialog(Activity_ShortReel_ImageEdit.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
            getPDialog(Activity_ShortReel_ImageEdit.this).setContentView(R.layout.dailog_shortreel_saveprogress);
            getPDialog(Activity_ShortReel_ImageEdit.this).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getPDialog(Activity_ShortReel_ImageEdit.this).setCancelable(false);
            getPDialog(Activity_ShortReel_ImageEdit.this).show();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (getPDialog(Activity_ShortReel_ImageEdit.this) != null && getPDialog(Activity_ShortReel_ImageEdit.this).isShowing()) {
                getPDialog(Activity_ShortReel_ImageEdit.this).dismiss();
            }
            Intent in1 = new Intent(Activity_ShortReel_ImageEdit.this, Activity_ShortReel_CropImg.class);
            in1.putExtra("image-path", StrMainPath);
            in1.putExtra("Photo_Crop_Intent", "Edit_Image_Crop");
            // REQUEST_CODE_CROP_IMAGE routes the result to the crop case of onActivityResult.
            startActivityForResult(in1, REQUEST_CODE_CROP_IMAGE);
        }
    }

    /**
     * Scales the image to fit inside the given box while keeping its aspect ratio. For example, a
     * 2000x1500 image in a 1080x1920 box gives factors 0.54 and 1.28; the smaller one is used,
     * giving 1080x810. It also stores the result size in screen_width and screen_height, which
     * onCreate and onActivityResult use for the frame layout params. A null image throws.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int screen_width_1, int screen_height_1) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) screen_width_1) / width;
        float scaleHeight = ((float) screen_height_1) / height;


        // An image already the exact size of the box keeps its own dimensions.
        if (height == screen_height_1 && width == screen_width_1) {
            scaleWidth = screen_width_1;
            scaleHeight = screen_height_1;
        } else {
            // Keep the aspect ratio by using the smaller scale factor
            if (scaleWidth < scaleHeight) {
                scaleHeight = scaleWidth;
            } else {
                scaleWidth = scaleHeight;
            }
            // Both dimensions are multiplied by the one chosen factor; the results are truncated
            // to int below.
            scaleWidth = width * scaleHeight;
            scaleHeight = height * scaleHeight;

        }
        screen_width = (int) scaleWidth;
        screen_height = (int) scaleHeight;
        Bitmap resized = Bitmap.createScaledBitmap(image, screen_width, screen_height, true);
        return resized;
    }
}
