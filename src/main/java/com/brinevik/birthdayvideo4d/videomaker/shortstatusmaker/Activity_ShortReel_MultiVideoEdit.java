/*
 * Shows a live preview of a slideshow built from the user's chosen images and lets them pick the
 * animation, the time per image, a frame, an overlay, stickers, text and music before saving.
 * Create_Img_Service fills application.videoImages with frames; PlaybackRunnable, posted on the
 * main handler, calls displayImage on each tick to load the frame at sProgress and move the seek
 * bar, which counts 30 ticks for each image-to-image step. Music comes from a MediaPlayer built
 * from the application's MusicData, which is either theme music copied to a temp file by setTheme
 * or a track picked from the music list. Many views are static so the static helpers addSticker,
 * addText, setFrame and setOverlay can reach them, which only works after bindView has run in
 * onCreate. Saving snapshots canvasView to a PNG and opens a watermark dialog; its skip button and
 * its rewarded-ad paths all end in viewProgressActivity.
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
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.VideoAnimationAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.service_shortreel_folder.Create_Img_Service;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerTouchListener;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.theme_shortreel_folder.ThemeData;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.ComponentInfo;
import app.util.DisplayUtils;
import app.util.MusicData;
import app.util.RtlUtils;
import app.util.TextColorHelper;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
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

/**
 * Handles every tool button through onClick and the playback bar through the SeekBar callbacks;
 * StaticFieldLeak is suppressed because the Context and many views are kept in static fields.
 */
@SuppressLint("StaticFieldLeak")
public class Activity_ShortReel_MultiVideoEdit extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	/**
	 * Playback position in ticks: the max is (images - 1) * 30, and displayImage sets the
	 * secondary progress to the number of frames generated so far.
	 */
	public SeekBar seekBar;
	/**
	 * Fades in when playback pauses and out when it plays, through the animations in
	 * PlaybackRunnable.
	 */
	public ImageView imagePlayPause;

	private TextView tvEndTime;
	private TextView tvTime;
	/**
	 * Set in onCreate so the static addText and addSticker can build StickerViews and convert dp
	 * to pixels without an instance.
	 */
	private static Context context;
	/**
	 * Last bitmap passed to setOverlay; null means no overlay, and the overlay tab uses this to
	 * decide whether the opacity controls are shown.
	 */
	public static Bitmap Bitmap_Overlay;
	/**
	 * Snapshot of canvasView at the output size, taken by saveVideo and written to disk by
	 * saveThemeFile.
	 */
	public Bitmap BitNewBorder;
	/**
	 * Shows the current generated frame; its width and height are also used to centre each new
	 * sticker or text item.
	 */
	public static ImageView imagePreview;
	/**
	 * Read from the launching intent's extras and matched without case against three names to pick
	 * the output size.
	 */
	String Ratio_Type;
	private RecyclerView rvAnimation;
	private RecyclerView rvDuration;
	/**
	 * Holds the duration list; it is shown in place of rvAnimation when the time tab is chosen,
	 * and the two are swapped back otherwise.
	 */
	public static RelativeLayout relativeDuration;
	TextView txt_Animation,txt_Frame,txt_Edit,txt_Overlay,txt_Sticker,txt_Addtext,txt_Addmusic,txt_Time;
	ImageView img_Animation,img_Frame,img_Edit,img_Overlay,img_Sticker,img_Addtext,img_Addmusic,img_Time;
	/**
	 * Frame and overlay layers drawn above the preview; the overlay's alpha follows sbOverlay.
	 */
	static ImageView ivFrame, ivOverFrame;
	/**
	 * The app-wide singleton that holds the chosen files, generated frames, theme, music and
	 * seconds per image.
	 */
	public Activity_ShortReel_AppSystem application;
	public static SeekBar sbOverlay;
	/**
	 * Recreated in reset and after any exception in displayImage.
	 */
	private RequestManager glide;
	/**
	 * Created on the thread that builds the activity, so ticks posted to it run on the UI thread.
	 */
	public Handler handler = new Handler();
	/**
	 * The one playback loop; it reposts itself on handler until paused.
	 */
	public PlaybackRunnable lockRunnable = new PlaybackRunnable();
	/**
	 * The three option panels inside lin_main_second; each tab shows one and hides the other two.
	 */
	public static RelativeLayout rel_overlay,rel_sticker,rel_text;
	/**
	 * Current list from application.getArrayFiles; its size minus one sets the timeline length and
	 * end time.
	 */
	private ArrayList<File> listImageSelected;
	/**
	 * True while the user drags the seek bar, so displayImage does not overwrite the dragged
	 * position.
	 */
	boolean isFromTouch = false;
	/**
	 * Parent of the preview, frame, overlay, sticker and text layers; saveVideo snapshots it, and
	 * a touch on it deselects every sticker and text item.
	 */
	public static RelativeLayout canvasView;
	/**
	 * Containers that hold the StickerViews created by addSticker and addText.
	 */
	public static RelativeLayout canvasSticker,canvasText;
	
	/**
	 * Copy of the image list taken just before the image picker opens; isNeedRestart compares the
	 * new list against it.
	 */
	ArrayList<File> lastSelectedData = new ArrayList<>();
	
	/**
	 * Buttons that open the overlay list, sticker list, favourite stickers and text editor.
	 */
	public static LinearLayout lin_addOverlay, 
								lin_addSticker, lin_addSticker_fav,
										lin_addText;

	/**
	 * Step buttons that move overlay or text opacity by Seekbar_Default_Value.
	 */
	public static RelativeLayout  lin_addOverlay_minus, lin_addOverlay_plus,lin_addText_minus,lin_addText_plus;

	/**
	 * Opacity bars from 0 to 255 that apply only to StickerViews whose border is visible, which is
	 * the selected item.
	 */
	public static SeekBar sbSticker,sbText;
	
	public static TextView txt_opacity_overlay, txt_opacity_sticker, txt_opacity_text;
	
	RelativeLayout rel_back,rel_done;

	/**
	 * lin_main_first holds the animation and duration lists; lin_main_second holds the overlay,
	 * sticker and text panels; onClick keeps only one visible.
	 */
	public static LinearLayout lin_main_first, lin_main_second;

	LayoutInflater inflater;
		
	/**
	 * Index of the next tick to show; displayImage increments it, and it wraps to 0 and stops
	 * playback at the seek bar's max.
	 */
	int sProgress = 0;
	/**
	 * Seconds per image, loaded from the application in init and replaced when a duration is
	 * picked.
	 */
	public float seconds = 2;
	/**
	 * Choices shown by DurationAdapter, one row each, seven in all.
	 */
	Float[] duration = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};

	/**
	 * Step for the plus and minus opacity buttons, out of 255.
	 */
	static int Seekbar_Default_Value = 5;

	/**
	 * Only the seconds-within-the-minute part of the last displayed time, for example 5 for 01:05;
	 * viewProgressActivity subtracts it from pro_total.
	 */
	int last_progress;

	/**
	 * Music player rebuilt by reinitMusic; null until music data exists, and released in
	 * onDestroy.
	 */
	public MediaPlayer mPlayer;

	
	/**
	 * Shown in place of lin_ok while saving; onResume hides it again.
	 */
	public ProgressBar ProgressBarsaveData;
	
	/**
	 * Loading cover shown until frames arrive; displayImage hides it on the first tick after the
	 * start and then starts the music.
	 */
	private View linearLoading;
	
	/**
	 * PNG snapshot of canvasView written by saveThemeFile into a "temp" directory.
	 */
	File FrameFile;

	LinearLayout lin_ok;
	
	/**
	 * Total timeline length in whole seconds, computed in init as (images - 1) * seconds.
	 */
	int pro_total;
	
	/**
	 * Destination of the theme music copy made by setTheme, in a "temp_audio" directory.
	 */
	File tempFile;
	
	SharedPreferences pref;

	public AppPrefs prefs;

	VideoAnimationAdapter videoAnimationAdapter;

	/**
	 * Read from default shared preferences with a default of true; it gates the interstitial and
	 * rewarded ad flows.
	 */
	boolean ads_flag;

	InterstitialAd mInterstitialAd;


	/**
	 * Set to "extra_from_preview" on any click except the preview toggle, and passed as a boolean
	 * extra key to the image picker and arrange screens.
	 */
	String strimgselect;
	
	/**
	 * Builder for the watermark dialog; the created dialog is kept in dialog so the ad callbacks
	 * can dismiss it.
	 */
	AlertDialog.Builder alert;
	private AlertDialog dialog;
	/**
	 * Rewarded ad loaded by loadAdReward; it is cleared once the ad is shown or fails to load.
	 */
	private RewardedAd mRewardedAd;
	
	/**
	 * Order matters: the locale is applied before setContentView so inflated text uses it, the
	 * output size is set before any bitmap is scaled, and bindView runs before init and addListner
	 * because both use the views it looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From API 26 on, the decor view's layout direction follows RtlUtils.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		}

		prefs = new AppPrefs(this);
		prefs.setLocale(prefs.getAppLocalizationCode(), this);

		setContentView(R.layout.activity_shortreel_multivideoedit);
		context = this;

		pref = PreferenceManager.getDefaultSharedPreferences(this);

		ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
		
		if (getIntent().getExtras() != null) {

			Ratio_Type = getIntent().getExtras().getString("Ratio_Type");

		}

		// Square gives 480x480, Portrait 480x800, Landscape 800x480; any other value leaves the
		// output size unchanged. setFrame, setOverlay and loadBitmapFromView all read these
		// statics.
		if (Ratio_Type.toString().equalsIgnoreCase("Square_VM")) {

			Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH = 480;
			Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT = 480;

			
		} else if (Ratio_Type.toString().equalsIgnoreCase("Portrait_VM")) {

			Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH = 480;
			Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT = 800;

			
		} else if (Ratio_Type.toString().equalsIgnoreCase("Landscape_VM")) {

			Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH  = 800;
			Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT = 480;

		}


		// Old frames are cleared and isBreak reset before the service starts, so the service fills
		// videoImages from empty with the current theme.
		application = Activity_ShortReel_AppSystem.getInstance();
		application.videoImages.clear();
		Activity_ShortReel_AppSystem.isBreak = false;
		// On API 26 and later, startService can throw IllegalStateException when the app may not
		// start a background service; the fallback then uses startForegroundService, or
		// startService again on older versions.
		try {
			Intent intent = new Intent(getApplicationContext(), Create_Img_Service.class);
			intent.putExtra("selected_theme", application.getCurrentTheme());
			startService(intent);
		} catch (IllegalStateException e) {
			Intent intent = new Intent(getApplicationContext(), Create_Img_Service.class);
			intent.putExtra("selected_theme", application.getCurrentTheme());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}
		bindView();
		init();
		addListner();
		// Touches on the canvas first hide every sticker and text border and their opacity
		// controls, then go to the activity's onTouchEvent.
		canvasView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                removeImageViewControll();
                removeImageViewControllText();
                return onTouchEvent(motionEvent);
            }
        });
		
		// Highlights the animation tab, which matches bindView showing rvAnimation first.
		Animation_Color();

	}
	
	/**
	 * Builds the timeline from the selected files: for 5 images at 2 s each the seek bar max is 4
	 * * 30 = 120 ticks and the end label is 4 * 2 = 8 s, shown as 00:08.
	 */
	private void init() {
		// seconds must be set before the end time is computed just below.
		seconds = application.getSecond();
		inflater = LayoutInflater.from(this);
		glide = Glide.with(this);

		application = Activity_ShortReel_AppSystem.getInstance();
		listImageSelected = application.getArrayFiles();

		seekBar.setMax((listImageSelected.size() - 1) * 30);

		int s = (int) ((listImageSelected.size() - 1) * seconds);
		
		pro_total = s;
		tvEndTime.setText(String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60));
		
		setUpThemeAdapter();

		// The first selected image stands in as the preview until frames are generated; if that
		// load throws, init returns early and skips theme music, frame, overlay and the playback
		// start.
		try {
			String path = application.getArrayFiles().get(0).getAbsolutePath();

			glide.load(path).into(imagePreview);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// setTheme prepares music and starts playback itself; the null calls clear the frame and
		// overlay layers and hide the overlay controls.
		setTheme();
		setFrame(null);
		setOverlay(null);

		// Starts ticking now as well; play removes any pending tick first, so the later play call
		// from setTheme does not double the loop.
		lockRunnable.play();
	}

	/**
	 * Highlights the music tab in newgreen with its selected icon and resets the other seven tabs
	 * to white with their plain icons.
	 */
	public void Addmusic_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.white));
		img_Animation.setImageResource(R.drawable.ic_animation);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.white);
		img_Frame.setImageResource(R.drawable.ic_frame);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.white);
		img_Edit.setImageResource(R.drawable.ic_edit_image);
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
	 * Highlights the text tab and resets the other seven tabs to white with their plain icons.
	 */
	public void Addtext_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.white));
		img_Animation.setImageResource(R.drawable.ic_animation);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.white);
		img_Frame.setImageResource(R.drawable.ic_frame);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.white);
		img_Edit.setImageResource(R.drawable.ic_edit_image);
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
	 * Highlights the animation tab and resets the other seven tabs to white with their plain
	 * icons.
	 */
	public void Animation_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.newgreen));
		img_Animation.setImageResource(R.drawable.ic_animation1);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.white);
		img_Frame.setImageResource(R.drawable.ic_frame);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.white);
		img_Edit.setImageResource(R.drawable.ic_edit_image);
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
	 * Highlights the image-edit tab and resets the other seven tabs.
	 */
	public void Edit_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.white));
		img_Animation.setImageResource(R.drawable.ic_animation);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.white);
		img_Frame.setImageResource(R.drawable.ic_frame);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.newgreen);
		img_Edit.setImageResource(R.drawable.ic_edit_image1);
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
	 * Highlights the frame tab and resets the other seven tabs.
	 */
	public void Frame_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.white));
		img_Animation.setImageResource(R.drawable.ic_animation);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.newgreen);
		img_Frame.setImageResource(R.drawable.ic_frame1);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.white);
		img_Edit.setImageResource(R.drawable.ic_edit_image);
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
	 * Highlights the overlay tab and resets the other seven tabs.
	 */
	public void Overlay_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.white));
		img_Animation.setImageResource(R.drawable.ic_animation);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.white);
		img_Frame.setImageResource(R.drawable.ic_frame);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.white);
		img_Edit.setImageResource(R.drawable.ic_edit_image);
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
	 * Highlights the sticker tab and resets the other seven tabs.
	 */
	public void Sticker_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.white));
		img_Animation.setImageResource(R.drawable.ic_animation);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.white);
		img_Frame.setImageResource(R.drawable.ic_frame);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.white);
		img_Edit.setImageResource(R.drawable.ic_edit_image);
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
	 * Highlights the duration tab and resets the other seven tabs.
	 */
	public void Time_Color() {
		txt_Animation.setTextColor(ContextCompat.getColor(txt_Animation.getContext(), R.color.white));
		img_Animation.setImageResource(R.drawable.ic_animation);
		TextColorHelper.setTextColorRes(txt_Frame, R.color.white);
		img_Frame.setImageResource(R.drawable.ic_frame);
		TextColorHelper.setTextColorRes(txt_Edit, R.color.white);
		img_Edit.setImageResource(R.drawable.ic_edit_image);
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
	 * Shows a cancellable spinner while an interstitial loads; it is stored in kProgressHUD so
	 * each interstitial callback can dismiss it and set it back to null.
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
	 * Static accessors used by the anonymous rewarded-ad callbacks to reach this instance's dialog
	 * and ad fields.
	 */
	public static AlertDialog getDialog(Activity_ShortReel_MultiVideoEdit instance) {
		return instance.dialog;
	}

	public static RewardedAd getRewardedAd(Activity_ShortReel_MultiVideoEdit instance) {
		return instance.mRewardedAd;
	}

	public static void setRewardedAd(Activity_ShortReel_MultiVideoEdit instance, RewardedAd rewardedAd) {
		instance.mRewardedAd = rewardedAd;
	}

	/**
	 * Spinner from ad_dial; null whenever no spinner is showing.
	 */
	KProgressHUD kProgressHUD;

/**
 * Runs on each tick and on seek bar drags, and shows a frame only once it has been generated, so
 * playback waits for Create_Img_Service to catch up instead of skipping ahead.
 */
public synchronized void displayImage() {
	try {
		// Reaching the end wraps the position to 0 and stops, which pauses, restarts the music
		// from the beginning and resets the seek bar.
		if (sProgress >= seekBar.getMax()) {
			sProgress = 0;
			lockRunnable.stop();
		} else {
			// The first tick past zero removes the loading cover and starts music that playMusic
			// held back while the cover was visible.
			if (sProgress > 0 && linearLoading.getVisibility() == View.VISIBLE) {
				linearLoading.setVisibility(View.GONE);
				if (mPlayer != null && !mPlayer.isPlaying()) {
					mPlayer.start();
				}
			}

			// Secondary progress is the count of frames ready; with 40 frames ready, progress 45
			// shows nothing new until more arrive.
			seekBar.setSecondaryProgress(application.videoImages.size());
			// This guard also keeps the modulo below from dividing by zero, because with no frames
			// the secondary progress is 0 and progress cannot be below it.
			if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {

				sProgress = sProgress % application.videoImages.size();

				// A time-based signature and no disk cache make Glide read the file again each
				// time, so a frame file rewritten at the same path is never shown stale.
				RequestBuilder<Bitmap> request = glide.asBitmap()
						.load(application.videoImages.get(sProgress))
						.signature(new ObjectKey(System.currentTimeMillis()))
						.diskCacheStrategy(DiskCacheStrategy.NONE);

				request.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						imagePreview.setImageBitmap(bitmap);
					}
				});

				// sProgress moves ahead even though the bitmap loads asynchronously; during a drag
				// the seek bar is left to the user's finger.
				sProgress++;
				if (!isFromTouch) {
					seekBar.setProgress(sProgress);
				}
				// Converts ticks to seconds: tick 45 at 2 s per image is 45 / 30 * 2 = 3 s, shown
				// as 00:03.
				int s = (int) ((sProgress / 30.0f) * seconds);
				int value = s / 60;
				int value1 = s % 60;
				
				last_progress = value1;

				tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d", value, value1));

				// The end label is rebuilt from listImageSelected on every shown frame, so it
				// follows a changed list or duration without another call.
				int s1 = (int) ((listImageSelected.size() - 1) * seconds);
				int value2 = s1 / 60;
				int value3 = s1 % 60;
				 tvEndTime.setText( String.format(Locale.getDefault(), "%02d:%02d", value2, value3));	

			}
		}

	} catch (Exception e) {
		// Any failure, such as a Glide request on a stale manager, just rebuilds the request
		// manager; the next tick tries again.
		glide = Glide.with(this);
	}
}



	/**
	 * Loads a rewarded ad and shows it as soon as it loads; relies on dialog from watermarkDialog,
	 * which every outcome dismisses before viewProgressActivity opens the render screen.
	 */
	public void loadAdReward() {
		AdRequest.Builder builder = new AdRequest.Builder();

	    AdRequest adRequest = builder.build();

		RewardedAd.load(this, AdConfig.LoadRewardedString(this),
				adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {

						// A failed load goes straight on to rendering, so the user is never left
						// at the dialog.
						setRewardedAd(Activity_ShortReel_MultiVideoEdit.this, null);

						getDialog(Activity_ShortReel_MultiVideoEdit.this).dismiss();
						viewProgressActivity();

					}

					@Override
					public void onAdLoaded(RewardedAd rewardedAd) {

						setRewardedAd(Activity_ShortReel_MultiVideoEdit.this, rewardedAd);

						if (getRewardedAd(Activity_ShortReel_MultiVideoEdit.this) != null) {
							getRewardedAd(Activity_ShortReel_MultiVideoEdit.this)
									.show(
											Activity_ShortReel_MultiVideoEdit.this,
											new OnUserEarnedRewardListener() {
												// The reward callback is empty; finishing, skipping
												// or failing all lead to the same next step.
												@Override
												public void onUserEarnedReward(RewardItem rewardItems) {

												}
											});

						} else {

							getDialog(Activity_ShortReel_MultiVideoEdit.this).dismiss();
							viewProgressActivity();
						}

						// The full-screen callback is attached right after show() is called;
						// dismissal and a failure to show both continue to rendering.
						getRewardedAd(Activity_ShortReel_MultiVideoEdit.this)
								.setFullScreenContentCallback(
										new FullScreenContentCallback() {
											@Override
											public void onAdDismissedFullScreenContent() {
												getDialog(Activity_ShortReel_MultiVideoEdit.this).dismiss();
												viewProgressActivity();

											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {

												getDialog(Activity_ShortReel_MultiVideoEdit.this).dismiss();
												viewProgressActivity();

											}

											@Override
											public void onAdShowedFullScreenContent() {
												// Once shown, the reference is dropped so the same
												// ad is not shown again.
												setRewardedAd(Activity_ShortReel_MultiVideoEdit.this, null);
											}
										});
					}
				});
	}


	/**
	 * Loads and shows an interstitial, then opens the screen chosen by next_view: 1 opens the
	 * music list for result 101, 2 the favourite stickers, 3 the sticker list for result 99, 4 the
	 * border list; any other value opens nothing.
	 */
	public void loadGoogleInterstitialAd() {
		String unitId = AdConfig.LoadInterstitialString(this);

	    AdRequest adRequest1 = new AdRequest.Builder().build();
		InterstitialAd.load(this, unitId, adRequest1,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						mInterstitialAd = null;

						if (kProgressHUD != null) {
							kProgressHUD.dismiss();
							kProgressHUD = null;
						}
						if (next_view == 1) {
							startActivityForResult(new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_MusicList.class), 101);
						} else if (next_view == 2) {
							Intent stickerFav = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_StickerFavList.class);
							stickerFav.putExtra("ShortReel_StrFav_Intent", "ShortReel_Multi_StrFav");
							stickerFav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(stickerFav);
						} else if (next_view == 3) {
							Intent stickerAdd = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_StickerList.class);
							stickerAdd.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Multi_StrAdd");
							startActivityForResult(stickerAdd, 99);
						} else if (next_view == 4) {
							Intent border = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_BorderList.class);
							border.putExtra("VM_Border_Intent", "VM_Multi_Border");
							border.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(border);
						} else {
							return;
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
							// The spinner is dismissed before the ad covers the screen; navigation
							// waits for the dismiss or show-failure callback.
							mInterstitialAd.show(Activity_ShortReel_MultiVideoEdit.this);
						}
						interstitialAd
								.setFullScreenContentCallback(
										new FullScreenContentCallback() {
											@Override
											public void onAdDismissedFullScreenContent() {
												mInterstitialAd = null;
												if (kProgressHUD != null) {
													kProgressHUD.dismiss();
													kProgressHUD = null;
												}
												if (next_view == 1) {
													startActivityForResult(new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_MusicList.class), 101);
												} else if (next_view == 2) {
													Intent stickerFav = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_StickerFavList.class);
													stickerFav.putExtra("ShortReel_StrFav_Intent", "ShortReel_Multi_StrFav");
													stickerFav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(stickerFav);
												} else if (next_view == 3) {
													Intent stickerAdd = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_StickerList.class);
													stickerAdd.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Multi_StrAdd");
													startActivityForResult(stickerAdd, 99);
												} else if (next_view == 4) {
													Intent border = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_BorderList.class);
													border.putExtra("VM_Border_Intent", "VM_Multi_Border");
													border.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(border);
												} else {
													return;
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
												startActivityForResult(new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_MusicList.class), 101);
											} else if (next_view == 2) {
												Intent stickerFav = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_StickerFavList.class);
												stickerFav.putExtra("ShortReel_StrFav_Intent", "ShortReel_Multi_StrFav");
												stickerFav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(stickerFav);
											} else if (next_view == 3) {
												Intent stickerAdd = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_StickerList.class);
												stickerAdd.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Multi_StrAdd");
												startActivityForResult(stickerAdd, 99);
											} else if (next_view == 4) {
												Intent border = new Intent(Activity_ShortReel_MultiVideoEdit.this, Activity_ShortReel_BorderList.class);
												border.putExtra("VM_Border_Intent", "VM_Multi_Border");
												border.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(border);
											} else {
												return;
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
	 * Stops playback and throws away all generated frames and cached images before theme music is
	 * set up again; Glide allows memory clearing only on the main thread and disk clearing only
	 * off it, hence the two calls.
	 */
	public void reset() {

		Activity_ShortReel_AppSystem.isBreak = false;
		application.videoImages.clear();
		handler.removeCallbacks(lockRunnable);
		lockRunnable.stop();

		// Clear Glide's memory caches on the main thread
		Glide.get(this).clearMemory();

		// Clear Glide's disk cache on a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {

				Glide.get(Activity_ShortReel_MultiVideoEdit.this).clearDiskCache();
			}
		}).start();

		// Deletes the temp directory where generated frames and the border snapshot may live, then
		// shows the loading cover until new frames arrive.
		File tempDir = new File(AppDirectories.getFileDirectory(this, "temp"));
		FileUtils.deleteTempDir(tempDir);

		glide = Glide.with(this);
		linearLoading.setVisibility(View.VISIBLE);
		setTheme();
	}

	/**
	 * Wires the tool buttons to onClick and sets up the three opacity bars with their starting
	 * values.
	 */
	private void addListner() {
		this.findViewById(R.id.ibAddImages).setOnClickListener(this);
		this.findViewById(R.id.video_clicker).setOnClickListener(this);
		this.findViewById(R.id.ibAddMusic).setOnClickListener(this);
		this.findViewById(R.id.ibAddDuration).setOnClickListener(this);
		this.findViewById(R.id.ibEditMode).setOnClickListener(this);
		this.findViewById(R.id.ibSticker).setOnClickListener(this);
		this.findViewById(R.id.ibAddText).setOnClickListener(this);
		this.findViewById(R.id.ibAnimation).setOnClickListener(this);

		this.findViewById(R.id.ibFrame).setOnClickListener(this);
		this.findViewById(R.id.ibOverFrame).setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		
		lin_addOverlay.setOnClickListener(this);
		lin_addOverlay_minus.setOnClickListener(this);
		lin_addOverlay_plus.setOnClickListener(this);
		
		lin_addSticker.setOnClickListener(this);
		
		lin_addSticker_fav.setOnClickListener(this);
		
		lin_addText.setOnClickListener(this);
		
		lin_addText_minus.setOnClickListener(this);
		lin_addText_plus.setOnClickListener(this);
		
		// The overlay starts at 127 of 255, about half opacity, the same value setOverlay uses.
		sbOverlay.setProgress(127);
		sbOverlay.setMax(255);
		sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar s) {
			}

			public void onStartTrackingTouch(SeekBar s) {
			}

			// Overlay opacity goes straight to the overlay layer's image alpha.
			public void onProgressChanged(SeekBar s, int i, boolean b) {
				ivOverFrame.setImageAlpha(i);
			}
		});	
		
		sbSticker.setProgress(255);
		sbSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar s) {
			}

			public void onStartTrackingTouch(SeekBar s) {
			}

			// Only the sticker with a visible border, which is the selected one, takes the new
			// transparency; the rest keep their own.
			public void onProgressChanged(SeekBar s, int i, boolean b) {
				int count = canvasSticker.getChildCount();
		        for (int j = 0; j < count; j++) {
		        	View childView  = canvasSticker.getChildAt(j);
		            
		            if (childView instanceof StickerView) {
		    			
		    			StickerView mainimageview = (StickerView) childView;
		    			
		    			if (mainimageview.getBorderVisbilty()) {
		    				mainimageview.settransparency(i);
		    			}
		    		}
		        }
			}
		});	
		

		sbText.setProgress(255);
		sbText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar s) {
			}

			public void onStartTrackingTouch(SeekBar s) {
			}

			// Same as the sticker bar, but for the selected text item on canvasText.
			public void onProgressChanged(SeekBar s, int i, boolean b) {
				int count = canvasText.getChildCount();
		        for (int j = 0; j < count; j++) {
		        	View childView  = canvasText.getChildAt(j);
		            
		            if (childView instanceof StickerView) {
		    			
		    			StickerView mainimageview = (StickerView) childView;

						if (mainimageview.getBorderVisbilty()) {
							mainimageview.settransparency(i);
		    			}
		    		}
		        }
			}
		});
	

	}

	/**
	 * Deselects every sticker and hides the sticker opacity bar; any exception, including one from
	 * fields not yet bound, is ignored.
	 */
	public static void removeImageViewControll() {
		try {

			sbSticker.setVisibility(View.GONE);
			txt_opacity_sticker.setVisibility(View.GONE);

			int count = canvasSticker.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = canvasSticker.getChildAt(i);
				if(childView instanceof StickerView) {
					
					StickerView mainimageview = (StickerView) childView;
					mainimageview.setBorderVisibility(false);
				
				}
			}
		} catch (Exception unused) {
		 
		 			}
	}

	/**
	 * Deselects every text item and hides the text opacity bar with its plus and minus buttons;
	 * exceptions are ignored.
	 */
	public static void removeImageViewControllText() {
		try {

			sbText.setVisibility(View.GONE);
			txt_opacity_text.setVisibility(View.GONE);

			lin_addText_minus.setVisibility(View.GONE);
			lin_addText_plus.setVisibility(View.GONE);

			int count = canvasText.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = canvasText.getChildAt(i);
				if(childView instanceof StickerView) {
					
					StickerView mainimageview = (StickerView) childView;
					mainimageview.setBorderVisibility(false);
				
				}
			}
		} catch (Exception unused) {
		 
		 			}
	}

   /**
    * Adds a text bitmap as a selected StickerView centred on the preview at 140 dp square, with
    * full opacity and its controls shown; every exception is swallowed, so a failure adds nothing.
    */
   public static void addText(String str, String str2, Bitmap sticker) {

  	 try {
      		sbText.setProgress(255);
 			sbText.setVisibility(View.VISIBLE);
 			
 			txt_opacity_text.setVisibility(View.VISIBLE);
 			lin_addText_minus.setVisibility(View.VISIBLE);
 			lin_addText_plus.setVisibility(View.VISIBLE);
  	
  	// Centring example: a 1080 x 1920 preview with 140 dp at 3x density (420 px) gives x = 540 -
  	// 210 = 330 and y = 960 - 210 = 750.
  	int imageViewWidth = DisplayUtils.dpToPx(context, 140);
 		float centerX = (float) ((imagePreview.getWidth() / 2) - (imageViewWidth / 2));
          float centerY = (float) ((imagePreview.getHeight() / 2) - (DisplayUtils.dpToPx(context, 140) / 2));
          
          // The component info records the position, size, rotation 0, hue 1, opacity 255 and the
          // given id and type strings for the new item.
          ComponentInfo info = new ComponentInfo();

	          info.setPOS_X(centerX);
	          info.setPOS_Y(centerY);
	          info.setWIDTH(imageViewWidth);
	          info.setHEIGHT(imageViewWidth);
	          
	          info.setROTATION(0);
	          info.setRES_ID(str);
	          info.setTYPE(str2);
	          info.setHUE(1);
	          info.setOPACITY(255);
          
          StickerView st = new StickerView(context);
          
          	st.setComponentInfoBitmap(info, sticker);
          	canvasText.addView(st);
          
          	// The view is told its parent's size once it has been added, so it can work within
          	// canvasText's bounds.
          	st.setMainLayoutWH(canvasText.getWidth(), canvasText .getHeight());

			StickerTouchListener.TouchCallback callback = new StickerTouchListener.TouchCallback() {
				
				// On touch-up, the text panel opens with only the text opacity controls, and
				// sbText is set to that item's stored opacity.
				@Override
				public void onTouchUpCallback(View v) {
					
					StickerView mainimageview = (StickerView)v;
					ComponentInfo mycomponentinfo = mainimageview.getComponentInfo();
					mycomponentinfo.getTYPE();
					int trans = mycomponentinfo.getOPACITY();
					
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
					sbText.setProgress(trans); 
			         
				
				}
				
				@Override
				public void onTouchMoveCallback(View v) {
					
				}

				
				// A touch first clears every selection on both layers.
				@Override
				public void onTouchCallback(View v) {
					removeImageViewControll();
					removeImageViewControllText();
				}
			};

      	
      	// Deleting a text item hides the text opacity controls, since nothing is selected any
      	// more.
      	StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
				@Override
				public void onDelete(View v) {

					sbText.setVisibility(View.GONE);
					txt_opacity_text.setVisibility(View.GONE);
					
					lin_addText_minus.setVisibility(View.GONE);
					lin_addText_plus.setVisibility(View.GONE);
				}
			};
      	st.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(callback));
 		st.setOnTouchCallbackListener(deleteCallback);
 		
 		// Starts selected, so the opacity bar and step buttons act on it right away.
 		st.setBorderVisibility(true);

		sbText.setProgress(info.getOPACITY());

      } catch (Exception e) {
      }
		}

	/**
	 * Like addText, but adds to canvasSticker and shows only the sticker opacity bar; exceptions
	 * are swallowed.
	 */
	public static void addSticker(String str, String str2, Bitmap sticker) {
		
  	try {
 			sbSticker.setProgress(255);
			sbSticker.setVisibility(View.VISIBLE);
		
			txt_opacity_sticker.setVisibility(View.VISIBLE);
  	
  	int imageViewWidth = DisplayUtils.dpToPx(context, 140);
		float centerX = (float) ((imagePreview.getWidth() / 2) - (imageViewWidth / 2));
         float centerY = (float) ((imagePreview.getHeight() / 2) - (DisplayUtils.dpToPx(context, 140) / 2));
         
         ComponentInfo info = new ComponentInfo();

	          info.setPOS_X(centerX);
	          info.setPOS_Y(centerY);
	          info.setWIDTH(imageViewWidth);
	          info.setHEIGHT(imageViewWidth);
	          
	          info.setROTATION(0);
	          info.setRES_ID(str);
	          info.setTYPE(str2);
	          info.setHUE(1);
	          info.setOPACITY(255);
         
         StickerView st = new StickerView(context);
         
         	st.setComponentInfoBitmap(info, sticker);
         	canvasSticker.addView(st);
         
         	st.setMainLayoutWH(canvasSticker.getWidth(), canvasSticker .getHeight());

			StickerTouchListener.TouchCallback callback = new StickerTouchListener.TouchCallback() {
				
				// On touch-up, the sticker panel opens, the text controls are hidden and sbSticker
				// shows this sticker's stored opacity.
				@Override
				public void onTouchUpCallback(View v) {
					
					StickerView mainimageview = (StickerView)v;
					ComponentInfo mycomponentinfo = mainimageview.getComponentInfo();
					mycomponentinfo.getTYPE();
					int trans = mycomponentinfo.getOPACITY();
					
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
					
					sbSticker.setProgress(trans); 
			         
				}

				
				@Override
				public void onTouchMoveCallback(View v) {
					
				}

				
				@Override
				public void onTouchCallback(View v) {
					removeImageViewControll();
					removeImageViewControllText();
				}
			};

         	
         	// Deleting a sticker hides the sticker opacity controls.
         	StickerView.DeleteCallback deleteCallback = new StickerView.DeleteCallback() {
				@Override
				public void onDelete(View v) {

					
					sbSticker.setVisibility(View.GONE);
		 			txt_opacity_sticker.setVisibility(View.GONE);
					
				}
			};
         	st.setOnTouchListener(new StickerTouchListener().enableRotation(true).setOnTouchCallbackListener(callback));
    		st.setOnTouchCallbackListener(deleteCallback);
    		
    		st.setBorderVisibility(true);

			sbSticker.setProgress(info.getOPACITY());

         } catch (Exception e) {
         }
			}


	/**
	 * Looks up every view and sets the starting layout: the animation list is showing, the option
	 * panels are hidden, and the done button is shown instead of the save spinner.
	 */
	private void bindView() {
		inflater = LayoutInflater.from(this);
		
		lin_ok = (LinearLayout) findViewById(R.id.lin_ok);
		lin_ok.setVisibility(View.VISIBLE);
		ProgressBarsaveData = (ProgressBar) findViewById(R.id.ProgressBarsaveData);
		ProgressBarsaveData.setVisibility(View.GONE);
		
		linearLoading = this.findViewById(R.id.linearLoading);



		canvasView = (RelativeLayout) findViewById(R.id.canvasView);
		canvasSticker = (RelativeLayout) findViewById(R.id.canvasSticker);
        canvasText = (RelativeLayout) findViewById(R.id.canvasText);
        
		lin_main_first = (LinearLayout) findViewById(R.id.lin_main_first);
		lin_main_second = (LinearLayout) findViewById(R.id.lin_main_second);
		
		imagePreview = (ImageView) findViewById(R.id.imagePreview);
		ivFrame = (ImageView) findViewById(R.id.ivFrame);
		seekBar = findViewById(R.id.sbPlayTime);
		tvEndTime = findViewById(R.id.tvEndTime);
		tvTime = findViewById(R.id.tvTime);
		imagePlayPause = findViewById(R.id.imagePlayPause);
		rvAnimation = findViewById(R.id.rvAnimation);
		rvDuration = findViewById(R.id.rvDuration);
		relativeDuration = findViewById(R.id.relativeDuration);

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
		sbSticker = (SeekBar) findViewById(R.id.sbSticker);
		
		rel_text = (RelativeLayout) findViewById(R.id.rel_text);
		
		lin_addText = (LinearLayout) findViewById(R.id.lin_addText);
		lin_addText_minus = (RelativeLayout) findViewById(R.id.lin_addText_minus);
		lin_addText_plus = (RelativeLayout) findViewById(R.id.lin_addText_plus);
		
		sbText = (SeekBar) findViewById(R.id.sbText);
		txt_opacity_text = (TextView) findViewById(R.id.txt_opacity_text);
		lin_main_first.setVisibility(View.VISIBLE);
		lin_main_second.setVisibility(View.GONE);
		
		rvAnimation.setVisibility(View.VISIBLE);
		relativeDuration.setVisibility(View.GONE);
		
		rel_overlay.setVisibility(View.GONE);
		rel_sticker.setVisibility(View.GONE);
		rel_text.setVisibility(View.GONE);
		
		img_Animation = (ImageView) findViewById(R.id.img_Animation);
		img_Frame = (ImageView) findViewById(R.id.img_Frame);
		img_Edit = (ImageView) findViewById(R.id.img_Edit);
		img_Overlay = (ImageView) findViewById(R.id.img_Overlay);
		img_Sticker = (ImageView) findViewById(R.id.img_Sticker);
		img_Addtext = (ImageView) findViewById(R.id.img_Addtext);
		img_Addmusic = (ImageView) findViewById(R.id.img_Addmusic);
		img_Time = (ImageView) findViewById(R.id.img_Time);
		
		txt_Animation = (TextView) findViewById(R.id.txt_Animation);
		txt_Frame = (TextView) findViewById(R.id.txt_Frame);
		txt_Edit = (TextView) findViewById(R.id.txt_Edit);
		txt_Overlay = (TextView) findViewById(R.id.txt_Overlay);
		txt_Sticker = (TextView) findViewById(R.id.txt_Sticker);
		txt_Addtext = (TextView) findViewById(R.id.txt_Addtext);
		txt_Addmusic = (TextView) findViewById(R.id.txt_Addmusic);
		txt_Time = (TextView) findViewById(R.id.txt_Time);
		
		rel_back = (RelativeLayout) findViewById(R.id.rel_back);
		// The back button goes through onBackPressed, so it also clears the frames and sets
		// isBreak.
		rel_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		rel_done = (RelativeLayout) findViewById(R.id.rel_done);
		// Done saves: playback stops, the canvas is snapshotted and the watermark dialog opens.
		rel_done.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				saveVideo();
			}
		});
	}



	/**
	 * A non-null frame is stretched to the output size without filtering, ignoring its aspect
	 * ratio; null clears the layer.
	 */
	public static void setFrame(Bitmap bitmap) {

		if (bitmap == null) {
			ivFrame.setImageBitmap(null);
		} else {
			ivFrame.setImageBitmap(Bitmap.createScaledBitmap(bitmap, Activity_ShortReel_AppSystem. VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem. VIDEO_MAKER_HEIGHT, false));
		}
		
		
	}

	/**
	 * Records the overlay and shows or hides its controls; a new overlay resets opacity to 127 on
	 * both the bar and the layer. Exceptions are ignored.
	 */
	public static void setOverlay(Bitmap bitmap) {

	   try {
		if (bitmap == null) {
			ivOverFrame.setImageBitmap(null);
			Bitmap_Overlay = bitmap;
			sbOverlay.setVisibility(View.GONE);
			txt_opacity_overlay.setVisibility(View.GONE);
			
			lin_addOverlay_minus.setVisibility(View.GONE);
			lin_addOverlay_plus.setVisibility(View.GONE);

		} else {
			Bitmap_Overlay = bitmap;

			sbOverlay.setVisibility(View.VISIBLE);
			txt_opacity_overlay.setVisibility(View.VISIBLE);
			lin_addOverlay_minus.setVisibility(View.VISIBLE);
			lin_addOverlay_plus.setVisibility(View.VISIBLE);
			sbOverlay.setProgress(127);
			
			ivOverFrame.setImageBitmap(Bitmap.createScaledBitmap(bitmap, Activity_ShortReel_AppSystem. VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem. VIDEO_MAKER_HEIGHT, false));
			ivOverFrame.setImageAlpha(127);
		}


		} catch (Exception unused) {


		}
	}

	/**
	 * Both getters read straight from the application; this activity keeps no copy.
	 */
	public int getOverlay() {
		return application.getOverlay();
	}

	public int getFrame() {
		return application.getFrame();
	}



	/**
	 * Each list gets its own single-row horizontal GridLayoutManager, because a RecyclerView will
	 * not accept a layout manager already attached to another one.
	 */
	private void setUpThemeAdapter() {
		videoAnimationAdapter = new VideoAnimationAdapter((this));
    	
		GridLayoutManager grid=new GridLayoutManager(this,1,RecyclerView.HORIZONTAL,false);
		GridLayoutManager gridLayoutManager=new GridLayoutManager(this,1,RecyclerView.HORIZONTAL,false);

		rvAnimation.setLayoutManager(grid);

		rvAnimation.setItemAnimator(new DefaultItemAnimator());
		
		rvAnimation.setAdapter(videoAnimationAdapter);

		rvDuration.setHasFixedSize(true);
		rvDuration.setLayoutManager(gridLayoutManager);
		
		rvDuration.setAdapter(new DurationAdapter());
	}

	/**
	 * Which screen an interstitial flow opens afterwards: 1 music, 2 favourite stickers, 3 sticker
	 * list, 4 borders; each button sets it before any ad is shown.
	 */
	int next_view = 0;

	@Override
	@SuppressLint("NonConstantResourceId")
	public void onClick(View v) {

		// Every button except the preview toggle sets this extra key before it can be used below.
		if (v.getId() != R.id.video_clicker) {
			strimgselect = "extra_from_preview";
		}

		switch (v.getId()) {
			case R.id.video_clicker:
				// Tapping the preview toggles playback.
				if (lockRunnable.isPause()) {
					lockRunnable.play();
				} else {
					lockRunnable.pause();
				}
				break;

			// Pauses playback while a new duration is picked; picking one in DurationAdapter
			// starts it again.
			case R.id.ibAddDuration:
				Time_Color();
				lockRunnable.pause();

				lin_main_first.setVisibility(View.VISIBLE);
				lin_main_second.setVisibility(View.GONE);

				rvAnimation.setVisibility(View.GONE);
				relativeDuration.setVisibility(View.VISIBLE);

				removeImageViewControll();
				removeImageViewControllText();
				break;

			// Keeps a copy of the current list so the picker's result can tell, through
			// isNeedRestart, whether frames must be rebuilt; result code 102.
			case R.id.ibAddImages:
				
				linearLoading.setVisibility(View.GONE);
				
				lin_main_first.setVisibility(View.VISIBLE);
				lin_main_second.setVisibility(View.GONE);
				
				removeImageViewControll();
				removeImageViewControllText();
				
				Activity_ShortReel_AppSystem.isBreak = true;
				application.isEditModeEnable = true;

				lastSelectedData.clear();
				lastSelectedData.addAll(listImageSelected);

				Intent intentSelectImage = new Intent(this, Activity_ShortReel_SelectImg.class);
				intentSelectImage.putExtra(strimgselect, true);
				intentSelectImage.putExtra("New_Image_Add", "ADD_IMAGE");
				startActivityForResult(intentSelectImage, 102);
				break;
				
			case R.id.ibAddMusic:
				Addmusic_Color();
				linearLoading.setVisibility(View.GONE);
				
				lin_main_first.setVisibility(View.VISIBLE);
				lin_main_second.setVisibility(View.GONE);
				
				removeImageViewControll();
				removeImageViewControllText();
				// Interstitial pacing, the same for music, frame, sticker and favourite: with
				// frequency 3 and a stored counter of 3, 3 % 3 == 0 shows an ad and stores 2; then
				// 2 becomes 1; then 1 becomes 0, which stores 3 again, so every third tap shows an
				// ad. If reading or saving throws, the empty catch means no screen opens.
				next_view = 1;
				if (ads_flag) {
					try {
						int i2 = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MultiVideoEdit.this); // getting last saved value
						int i3 = AdConfig.LoadInterFreqString(Activity_ShortReel_MultiVideoEdit.this); // inter_freq

						if (i2 % i3 == 0) {
							//display ad
							i2 = i2 - 1;
							AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);

							ad_dial();
							loadGoogleInterstitialAd();

						} else {
							i2 = i2 - 1;
							if (i2 == 0){
								AdConfig.SaveInterFreqPlusPref(i3, Activity_ShortReel_MultiVideoEdit.this);
							} else {
								AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);
							}
							startActivityForResult(new Intent(this, Activity_ShortReel_MusicList.class), 101);
						}
					} catch (Exception e) {
					}
				} else {
					startActivityForResult(new Intent(this, Activity_ShortReel_MusicList.class), 101);
				}
				break;

			// Pauses playback and opens the arrange screen for result 103, where onActivityResult
			// rebuilds the frames.
			case R.id.ibEditMode:
				Edit_Color();
				linearLoading.setVisibility(View.GONE);
				
				lin_main_first.setVisibility(View.VISIBLE);
				lin_main_second.setVisibility(View.GONE);
				
				removeImageViewControll();
				removeImageViewControllText();
				application.isEditModeEnable = true;

				Activity_ShortReel_AppSystem.isBreak = true;
				lockRunnable.pause();
				startActivityForResult(new Intent(this, Activity_ShortReel_ArrangeImg.class)
						.putExtra(strimgselect, true), 103);
				break;
		case R.id.ibSticker:
			Sticker_Color();
			linearLoading.setVisibility(View.GONE);
			
			lin_main_first.setVisibility(View.GONE);
			lin_main_second.setVisibility(View.VISIBLE);
			
			rel_overlay.setVisibility(View.GONE);
			rel_sticker.setVisibility(View.VISIBLE);
			rel_text.setVisibility(View.GONE);

			removeImageViewControll();
			removeImageViewControllText();
			break;

		// The overlay panel shows its opacity controls only when an overlay is already set.
		case R.id.ibOverFrame:
			Overlay_Color();
			linearLoading.setVisibility(View.GONE);
			
			lin_main_first.setVisibility(View.GONE);
			lin_main_second.setVisibility(View.VISIBLE);
			
			rel_overlay.setVisibility(View.VISIBLE);
			rel_sticker.setVisibility(View.GONE);
			rel_text.setVisibility(View.GONE);

			removeImageViewControll();
			removeImageViewControllText();
			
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

		case R.id.ibAddText:
			Addtext_Color();
			linearLoading.setVisibility(View.GONE);
			
			lin_main_first.setVisibility(View.GONE);
			lin_main_second.setVisibility(View.VISIBLE);
			
			rel_overlay.setVisibility(View.GONE);
			rel_sticker.setVisibility(View.GONE);
			rel_text.setVisibility(View.VISIBLE);

			removeImageViewControll();
			removeImageViewControllText();
				break;

			case R.id.ibFrame:
				Frame_Color();
				linearLoading.setVisibility(View.GONE);
				
				lin_main_first.setVisibility(View.VISIBLE);
				lin_main_second.setVisibility(View.GONE);
				
				removeImageViewControll();
				removeImageViewControllText();
				next_view = 4;
				if (ads_flag) {
					try {
						int i2 = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MultiVideoEdit.this); // getting last saved value
						int i3 = AdConfig.LoadInterFreqString(Activity_ShortReel_MultiVideoEdit.this); // inter_freq

						if (i2 % i3 == 0) {
							//display ad
							i2 = i2 - 1;
							AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);

							ad_dial();
							loadGoogleInterstitialAd();

						} else {
							i2 = i2 - 1;
							if (i2 == 0){
								AdConfig.SaveInterFreqPlusPref(i3, Activity_ShortReel_MultiVideoEdit.this);
							} else {
								AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);
							}
							Intent intentBorder = new Intent(this, Activity_ShortReel_BorderList.class);
							intentBorder.putExtra("VM_Border_Intent", "VM_Multi_Border");
							intentBorder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentBorder);

						}
					} catch (Exception e) {
					}
				} else {
					Intent intentBorder = new Intent(this, Activity_ShortReel_BorderList.class);
					intentBorder.putExtra("VM_Border_Intent", "VM_Multi_Border");
					intentBorder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentBorder);
				}
				break;

			case R.id.ibAnimation:
				Animation_Color();
				lin_main_first.setVisibility(View.VISIBLE);
				lin_main_second.setVisibility(View.GONE);
				
				rvAnimation.setVisibility(View.VISIBLE);
				relativeDuration.setVisibility(View.GONE);
				
				removeImageViewControll();
				removeImageViewControllText();
				break;
				
			case R.id.lin_addOverlay:
				removeImageViewControll();
				removeImageViewControllText();
				Intent io = new Intent(this, Activity_ShortReel_OverlayList.class);
				io.putExtra("VM_Overlay_Intent", "VM_Multi_Overlay");
				io.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(io);
				break;
				
			// The minus step does nothing if the result would go below 0, so a value of 3 stays at
			// 3; otherwise both the bar and the layer drop by 5.
			case R.id.lin_addOverlay_minus:
				removeImageViewControll();
				removeImageViewControllText();
				int k = sbOverlay.getProgress();
				 
			if( k - Seekbar_Default_Value < 0)
			 		 return;
				 
				 sbOverlay.setProgress(k - Seekbar_Default_Value);

				ivOverFrame.setImageAlpha(k - Seekbar_Default_Value);
				
				break;
				
			// The plus step does nothing past the max, so 253 stays at 253 with a max of 255.
			case R.id.lin_addOverlay_plus:
				removeImageViewControll();
				removeImageViewControllText();
				int k1 = sbOverlay.getProgress();
				 
				if( k1 + Seekbar_Default_Value >  sbOverlay.getMax())
						 return;
				 
				 sbOverlay.setProgress(k1 + Seekbar_Default_Value);

				ivOverFrame.setImageAlpha(k1 + Seekbar_Default_Value);

				break;
				
			case R.id.lin_addSticker:

				removeImageViewControll();
				removeImageViewControllText();

				next_view = 3;

				if (ads_flag) {
					try {
						int i2 = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MultiVideoEdit.this); // getting last saved value
						int i3 = AdConfig.LoadInterFreqString(Activity_ShortReel_MultiVideoEdit.this); // inter_freq

						if (i2 % i3 == 0) {
							//display ad
							i2 = i2 - 1;
							AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);

							ad_dial();
							loadGoogleInterstitialAd();

						} else {
							i2 = i2 - 1;
							if (i2 == 0){
								AdConfig.SaveInterFreqPlusPref(i3, Activity_ShortReel_MultiVideoEdit.this);
							} else {
								AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);
							}
							Intent intentAddSticker = new Intent(this, Activity_ShortReel_StickerList.class);
							intentAddSticker.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Multi_StrAdd");
							startActivityForResult(intentAddSticker, 99);

						}
					} catch (Exception e) {
					}
				} else {
					Intent intentAddSticker = new Intent(this, Activity_ShortReel_StickerList.class);
					intentAddSticker.putExtra("ShortReel_StrAdd_Intent", "ShortReel_Multi_StrAdd");
					startActivityForResult(intentAddSticker, 99);
				}



				break;
				
			case R.id.lin_addSticker_fav:
					
				removeImageViewControll();
				removeImageViewControllText();
				next_view = 2;
				if (ads_flag) {
					try {
						int i2 = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_MultiVideoEdit.this); // getting last saved value
						int i3 = AdConfig.LoadInterFreqString(Activity_ShortReel_MultiVideoEdit.this); // inter_freq

						if (i2 % i3 == 0) {
							//display ad
							i2 = i2 - 1;
							AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);

							ad_dial();
							loadGoogleInterstitialAd();

						} else {
							i2 = i2 - 1;
							if (i2 == 0){
								AdConfig.SaveInterFreqPlusPref(i3, Activity_ShortReel_MultiVideoEdit.this);
							} else {
								AdConfig.SaveInterFreqPlusPref(i2, Activity_ShortReel_MultiVideoEdit.this);
							}
							Intent intentStickerFav = new Intent(this, Activity_ShortReel_StickerFavList.class);
							intentStickerFav.putExtra("ShortReel_StrFav_Intent", "ShortReel_Multi_StrFav");
							intentStickerFav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentStickerFav);

						}
					} catch (Exception e) {
					}
				} else {
					Intent intentStickerFav = new Intent(this, Activity_ShortReel_StickerFavList.class);
					intentStickerFav.putExtra("ShortReel_StrFav_Intent", "ShortReel_Multi_StrFav");
					intentStickerFav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentStickerFav);

				}
				
				break;
				
			case R.id.lin_addText:
				
				removeImageViewControll();
				removeImageViewControllText();
				Intent intenttext = new Intent(this, Activity_ShortReel_TextEditor.class);
				intenttext.putExtra("ShortReel_Text_Intent", "ShortReel_Multi_TextAdd");
				intenttext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intenttext);
				break;

			// Below one step, the text bar is pinned to 0 and the method returns early;
			// setProgress still fires sbText's listener, which sets the selected item's
			// transparency.
			case R.id.lin_addText_minus:

				int k11 = sbText.getProgress();

				if( k11 - Seekbar_Default_Value < 0) {
					sbText.setProgress(0);
					return;
				}

				sbText.setProgress(k11 - Seekbar_Default_Value);

				// Sets the same new value on the selected text item that the bar listener has
				// already applied.
				int count1 = canvasText.getChildCount();
				for (int i = 0; i < count1; i++) {
					View childView = canvasText.getChildAt(i);

					if(childView instanceof StickerView) {

						StickerView mainimageview = (StickerView) childView;

						if (mainimageview.getBorderVisbilty()) {
							mainimageview.settransparency(k11 - Seekbar_Default_Value);
						}
					}
				}
				break;

			// Steps text opacity up by 5 unless that would pass the max, and applies it to the
			// selected text item.
			case R.id.lin_addText_plus:

				int k12 = sbText.getProgress();

				if( k12 + Seekbar_Default_Value >  sbText.getMax())
					return;

				sbText.setProgress(k12 + Seekbar_Default_Value);

				int count2 = canvasText.getChildCount();
				for (int i = 0; i < count2; i++) {
					View childView = canvasText.getChildAt(i);

					if(childView instanceof StickerView) {

						StickerView mainimageview = (StickerView) childView;

						if (mainimageview.getBorderVisbilty()) {
							mainimageview.settransparency(k12 + Seekbar_Default_Value);
						}
					}
				}
				break;

			default:
				break;
                
			}
	}

	/**
	 * Clears the frames and sets isBreak before closing; super is not called, so finish is the
	 * only way out.
	 */
	@Override
	public void onBackPressed() {
		
		application.videoImages.clear();
		Activity_ShortReel_AppSystem.isBreak = true;
		finish();
	}

    /**
     * Undoes the saving state from saveVideo when the user comes back from the render screen.
     */
    @Override
    public void onResume() {
    	super.onResume();
		ProgressBarsaveData.setVisibility(View.GONE);
		lin_ok.setVisibility(View.VISIBLE);
		
    }

    /**
     * Stops the tick loop and frees the player so neither outlives the activity.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(lockRunnable);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Leaving the screen pauses ticks and music; run stops reposting at its next tick.
	 */
	@Override
	public void onPause() {
		super.onPause();
		lockRunnable.pause();

	}

	/**
	 * Every change, whether from the user or from code, moves sProgress; during a drag the
	 * position is clamped to the frames ready, which calls back in once with the clamped value,
	 * and then the frame and music follow.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		sProgress = i;
		if (isFromTouch) {
			seekBar.setProgress(Math.min(i, seekBar.getSecondaryProgress()));
			displayImage();
			seekMediaPlayer();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isFromTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isFromTouch = false;
	}

	/**
	 * Maps ticks to milliseconds and wraps by the track length: tick 90 at 2 s is 90 / 30 * 2 *
	 * 1000 = 6000 ms, which is 1000 ms into a 5000 ms looping track.
	 */
	private void seekMediaPlayer() {
		if (mPlayer != null) {
			try {
				int s = (int) ((sProgress / 30f) * seconds * 1000);
				mPlayer.seekTo(s % mPlayer.getDuration());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Playback is stopped and selections cleared before the snapshot, so sticker and text borders
	 * do not appear in the saved image.
	 */
	public void saveVideo() {



		lockRunnable.stop();
		handler.removeCallbacks(lockRunnable);

		removeImageViewControll();
		removeImageViewControllText();

		lin_ok.setVisibility(View.GONE);
		ProgressBarsaveData.setVisibility(View.VISIBLE);
		
		BitNewBorder = loadBitmapFromView(canvasView);
		saveThemeFile(BitNewBorder);
		
		watermarkDialog();
		
	}



	/**
	 * Draws the view at its last measured size, then scales it to cover the output and centres it,
	 * cropping the overflow: a 1080 x 1080 view into 480 x 800 uses scale max(0.444, 0.741) =
	 * 0.741, giving 800 x 800 drawn at x = -160, so 160 px are cut from each side.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		
		v.setLayoutParams(new RelativeLayout.LayoutParams(
					    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
		             v.getMeasuredHeight(), Bitmap.Config.ARGB_8888); 
		
		// draw the view on the canvas
		v.draw(new Canvas(returnedBitmap));
		
		final int width = Activity_ShortReel_AppSystem. VIDEO_MAKER_WIDTH;
		final int height = Activity_ShortReel_AppSystem. VIDEO_MAKER_HEIGHT;
		
		 float originalWidth = (float) returnedBitmap.getWidth(); // current
		 float originalHeight = (float) returnedBitmap.getHeight(); // current
		
		 // scale the snapshot to cover the output size, centred
		 float scale = Math.max((float) width/originalWidth, (float) height/originalHeight);
		 float scaleX = originalWidth * scale;
		 float scaleY = originalHeight * scale;
		 float xTranslation = (width - scaleX) / 2.0f;
		 float yTranslation = (height - scaleY) / 2.0f;
		
			RectF destinationRect = new RectF(xTranslation, yTranslation, 
            scaleX + xTranslation, scaleY + yTranslation);

		 Bitmap background = Bitmap.createBitmap(width, height, returnedBitmap.getConfig());
	  Canvas canvas2 = new Canvas(background);
	  canvas2.drawBitmap(returnedBitmap, null, destinationRect, null);
		 
	    return background;
	}

	/**
	 * Frames must be rebuilt if images were removed or any earlier position changed; only
	 * appending keeps them: [a,b,c] to [a,b,c,d] is false, while [a,b,c] to [a,c] or [a,x,c,d] is
	 * true. It also sets isBreak when it returns true.
	 */
	private boolean isNeedRestart() {
		if (lastSelectedData.size() > application.getArrayFiles().size()) {
			Activity_ShortReel_AppSystem.isBreak = true;
			return true;

		}
		for (int i = 0; i < lastSelectedData.size(); i++) {
			if (!lastSelectedData.get(i).getAbsolutePath().equals(application.getArrayFiles().get(i).getAbsolutePath())) {
				Activity_ShortReel_AppSystem.isBreak = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Edit mode ends for every result; only RESULT_OK results are handled further.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		application.isEditModeEnable = false;

		// Cancelled results only clear isEditModeEnable.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				// 99 adds the sticker bitmap returned under "sticker_result"; a missing extra is
				// ignored.
				case 99:
					try {
						addSticker("aaa", "COLOR", (Bitmap) data.getExtras().get("sticker_result"));
					} catch (Exception e) {
					}
					break;

				// 101 marks the music as user-chosen, so setTheme stops replacing it, and rebuilds
				// the player from the new MusicData.
				case 101:
					application.isFromSdCardAudio =true;

					sProgress = 0;
					reinitMusic();
					break;

				case 102: {
					// When a rebuild is needed, the service is stopped and restarted one second
					// later by RestartServiceRunnable, and the bar is resized to the new list.
					if (isNeedRestart()) {
						stopService(new Intent(getApplicationContext(), Create_Img_Service.class));
						lockRunnable.stop();
						seekBar.postDelayed(new RestartServiceRunnable(), 1000);

						int totalDuration = (int) ((listImageSelected.size() - 1) * seconds);

						listImageSelected = application.getArrayFiles();
						seekBar.setMax((application.getArrayFiles().size() - 1) * 30);

						tvEndTime.setText(String.format("%02d:%02d", totalDuration / 60, totalDuration % 60));

						break;
					}
					// With no rebuild needed, the service is started again only if it has
					// finished, so frames for appended images are made; the position is then
					// reset.
					if (Create_Img_Service.isImageComplate) {
						Activity_ShortReel_AppSystem.isBreak = false;
						application.videoImages.clear();
						application.min_pos = Integer.MAX_VALUE;
						try {
							Intent intent2 = new Intent(getApplicationContext(), Create_Img_Service.class);
							intent2.putExtra("selected_theme", application.getCurrentTheme());
							startService(intent2);
						} catch (IllegalStateException e) {
							Intent intent3 = new Intent(getApplicationContext(), Create_Img_Service.class);
							intent3.putExtra("selected_theme", application.getCurrentTheme());

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								startForegroundService(intent3);
							} else {
								startService(intent3);
							}
						}
						sProgress = 0;
						seekBar.setProgress(0);
					}
					int totalDuration = (int) ((listImageSelected.size() - 1) * seconds);

					listImageSelected = application.getArrayFiles();
					seekBar.setMax((application.getArrayFiles().size() - 1) * 30);

					tvEndTime.setText(String.format("%02d:%02d", totalDuration / 60, totalDuration % 60));

					break;
				}
				case 103: {

					// After rearranging, playback stops and the service restarts if it has
					// finished or is not running; the bar and end label are rebuilt from the new
					// list.
					lockRunnable.stop();
					if (Create_Img_Service.isImageComplate
						|| !Activity_ShortReel_AppSystem.isMyServiceRunning(application, Create_Img_Service.class)) {
						Activity_ShortReel_AppSystem.isBreak = false;
						application.videoImages.clear();
						application.min_pos = Integer.MAX_VALUE;
						try {
							Intent intent12 = new Intent(getApplicationContext(), Create_Img_Service.class);
							intent12.putExtra("selected_theme", application.getCurrentTheme());
							startService(intent12);
						} catch (IllegalStateException e) {
							Intent intent13 = new Intent(getApplicationContext(), Create_Img_Service.class);
							intent13.putExtra("selected_theme", application.getCurrentTheme());

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								startForegroundService(intent13);
							} else {
								startService(intent13);
							}
						}
					}
					sProgress = 0;
					seekBar.setProgress(0);

					listImageSelected = application.getArrayFiles();

					int totalDuration = (int) ((listImageSelected.size() - 1) * seconds);
					seekBar.setMax((application.getArrayFiles().size() - 1) * 30);

					tvEndTime.setText(String.format("%02d:%02d", totalDuration / 60, totalDuration % 60));

					break;
				}
			}
		}
	}

	/**
	 * Runs after the stop request so the service starts again from an empty frame list with
	 * min_pos reset and the current theme, using the same background-start fallback as onCreate.
	 */
	public final class RestartServiceRunnable implements Runnable {
		RestartServiceRunnable() {
		}

		public void run() {
			Activity_ShortReel_AppSystem.isBreak = false;
			application.videoImages.clear();
			application.min_pos = Integer.MAX_VALUE;
			try {
				Intent intent = new Intent(getApplicationContext(), Create_Img_Service.class);
				intent.putExtra("selected_theme", application.getCurrentTheme());

				startService(intent);
			} catch (IllegalStateException e) {
				Intent intent = new Intent(getApplicationContext(), Create_Img_Service.class);
				intent.putExtra("selected_theme", application.getCurrentTheme());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intent);
				} else {
					startService(intent);
				}
			}
		}
	}

/////////////////////////////////////////////music/////////////////////////////////
	public void reinitMusic() {
		// Replaces any current player with a looping one for the application's track; with no
		// music data the old player is left as it is, and errors are only logged.
		try {
			MusicData songsDataobj1 = application.getMusicData();
			if (songsDataobj1 != null) {
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
				mPlayer = MediaPlayer.create(this, Uri.parse(songsDataobj1.track_data));
				mPlayer.setLooping(true);
				try {
					mPlayer.prepare();
				} catch (IllegalStateException | IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e4) {
			e4.printStackTrace();
		}
	}

	/**
	 * Music is held back while the loading cover shows; displayImage starts it once frames begin.
	 */
	public void playMusic() {
		if (linearLoading.getVisibility() != View.VISIBLE) {
			if (mPlayer != null && !mPlayer.isPlaying()) {
				mPlayer.start();
			}
		}
	}

	public void pauseMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Writes the snapshot as a PNG to the API 30+ or older temp directory; the quality argument
	 * has no effect on PNG. I/O errors are only logged.
	 */
	public void saveThemeFile(Bitmap bitmap) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				FrameFile = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoEdit.this, "temp"), "shortreelborder.png");
			} else {
				FrameFile = new File(AppDirectories.getDirectory("temp"), "shortreelborder.png");
			}
			FileOutputStream stream = new FileOutputStream(FrameFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A user-chosen track is kept as is and playback simply starts; otherwise the theme's raw
	 * music is copied to a temp file on a worker thread and stored as the app's MusicData before
	 * playback starts on the UI thread.
	 */
	public void setTheme() {

		if (application.isFromSdCardAudio) {
			lockRunnable.play();
			return;
		}
		
			new Thread(new Runnable() {
				
				public void run() {
					ThemeData selectedTheme = application.selectedTheme;
					boolean hasTempFile = true;
					try {
						// On API 30+ an app-specific directory is used; if resolving a path
						// throws, a file directory is tried, and if that also fails the copy is
						// skipped.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							tempFile = new File(AppDirectories. getDirectoryV30(Activity_ShortReel_MultiVideoEdit.this, "temp_audio"), "temp.mp3");
						} else {
							tempFile = new File(AppDirectories.getDirectory("temp_audio"), "temp.mp3");
						}

					} catch (Exception e) {
						try {
							tempFile = new File(AppDirectories.getFileDirectory(Activity_ShortReel_MultiVideoEdit.this, "temp_audio"), "temp.mp3");
						} catch (Exception e2) {
							e2.printStackTrace();
							hasTempFile = false;
						}
					}
					if (hasTempFile) {
						try {
							// The old copy is deleted first so the 1 KB copy loop writes a fresh
							// file.
							if (tempFile.exists()) {
								FileUtils.deleteFile(tempFile);
							}
							InputStream in = getResources().openRawResource(selectedTheme.getThemeMusic());
							FileOutputStream out = new FileOutputStream(Activity_ShortReel_MultiVideoEdit.this.tempFile);
							byte[] buff = new byte[1024];
							while (true) {
								int read = in.read(buff);
								if (read <= 0) {
									break;
								}
								out.write(buff, 0, read);
							}
							
							in.close();
							out.close();
							final MediaPlayer player = new MediaPlayer();

							player.setDataSource(tempFile.getAbsolutePath());
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.prepare();

							// The stored music data points at the temp file and is titled "temp";
							// reinitMusic reads this path.
							final MusicData musicData = new MusicData();
							musicData.track_data = tempFile.getAbsolutePath();

							player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									musicData.track_duration = mp.getDuration();
									mp.stop();
									mp.release();
								}
							});
							musicData.track_Title = "temp";
							application.setMusicData(musicData);
						} catch (Exception e3) {
							e3.printStackTrace();
						}
					}
					runOnUiThread(new Runnable() {
						
						public void run() {
							// The worker may finish after the activity is gone, so nothing touches
							// the player or handler then.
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


	/**
	 * Shows a non-cancellable "creating" dialog and opens the render screen after pro_total minus
	 * last_progress seconds: with an 8 s timeline last shown at 00:03, it waits 5000 ms.
	 */
	public void viewProgressActivity() {
		final Dialog alert = new Dialog(this );
		alert.requestWindowFeature( Window.FEATURE_NO_TITLE);
		alert.setContentView( R.layout.dailog_shortreel_multivideo_creating);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alert.setCancelable( false);
		alert.show();

		int second = pro_total - last_progress;
		
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			

			@Override
			public void run() {
					alert.dismiss();
				startActivity(new Intent(application, Activity_ShortReel_MultiVideoProgress.class));

			}
		},	second * 1000);

	}


	/**
	 * Lists the seven per-image durations and marks the one equal to seconds; the exact float
	 * match works because both values come from the same array.
	 */
	public final class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.DurationViewHolder> {

		public final class DurationViewHolder extends RecyclerView.ViewHolder {
			TextView checkedTextView;
			LinearLayout lin_checkduration;

			public DurationViewHolder(View itemView) {
				super(itemView);
				this.checkedTextView = (TextView) itemView.findViewById(
						R.id.checkedTextView);

				this.lin_checkduration = (LinearLayout) itemView.findViewById(R.id.lin_checkduration);
			}
		}

		@Override
		public int getItemCount() {
			return duration.length;
		}

		@Override
		public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new DurationViewHolder(inflater.inflate(R.layout.shortreel_adtr_duration, parent, false));
		}

		@Override
		public void onBindViewHolder(DurationViewHolder holder, final int position) {
			final float dur = duration[position];
			// Labels use one decimal, for example "2.5 sec".
			holder.checkedTextView.setText(String.format("%.1f sec", dur));
			holder.checkedTextView.setTextColor(getResources().getColor(R.color.white));

			if (dur != seconds) {
				holder.checkedTextView.setBackground(ContextCompat.getDrawable(holder.checkedTextView.getContext(), R.color.transparent));
			} else {
				holder.checkedTextView.setBackground(ContextCompat.getDrawable(holder.checkedTextView.getContext(), R.drawable.ic_status_title_select));
			}

			// Choosing a duration stores it in the application, redraws the marks, restarts
			// ticking at the new interval and returns to the animation list; the bar's max stays
			// the same because ticks per image stay at 30.
			holder.lin_checkduration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					seconds = dur;
					application.setSecond(seconds);
					notifyDataSetChanged();
					lockRunnable.play();
					lin_main_first.setVisibility(View.VISIBLE);
					lin_main_second.setVisibility(View.GONE);

					rvAnimation.setVisibility(View.VISIBLE);
					relativeDuration.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * The playback loop: each run shows one frame and reposts itself every seconds * 50 ms while
	 * not paused, for example every 100 ms at 2 s per image.
	 */
	public final class PlaybackRunnable implements Runnable {
		/**
		 * Pausing only sets this flag, so the next run shows one more frame and then stops
		 * reposting.
		 */
		boolean isPause = false;

		public boolean isPause() {
			return this.isPause;
		}

		public void pause() {
			this.isPause = true;
			pauseMusic();
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			imagePlayPause.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationEnd(Animation arg0) {
				}

				public void onAnimationStart(Animation arg0) {
					imagePlayPause.setVisibility(View.VISIBLE);
				}
			});
		}

		/**
		 * Removes any pending tick before posting, so repeated play calls never run two loops at
		 * once.
		 */
		public void play() {
			this.isPause = false;
			playMusic();
			handler.removeCallbacks(lockRunnable);
			handler.postDelayed(lockRunnable, Math.round(seconds * 50));
			AlphaAnimation animation =new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {
					imagePlayPause.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationEnd(Animation arg0) {
					imagePlayPause.setVisibility(View.INVISIBLE);
				}
			});
           imagePlayPause.startAnimation(animation);

		}

		/**
		 * Reposting happens after displayImage, so a stop inside displayImage sets the flag in
		 * time to end the loop.
		 */
		@Override
		public void run() {
			displayImage();
			if (!this.isPause) {
				handler.postDelayed(lockRunnable, Math.round(seconds * 50));
			}
		}

		/**
		 * Besides pausing, it rewinds to tick 0 and rebuilds the player so music restarts from the
		 * beginning; resetting the bar also resets sProgress through onProgressChanged.
		 */
		public void stop() {
			pause();
			sProgress = 0;
			if (mPlayer != null) {
				mPlayer.stop();
			}
			reinitMusic();
			seekBar.setProgress(sProgress);
		}
	}




	/**
	 * Builds the non-cancellable save dialog: skip goes straight to rendering, and watch, shown
	 * only when ads are on, shows a spinner and loads a rewarded ad whose callbacks close this
	 * dialog.
	 */
	private void watermarkDialog() {
		alert = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View convertView = inflater.inflate(R.layout.dailog_shortreel_watermark, null);

		Button btn_skip =  convertView.findViewById(R.id.btn_skip);
		Button btn_watch =  convertView.findViewById(R.id.btn_watch);

		LinearLayout lin_progressbar =  convertView.findViewById(R.id.lin_progressbar);
		RelativeLayout rel_watch =  convertView.findViewById(R.id.rel_watch);

		alert.setView(convertView);

		alert.setCancelable(false);
		dialog = alert.create();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			dialog.getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		}

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		btn_skip.setOnClickListener(v -> {
			dialog.dismiss();
			viewProgressActivity();
		});


		if (ads_flag) {
			rel_watch.setVisibility(View.VISIBLE);
		} else {
			rel_watch.setVisibility(View.GONE);
		}

		// The button is hidden once tapped, so only one rewarded-ad load starts from this dialog.
		btn_watch.setOnClickListener(v -> {
			try {

			if (ads_flag) {

				lin_progressbar.setVisibility(View.VISIBLE);
				btn_watch.setVisibility(View.GONE);

				loadAdReward();
			}
		} catch (Exception e) {
            }});

		dialog.show();
	}


}
