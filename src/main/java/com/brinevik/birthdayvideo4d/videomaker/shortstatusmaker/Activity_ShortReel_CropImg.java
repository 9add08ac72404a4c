/*
 * Lets the user crop one image file, passed in by path, with a SimpleCropView CropImageView, and
 * then hands the result on according to the "Photo_Crop_Intent" string extra. onCreate binds the
 * views, loads the file asynchronously and hides the unused ratio buttons; when loading succeeds,
 * mLoadCallback picks the starting crop mode and highlights its button. Pressing done calls
 * cropImage, and mCropCallback receives the cropped bitmap and shrinks it to fit the screen. For
 * the gallery and edit intents it writes a JPEG over the same file and returns RESULT_OK; for
 * "VM_Single_Crop" it parks the bitmap in AppConstants.single_image_crop and opens
 * Activity_ShortReel_ImageEdit. The ratio buttons also write AppDirectories.ImgCropType, a static
 * value that lives outside this activity.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import app.util.AppDirectories;
import app.util.BackgroundHelper;
import app.util.RtlUtils;
import app.util.TextColorHelper;
import app.util.VideoSorter;

public class Activity_ShortReel_CropImg extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key for the value from VideoSorter.getOrientationInDegree, which is put both on the
     * result intent in saveOutput and on the intent that starts Activity_ShortReel_ImageEdit.
     */
    public static final String ORIENTATION_IN_DEGREES = "orientation_in_degrees";
    /**
     * Key for the source file path. onCreate reads the literal "image-path" and this constant,
     * which hold the same text, so both reads return the same extra. saveOutput echoes the path
     * back under this key.
     */
    public static final String IMAGE_PATH = "image-path";
    /**
     * Static, so it keeps the path from the most recent onCreate across instances. Together with
     * mSaveUri it is what saveOutput sends back to the caller.
     */
    private static String mImagePath;
    public AppPrefs prefs;
    RelativeLayout rel_back, rel_done;
    ImageButton buttonRotateLeft, buttonRotateRight;
    /**
     * Picks both the starting crop mode in mLoadCallback and where the crop result goes in
     * mCropCallback. Values the code checks for are "VM_Single_Crop", "Frame_Gallery_Crop",
     * "Cake_Gallery_Crop" and "Edit_Image_Crop".
     */
    String Photo_Crop_Intent;
    /**
     * bitmapVM holds the cropped image after it is scaled to the screen, and croped_images holds
     * the bitmap made from it for saving or hand-off. croped_images is recycled before the next
     * crop replaces it.
     */
    Bitmap croped_images, bitmapVM;
    /**
     * Container for the ratio buttons. Both branches in onCreate make it visible, so only the
     * single buttons inside it are ever hidden.
     */
    LinearLayout tab_layout;
    /**
     * Output encoding that saveOutput uses with quality 90. Changing it changes the bytes written,
     * but the file path stays the same.
     */
    Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    /**
     * The crop view does the loading, rotating and cropping. The activity only sets its mode and
     * reacts to its two callbacks.
     */
    private CropImageView mCropView;

    /**
     * Ten crop-mode buttons. The selected one shows the ic_next_back_color drawable and the other
     * nine are transparent. Every onClick case and both branches of mLoadCallback reset all of the
     * others by hand, so a new button must be added to each of those lists.
     */
    private Button buttonFitImage;
    private Button button1_1;
    private Button button3_4;
    private Button button4_3;
    private Button button9_16;
    private Button button16_9;
    private Button buttonCustom;
    private Button buttonFree;
    private Button buttonCircle;
    private Button buttonShowCircleButCropAsSquare;

    /**
     * Built from the same path as mSourceUri, so saving overwrites the source image file with the
     * cropped JPEG. When it is null, saveOutput skips writing and setting a result.
     */
    private Uri mSaveUri = null;
    /**
     * File URI of the image to crop. It is passed to both loadAsync and cropAsync, so the crop is
     * taken from the original file at full size and not from the on-screen preview.
     */
    private Uri mSourceUri = null;
    private ContentResolver mContentResolver;

    /**
     * Single click handler for every view that bindViews registers. It dispatches on the view id,
     * so a view without a matching case here does nothing when clicked.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Every ratio case below has the same form: set the crop mode, give the pressed button the
        // highlight drawable, clear the other nine backgrounds, and set all text to white. The
        // rotate cases leave the highlight as it is.
        switch (v.getId()) {
            // Leaves without cropping. setResult is never called on this path, so a caller waiting
            // for a result receives the default cancel.
            case R.id.rel_back:
                onBackPressed();
                break;

            // Starts the crop. Nothing else happens here; all further work, including closing the
            // activity, happens in mCropCallback.
            case R.id.rel_done:
                cropImage();
                break;

            // FIT_IMAGE makes the frame follow the image's own proportions. Like 3:4, 4:3, free,
            // custom and the circle modes, it leaves AppDirectories.ImgCropType at whatever value
            // it had before.
            case R.id.buttonFitImage:
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                buttonFitImage.setBackground(ContextCompat.getDrawable(buttonFitImage.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;

            // Square crop. It is also the mode mLoadCallback picks by default for
            // "VM_Single_Crop", where it is one of only three ratio buttons left visible.
            case R.id.button1_1:
                // Only the 1:1, 9:16 and 16:9 cases write this shared static value, and each
                // writes a fixed word for its shape. onCreate also sets it to "SQUARE" for
                // "VM_Single_Crop".
                AppDirectories.ImgCropType = "SQUARE";
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                button1_1.setBackground(ContextCompat.getDrawable(button1_1.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;

            // Portrait 3:4 frame, for example 750 wide by 1000 tall. It is hidden in the
            // "VM_Single_Crop" flow.
            case R.id.button3_4:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                button3_4.setBackground(ContextCompat.getDrawable(button3_4.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;

            // Landscape 4:3 frame, the 3:4 case turned sideways, for example 1000 by 750.
            case R.id.button4_3:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                button4_3.setBackground(ContextCompat.getDrawable(button4_3.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;

            // Tall 9:16 frame, for example 1080 wide by 1920 tall, recorded in the shared static
            // as "PORTRAIT".
            case R.id.button9_16:
                AppDirectories.ImgCropType = "PORTRAIT";
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                button9_16.setBackground(ContextCompat.getDrawable(button9_16.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;

            // Wide 16:9 frame, for example 1920 wide by 1080 tall, recorded as "LANDSCAPE". It is
            // the third ratio that stays visible in the "VM_Single_Crop" flow.
            case R.id.button16_9:
                AppDirectories.ImgCropType = "LANDSCAPE";
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                button16_9.setBackground(ContextCompat.getDrawable(button16_9.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);

                break;

            // Unconstrained frame that the user can drag to any shape. It is the mode
            // mLoadCallback starts with for every intent other than "VM_Single_Crop".
            case R.id.buttonFree:
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                buttonFree.setBackground(ContextCompat.getDrawable(buttonFree.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;

            case R.id.buttonCustom: {
                // custom 7:5 crop ratio
                // A 7:5 frame is 1.4 times as wide as it is tall, for example 700x500.
                mCropView.setCustomRatio(7, 5);
                // Unlike the fixed ratios, this case sets no CropMode constant, and
                // AppDirectories.ImgCropType is left as it was.
                buttonCustom.setBackground(ContextCompat.getDrawable(buttonCustom.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;
            }

            // Shows a circular frame. What gets written is the bitmap that cropAsync delivers,
            // scaled in mCropCallback like any other crop.
            case R.id.buttonCircle:
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
                buttonCircle.setBackground(ContextCompat.getDrawable(buttonCircle.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonShowCircleButCropAsSquare, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                break;

            // CIRCLE_SQUARE draws a circle on screen but the crop comes out as the square around
            // it, as the button's name says.
            case R.id.buttonShowCircleButCropAsSquare:
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                buttonShowCircleButCropAsSquare.setBackground(ContextCompat.getDrawable(buttonShowCircleButCropAsSquare.getContext(), R.drawable.ic_next_back_color));
                TextColorHelper.setTextColorRes(buttonShowCircleButCropAsSquare, R.color.white);
                BackgroundHelper.setBackgroundRes(buttonFitImage, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button1_1, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button3_4, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button4_3, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button9_16, R.color.transparent);
                BackgroundHelper.setBackgroundRes(button16_9, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCustom, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonFree, R.color.transparent);
                BackgroundHelper.setBackgroundRes(buttonCircle, R.color.transparent);
                TextColorHelper.setTextColorRes(buttonFitImage, R.color.white);
                TextColorHelper.setTextColorRes(button1_1, R.color.white);
                TextColorHelper.setTextColorRes(button3_4, R.color.white);
                TextColorHelper.setTextColorRes(button4_3, R.color.white);
                TextColorHelper.setTextColorRes(button9_16, R.color.white);
                TextColorHelper.setTextColorRes(button16_9, R.color.white);
                TextColorHelper.setTextColorRes(buttonCustom, R.color.white);
                TextColorHelper.setTextColorRes(buttonFree, R.color.white);
                TextColorHelper.setTextColorRes(buttonCircle, R.color.white);
                break;

            // Turns the loaded image 90 degrees counterclockwise (M90D) or clockwise (90D) inside
            // the view. The crop mode and the button highlight stay the same.
            case R.id.buttonRotateLeft:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;


        }
    }

    /**
     * Setup order matters. The window feature must be requested before setContentView, the views
     * must be bound before anything touches the buttons, and the image load is started before
     * Photo_Crop_Intent is read. The load callback reads that field later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the layout direction from RtlUtils on API 26 and higher. Older versions keep the
        // system default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        // Cached for saveOutput, which opens mSaveUri through it.
        mContentResolver = getContentResolver();

        // setLocale is called with the stored language code before the layout is inflated, so the
        // inflation happens after it.
        prefs = new AppPrefs(Activity_ShortReel_CropImg.this);
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_CropImg.this);

        // Android only accepts requestWindowFeature before content is added, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shortreel_cropimg);


        // The crop view and every button must exist before loadAsync and the Photo_Crop_Intent
        // branch, because both the callback and that branch dereference the button fields.
        mCropView = findViewById(R.id.cropImageView);
        bindViews();

        // Both reads take the same "image-path" extra. A missing extra makes new File(null) throw
        // a NullPointerException here, so callers must always supply the path.
        mImagePath = getIntent().getStringExtra("image-path");
        mSourceUri = Uri.fromFile(new File(getIntent().getStringExtra(IMAGE_PATH)));

        // Uses the same path as the source, so the saved crop replaces the original file.
        mSaveUri = getImageUri(mImagePath);
        // load the source image on the crop view's executor
        mCropView.loadAsync(mSourceUri, mLoadCallback);

        // The extras bundle is read after loadAsync. That works because the load result arrives
        // through mLoadCallback, which reads Photo_Crop_Intent only when it runs.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            Photo_Crop_Intent = intent.getString("Photo_Crop_Intent");
        }
        // Photo_Crop_Intent is dereferenced without a null check, so callers must always pass the
        // "Photo_Crop_Intent" extra. In the single-crop flow only the 1:1, 9:16 and 16:9 buttons
        // stay visible, together with the rotate buttons, and the shared crop type starts as
        // "SQUARE" to match the default mode.
        if (Photo_Crop_Intent.equalsIgnoreCase("VM_Single_Crop")) {
            tab_layout.setVisibility(View.VISIBLE);
            AppDirectories.ImgCropType = "SQUARE";
            buttonFitImage.setVisibility(View.GONE);
            button3_4.setVisibility(View.GONE);
            button4_3.setVisibility(View.GONE);
            buttonFree.setVisibility(View.GONE);
            buttonCircle.setVisibility(View.GONE);
            buttonShowCircleButCropAsSquare.setVisibility(View.GONE);
            buttonCustom.setVisibility(View.GONE);
        } else {
            // Every other intent keeps all ten mode buttons.
            tab_layout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Looks up each control and registers this activity as its click listener, which routes every
     * click through onClick. The crop view is bound separately in onCreate, just before this call.
     */
    private void bindViews() {

        tab_layout = findViewById(R.id.tab_layout);


        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(this);
        rel_done = findViewById(R.id.rel_done);
        rel_done.setOnClickListener(this);
        buttonFitImage = findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(this);
        button1_1 = findViewById(R.id.button1_1);
        button1_1.setOnClickListener(this);
        button3_4 = findViewById(R.id.button3_4);
        button3_4.setOnClickListener(this);
        button4_3 = findViewById(R.id.button4_3);
        button4_3.setOnClickListener(this);
        button9_16 = findViewById(R.id.button9_16);
        button9_16.setOnClickListener(this);
        button16_9 = findViewById(R.id.button16_9);
        button16_9.setOnClickListener(this);
        buttonFree = findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(this);
        buttonRotateLeft = findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight = findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
        buttonCustom = findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(this);
        buttonCircle = findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(this);
        buttonShowCircleButCropAsSquare = findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setOnClickListener(this);
    }


    /**
     * Runs once the source image has loaded. It sets the starting crop mode and makes the button
     * highlight match it, using direct setBackground and setTextColor calls instead of the helper
     * classes that onClick uses.
     */
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            // "VM_Single_Crop" starts in square mode with 1:1 highlighted. Every other intent
            // starts in FREE mode with the free button highlighted. In both cases the other nine
            // buttons are made transparent with white text.
            if (Photo_Crop_Intent.equalsIgnoreCase("VM_Single_Crop")) {
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                button1_1.setBackground(ContextCompat.getDrawable(button1_1.getContext(), R.drawable.ic_next_back_color));
                button1_1.setTextColor(ContextCompat.getColor(button1_1.getContext(), R.color.white));
                buttonFitImage.setBackground(ContextCompat.getDrawable(buttonFitImage.getContext(), R.color.transparent));
                button3_4.setBackground(ContextCompat.getDrawable(button3_4.getContext(), R.color.transparent));
                button4_3.setBackground(ContextCompat.getDrawable(button4_3.getContext(), R.color.transparent));
                button9_16.setBackground(ContextCompat.getDrawable(button9_16.getContext(), R.color.transparent));
                button16_9.setBackground(ContextCompat.getDrawable(button16_9.getContext(), R.color.transparent));
                buttonCustom.setBackground(ContextCompat.getDrawable(buttonCustom.getContext(), R.color.transparent));
                buttonFree.setBackground(ContextCompat.getDrawable(buttonFree.getContext(), R.color.transparent));
                buttonCircle.setBackground(ContextCompat.getDrawable(buttonCircle.getContext(), R.color.transparent));
                buttonShowCircleButCropAsSquare.setBackground(ContextCompat.getDrawable(buttonShowCircleButCropAsSquare.getContext(), R.color.transparent));
                buttonFitImage.setTextColor(ContextCompat.getColor(buttonFitImage.getContext(), R.color.white));
                button3_4.setTextColor(ContextCompat.getColor(button3_4.getContext(), R.color.white));
                button4_3.setTextColor(ContextCompat.getColor(button4_3.getContext(), R.color.white));
                button9_16.setTextColor(ContextCompat.getColor(button9_16.getContext(), R.color.white));
                button16_9.setTextColor(ContextCompat.getColor(button16_9.getContext(), R.color.white));
                buttonCustom.setTextColor(ContextCompat.getColor(buttonCustom.getContext(), R.color.white));
                buttonFree.setTextColor(ContextCompat.getColor(buttonFree.getContext(), R.color.white));
                buttonCircle.setTextColor(ContextCompat.getColor(buttonCircle.getContext(), R.color.white));
                buttonShowCircleButCropAsSquare.setTextColor(ContextCompat.getColor(buttonShowCircleButCropAsSquare.getContext(), R.color.white));
            } else {
                // FREE is the default for the gallery, cake, frame and edit flows, so the user can
                // drag any frame unless they pick a ratio.
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                buttonFree.setBackground(ContextCompat.getDrawable(buttonFree.getContext(), R.drawable.ic_next_back_color));
                buttonFree.setTextColor(ContextCompat.getColor(buttonFree.getContext(), R.color.white));
                buttonFitImage.setBackground(ContextCompat.getDrawable(buttonFitImage.getContext(), R.color.transparent));
                button1_1.setBackground(ContextCompat.getDrawable(button1_1.getContext(), R.color.transparent));
                button3_4.setBackground(ContextCompat.getDrawable(button3_4.getContext(), R.color.transparent));
                button4_3.setBackground(ContextCompat.getDrawable(button4_3.getContext(), R.color.transparent));
                button9_16.setBackground(ContextCompat.getDrawable(button9_16.getContext(), R.color.transparent));
                button16_9.setBackground(ContextCompat.getDrawable(button16_9.getContext(), R.color.transparent));
                buttonCustom.setBackground(ContextCompat.getDrawable(buttonCustom.getContext(), R.color.transparent));
                buttonCircle.setBackground(ContextCompat.getDrawable(buttonCircle.getContext(), R.color.transparent));
                buttonShowCircleButCropAsSquare.setBackground(ContextCompat.getDrawable(buttonShowCircleButCropAsSquare.getContext(), R.color.transparent));
                buttonFitImage.setTextColor(ContextCompat.getColor(buttonFitImage.getContext(), R.color.white));
                button1_1.setTextColor(ContextCompat.getColor(button1_1.getContext(), R.color.white));
                button3_4.setTextColor(ContextCompat.getColor(button3_4.getContext(), R.color.white));
                button4_3.setTextColor(ContextCompat.getColor(button4_3.getContext(), R.color.white));
                button9_16.setTextColor(ContextCompat.getColor(button9_16.getContext(), R.color.white));
                button16_9.setTextColor(ContextCompat.getColor(button16_9.getContext(), R.color.white));
                buttonCustom.setTextColor(ContextCompat.getColor(buttonCustom.getContext(), R.color.white));
                buttonCircle.setTextColor(ContextCompat.getColor(buttonCircle.getContext(), R.color.white));
                buttonShowCircleButCropAsSquare.setTextColor(ContextCompat.getColor(buttonShowCircleButCropAsSquare.getContext(), R.color.white));
            }
        }

        // A failed load is ignored. No mode is set and the activity stays open on an empty crop
        // view.
        @Override
        public void onError(Throwable th) {
        }
    };

    /**
     * Receives the cropped bitmap from cropAsync, scales it to the screen, and routes it by
     * Photo_Crop_Intent. An intent value that matches neither branch results in no save and no
     * navigation, and the activity stays open.
     */
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {

            // The isRecycled check is needed because saveOutput recycles this bitmap without
            // setting the field to null. Without the check, a second crop would call recycle again
            // on a bitmap that is already recycled.
            if (croped_images != null && !croped_images.isRecycled()) {
                croped_images.recycle();
                croped_images = null;
            }

            int orgWidth = cropped.getWidth();
            int orgHeight = cropped.getHeight();

            // The screen size in pixels sets the largest size the result can have.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int phone_width = metrics.widthPixels;
            int phone_height = metrics.heightPixels;

            // Only the first dimension that is too large decides the scale, and the other one just
            // follows the ratio. For example, on a 1080x2340 screen a 2160x1000 crop gets scale
            // 0.5 and becomes 1080x500.
            if (orgWidth > phone_width) {
                float scale = (float) phone_width / (float) cropped.getWidth();
                bitmapVM = Bitmap.createScaledBitmap(cropped, phone_width, (int) (cropped.getHeight() * scale), true);
            } else if (orgHeight > phone_height) {
                float scale = (float) phone_height / (float) cropped.getHeight();
                bitmapVM = Bitmap.createScaledBitmap(cropped, (int) (cropped.getWidth() * scale), phone_height, true);
            } else {
                // The crop already fits the screen, so it keeps its size and filtering is turned
                // off.
                bitmapVM = Bitmap.createScaledBitmap(cropped, orgWidth, orgHeight, false);
            }

            // croped_images is made from the scaled bitmap and is the object that both branches
            // below use. In the gallery branch saveOutput later recycles it.
            croped_images = Bitmap.createBitmap(bitmapVM);

            // The three gallery and edit intents write the result back to the source file and
            // return it to the caller through setResult.
            if (Photo_Crop_Intent.equalsIgnoreCase("Frame_Gallery_Crop") ||
                    Photo_Crop_Intent.equalsIgnoreCase("Cake_Gallery_Crop") ||
                    Photo_Crop_Intent.equalsIgnoreCase("Edit_Image_Crop")) {

                saveBitmap(Activity_ShortReel_CropImg.this, croped_images);

            } else if (Photo_Crop_Intent.equalsIgnoreCase("VM_Single_Crop")) {

                // The bitmap is handed to the next screen through a static field instead of the
                // intent, so Activity_ShortReel_ImageEdit must read it from
                // AppConstants.single_image_crop.
                AppConstants.single_image_crop = croped_images;
                Bundle bundle = new Bundle();
                // The empty bundle adds no extras. Only "realPath" and the orientation value are
                // passed on.
                Intent intent = new Intent(Activity_ShortReel_CropImg.this, Activity_ShortReel_ImageEdit.class);
                intent.putExtras(bundle);
                intent.putExtra("realPath", true);
                intent.putExtra(ORIENTATION_IN_DEGREES, VideoSorter.getOrientationInDegree(Activity_ShortReel_CropImg.this));
                // CLEAR_TOP removes any activities above an existing Activity_ShortReel_ImageEdit
                // in the task, and finish then closes this crop screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        }

        // A failed crop is ignored. The activity stays open and the user can press done again.
        @Override
        public void onError(Throwable e) {
        }
    };

    /**
     * Static entry point that only forwards to the instance's saveOutput, so all state comes from
     * the activity passed in.
     */
    public static void saveBitmap(Activity_ShortReel_CropImg activity, Bitmap bmp) {
        activity.saveOutput(bmp);
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to mSaveUri and sets a RESULT_OK intent. It then
     * recycles the bitmap and finishes the activity. The recycle at the end means the caller's
     * bitmap cannot be drawn again after this returns.
     */
    private void saveOutput(Bitmap croppedImage) {
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                // The stream may come back null. In that case nothing is written, but the result
                // is still RESULT_OK.
                outputStream = mContentResolver.openOutputStream(mSaveUri);
                if (outputStream != null) {
                    croppedImage.compress(mOutputFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                // If opening the stream fails, the result is RESULT_CANCELED and the activity
                // closes early. The bitmap is not recycled on this path.
                setResult(RESULT_CANCELED);
                finish();
                return;
            } finally {
                // Runs on both the success path and the failure path, so the stream is handed to
                // closeSilently even when the method returns early.
                VideoSorter.closeSilently(outputStream);
            }

            Bundle extras = new Bundle();
            // The result intent's action string is the saved file's URI, and its extras carry the
            // unchanged path under IMAGE_PATH along with the orientation value.
            Intent intent = new Intent(mSaveUri.toString());
            intent.putExtras(extras);
            intent.putExtra(IMAGE_PATH, mImagePath);
            intent.putExtra(ORIENTATION_IN_DEGREES, VideoSorter.getOrientationInDegree(this));
            setResult(RESULT_OK, intent);
        }

        // Runs even when mSaveUri is null. In that case no result was set, so the caller receives
        // the default cancel.
        croppedImage.recycle();
        finish();
    }

    /**
     * Releases none of the bitmaps held in fields. Only saveOutput recycles the bitmap it saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The result goes to mCropCallback, which does all the follow-up work. A failure is dropped
     * silently by its onError.
     */
    public void cropImage() {
        // run the crop on the crop view's executor
        mCropView.cropAsync(mSourceUri, mCropCallback);
    }

    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

}
