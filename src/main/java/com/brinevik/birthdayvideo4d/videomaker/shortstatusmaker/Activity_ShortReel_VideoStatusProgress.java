/*
 * Builds a short status video from a downloaded template and lets the user swap its images before
 * exporting. onCreate reads a VideoModel from the "video_object" extra, works out the template
 * folder name, and starts PythonJsonLoader. The loader parses python.json into pythonJsonObject,
 * imageList, textListData and videoDuration on a background thread, and a polling runnable binds
 * the image strip once that task has finished. onStart plays the template's output.mp4 in a
 * looping preview. Tapping export runs saveVideo, then watermarkDialog (skip, or a rewarded ad),
 * then makeNewQuery. makeNewQuery assembles an ffmpeg argument list from the JSON arrays, the
 * chosen images and the saved texts, runs it asynchronously with percentage feedback, and opens
 * the share screen on success.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.VideoStatusAdapter2;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.ImageItem;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.RtlUtils;
import app.util.TextFormatSpec;
import app.util.VideoListModel;
import app.util.AdConfig;
import app.util.AppDirectories;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ShortReel_VideoStatusProgress extends AppCompatActivity {
    /**
     * Request code for the gallery pick; onActivityResult sends a picked image with this code into
     * beginCrop, which starts the second, crop step.
     */
    public static final int REQUEST_PICK = 9162;
    /**
     * Static handle to the most recently created instance, assigned in onCreate; getFilePath calls
     * in onCreate and makeNewQuery pass it as their Context.
     */
    public static Activity_ShortReel_VideoStatusProgress videoMakingActivity;
    /**
     * Static so the progress runnable can reach it; updateProgressDialog checks it for null before
     * writing the percentage.
     */
    public static TextView tvPercentage;
    public ArrayList<ImageItem> imageList = new ArrayList();
    public ArrayList<TextFormatSpec> textListData = new ArrayList();
    public ArrayList<VideoListModel> videoList = new ArrayList();
    int result;
    /**
     * Template length in whole seconds, written by the loader; updateProgressDialog skips every
     * update while it is zero.
     */
    public long videoDuration;
    AlertDialog.Builder alert;
    LinearLayout ads_banner;
    /**
     * Parsed python.json, filled by PythonJsonLoader in the background; makeNewQuery later reads
     * its "e", "static_inputs", "m", "r" or "i", "o", "d" and "s" arrays.
     */
    public JSONObject pythonJsonObject;
    String replaceKey;
    boolean ads_flag;
    /**
     * Watermark choice for the export: 0 feeds the watermark image to ffmpeg, any other value
     * feeds the blank "null.png"; the dialog and the reward callback set it.
     */
    int point = 0;
    /**
     * Template folder name inside the temp directory; it stays "" unless the zip URL check finds a
     * dot, in which case the template title is used.
     */
    String unZipFileName = "";
    String pythonFilePath = "";
    String outputVideoFilePath = "";
    /**
     * Public output file of the current export, set anew by each makeNewQuery call; confirming
     * exit deletes it if it exists.
     */
    String videoDestinationPath = "";
    String destinationVideoFileName = "";
    /**
     * Matches the text "time=" followed by a clock value such as 00:00:07.50; the unescaped dot
     * accepts any single character before the last two digits.
     */
    String pattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private int progressPercent;
    int isProgressMatch = 0;
    /**
     * Index into imageList of the slot being replaced; beginCrop and the crop result both read it.
     */
    int selectedImagePosition = 0;
    /**
     * Width and height of the slot being cropped, rounded from the template values; beginCrop
     * reduces them to an aspect ratio.
     */
    int roundedImageWidth;
    int roundedImageHeight;
    SharedPreferences pref;
    VideoModel videoObject;
    VideoStatusAdapter2 imageListAdapter;
    PythonJsonLoader imageListFromJSONTask;
    RelativeLayout rel_back, btnExportVideo;
    LinearLayout rlExportVideo;
    private PlayerView exoPlayerVideoDetail;
    private ProgressBar progressBarExoplayer;
    ExoPlayer simpleExoPlayer;
    Animation mAnimation;
    public String stringToCompare = "";
    private ProgressBar circleProgressView1;
    private RecyclerView rvImageList;
    public String backgroundVideoPath = "";
    Handler myHandler = new Handler();
    /**
     * When compareString is non-empty, makeNewQuery adds it as an extra ffmpeg input, with "-ss
     * compareStr" before it when compareStr is also set. In that case it uses the "i" and "o"
     * arrays instead of "r" and leaves out the audio copy.
     */
    String compareStr = "";
    String compareString = "";

    boolean isRunning = true;
    boolean isCraftingDone = false;
    public AppPrefs prefs;
    private RewardedAd mRewardedAd;
    private AlertDialog dialog;
    /**
     * Id returned by FFmpeg.executeAsync; the exit dialog cancels that execution with it, and it
     * is 0 until an export has started.
     */
    private long executionId;

    /**
     * Fixes the crop frame to the slot's aspect ratio, reduced by the greatest common divisor.
     * Example: a 1080x1920 slot gives gcd 120, so the ratio is 9:16. The cropper returns under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE, which onActivityResult handles.
     */
    private void beginCrop(Uri source) {
        int largest;
        largest = Math.round(imageList.get(selectedImagePosition).getWidth());
        roundedImageWidth = largest;
        largest = Math.round(imageList.get(selectedImagePosition).getHeight());
        roundedImageHeight = largest;
        int gcd = gcdThing(roundedImageWidth, roundedImageHeight);
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        CropImageOptions options = new CropImageOptions();
        options.aspectRatioX = roundedImageWidth / gcd;
        options.aspectRatioY = roundedImageHeight / gcd;
        options.fixAspectRatio = true;
        options.validate();
        options.validate();
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, source);
        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Greatest common divisor through BigInteger, which is never negative; example 720 and 1280
     * give 80, and gcd(0, b) equals |b|.
     */
    private static int gcdThing(int a, int b) {
        BigInteger b1 = BigInteger.valueOf(a);
        BigInteger b2 = BigInteger.valueOf(b);
        BigInteger gcd = b1.gcd(b2);
        return gcd.intValue();
    }

    /**
     * Builds a fresh ExoPlayer over outputVideoFilePath as a progressive local source, starts it
     * and loops it forever. onStart calls this each time, and onStop releases the player, so every
     * start gets a new instance.
     */
    private void initializePlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(this, videoTrackSelectionFactory);
        simpleExoPlayer = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).build();
        exoPlayerVideoDetail.setPlayer(simpleExoPlayer);
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getPackageName())), new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(outputVideoFilePath)));
        simpleExoPlayer.setMediaSource(videoSource);
        simpleExoPlayer.prepare();
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        exoPlayerVideoDetail.hideController();

        // Of all these callbacks only the playback-state one has a body; it drives the buffering
        // spinner.
        simpleExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(Tracks tracks) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // The spinner shows only while buffering; ready, idle and ended all hide it, and
                // INVISIBLE keeps its layout space.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBarExoplayer.setVisibility(View.VISIBLE);
                } else {
                    progressBarExoplayer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            public void onSeekProcessed() {

            }
        });
    }

    /**
     * Returns <files dir>/<zip_page_directory>/.Temp_Status_Video with a trailing separator, so
     * callers append names directly. mkdir creates only the last level, so the parent folder has
     * to exist already for it to be made.
     */
    public String getFilePath(Context context) {
        String filePath = (new StringBuilder(context.getFilesDir().getAbsolutePath()) + File.separator) + context.getResources().getString(R.string.zip_page_directory) + File.separator + ".Temp_Status_Video";
        File file1 = new File(filePath);
        if (!file1.exists()) {
            file1.mkdir();
        }
        return new File(filePath).getAbsolutePath() + File.separator;
    }

    /**
     * Two-step image replacement: a gallery result starts the crop, and the crop result writes the
     * cropped URI into the selected slot. makeNewQuery then prefers that selected path over the
     * template's own image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult cropResult;
            if (data != null) {
                cropResult = data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            } else {
                cropResult = null;
            }

            // Stored as a URI string; the adapter refresh shows the new picture, and the next
            // export passes this string to ffmpeg as that slot's input.
            imageList.get(selectedImagePosition).setSelectedPath(cropResult.getUri().toString());
            imageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // The stored locale is applied before setContentView, so it is already set when the layout
        // is inflated.
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_VideoStatusProgress.this);

        setContentView(R.layout.activity_shortreel_videostatusprogress);

        exoPlayerVideoDetail = findViewById(R.id.exo_player_video_detail);
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Ads are treated as on when the key is missing; this flag controls the banner, the
        // watch-ad button and the default watermark choice.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        // Clears the "VMEdtName" preference every time this screen is created.
        SharedPreferences.Editor prefEdit = pref.edit();
        prefEdit.putString("VMEdtName", "");
        prefEdit.apply();
        ads_banner = findViewById(R.id.ads_banner);

        if (ads_flag) {
            // Any failure while setting up the banner is swallowed, so the screen still opens
            // without it.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                ShimmerFrameLayout shimmer_view_container = findViewById(R.id.shimmer_view_container);
                shimmer_view_container.setVisibility(View.VISIBLE);
                shimmer_view_container.startShimmer();
                FrameLayout ad_view_container = findViewById(R.id.ad_view_container);
                AdsDisplayHelper.showBannerAds(this, ad_view_container, shimmer_view_container, AdConfig.LoadBannerString(this));
            } catch (Exception e) {
            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }

        progressBarExoplayer = findViewById(R.id.progressBar_exoplayer);

        circleProgressView1 = findViewById(R.id.circleView);
        tvPercentage = findViewById(R.id.tvPercentage);
        rvImageList = findViewById(R.id.rv_image_list);
        rel_back = findViewById(R.id.rel_back);
        btnExportVideo = findViewById(R.id.btn_export_video);
        rlExportVideo = findViewById(R.id.rl_export_video);
        videoMakingActivity = Activity_ShortReel_VideoStatusProgress.this;

        mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_status);


        if (getIntent().getExtras() != null) {
            videoObject = new Gson().fromJson(getIntent().getStringExtra("video_object"), VideoModel.class);
        }

        Bundle param = new Bundle();
        param.putString("screen_name", "Create Video Screen");
        param.putString("full_text", "Create video using custom images screen opened");

        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // While the export overlay is visible, touches on the player only replay the overlay
        // animation; otherwise a touch toggles play and pause. Returning false leaves the event
        // unconsumed.
        exoPlayerVideoDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (rlExportVideo.getVisibility() == View.VISIBLE) {
                    getSystemService(INPUT_METHOD_SERVICE);
                    exoPlayerVideoDetail.hideController();
                    rlExportVideo.startAnimation(mAnimation);

                } else {
                    if (isPlaying()) {
                        pausePlayer();
                    } else {
                        startPlayer();
                    }
                }
                return false;
            }
        });

        // Touches on the export overlay replay its animation and hide the player controls;
        // returning false lets the event pass on.
        rlExportVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                exoPlayerVideoDetail.hideController();
                rlExportVideo.startAnimation(mAnimation);
                return false;
            }
        });

        // Export starts only while the overlay is hidden; saveVideo shows it, so a second tap
        // during a running export does nothing.
        btnExportVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.appopen = true;
                if (rlExportVideo.getVisibility() == View.GONE) {
                    saveVideo();
                }
            }
        });


        // Takes the last path segment of the zip URL. If it holds a dot after its first character,
        // the template title becomes the folder name.
        String imgUrl = videoObject.getZipUrl();
        int dotIndex = imgUrl.lastIndexOf('/');
        String imgLastName = imgUrl.substring(dotIndex + 1);

        if (imgLastName.indexOf(".") > 0) {
            unZipFileName = videoObject.getImgTitle();
        }

        // python.json lives inside the template folder; the loader parses it off the main thread
        // and fills the lists that the adapter and makeNewQuery use.
        pythonFilePath = getFilePath(Activity_ShortReel_VideoStatusProgress.this) + unZipFileName + File.separator + "python.json";
        imageListFromJSONTask = new PythonJsonLoader(Activity_ShortReel_VideoStatusProgress.this, Activity_ShortReel_VideoStatusProgress.this);
        imageListFromJSONTask.execute(pythonFilePath);

        new File(getFilePath(Activity_ShortReel_VideoStatusProgress.this)).listFiles();
        // The preview plays the template's ready-made output.mp4 from the same folder.
        outputVideoFilePath = getFilePath(Activity_ShortReel_VideoStatusProgress.this) + unZipFileName + File.separator + "output.mp4";


        // The adapter type depends on textListData, which the loader fills in the background. The
        // list is bound only once the loader has finished, checked again every 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The first check is posted through a fresh Handler, and retries go through
                // myHandler; both run on the main thread.
                if (imageListFromJSONTask.getStatus() != AsyncTask.Status.FINISHED) {
                    myHandler.postDelayed(this, 200);
                    return;
                }

                // When the template defines texts, the adapter is built with the text specs and
                // the flag 1; otherwise it gets only the images.
                if (textListData.size() > 0) {
                    imageListAdapter = new VideoStatusAdapter2(Activity_ShortReel_VideoStatusProgress.this, imageList, 1, textListData);
                } else {
                    imageListAdapter = new VideoStatusAdapter2(Activity_ShortReel_VideoStatusProgress.this, imageList);
                }

                rvImageList.setLayoutManager(new LinearLayoutManager(Activity_ShortReel_VideoStatusProgress.this, LinearLayoutManager.HORIZONTAL, false));
                rvImageList.setAdapter(imageListAdapter);
            }
        }, 200);


        // Both bitmaps are rewritten as PNG files in the temp folder, replacing older copies, so
        // makeNewQuery can pass either one to ffmpeg as an input by file name.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.addwatermark);
        Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nowatermark);

        if (bm != null) {
            File fileOne = new File(getFilePath(videoMakingActivity));
            File fileTwo = new File(fileOne, getString(R.string.watermark_image));
            if (fileTwo.exists()) {
                fileTwo.delete();
            }
            saveImageToGallery(fileTwo, bm);
        }
        if (bm1 != null) {
            File fileOne = new File(getFilePath(videoMakingActivity));
            // Blank overlay image, used by makeNewQuery when point is not 0.
            File fileTwo = new File(fileOne, "null.png");
            if (fileTwo.exists()) {
                fileTwo.delete();
            }
            saveImageToGallery(fileTwo, bm1);
        }
    }

    /**
     * Rebuilds videoObject and the preview path if they are missing, then creates a new player;
     * onStop releases the player each time.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (videoObject == null) {
            if (getIntent().getExtras() != null) {
                videoObject = new Gson().fromJson(getIntent().getStringExtra("video_object"), VideoModel.class);
                String imgUrl = videoObject.getZipUrl();
                // Here the dot test runs on the whole URL, while onCreate tests only its last path
                // segment.
                if (imgUrl.indexOf(".") > 0) {
                    unZipFileName = videoObject.getImgTitle();

                }
                outputVideoFilePath = getFilePath(Activity_ShortReel_VideoStatusProgress.this) + unZipFileName + File.separator + "output.mp4";
            }
        }

        initializePlayer();

    }

    /**
     * Builds the ffmpeg arguments in a fixed order. The "e" header comes first, then each image's
     * prefix, path and postfix, then each static input's prefix, path and postfix. The watermark
     * input and the optional extra input follow, then "m", then "r" or "i", then the optional "o",
     * then "d", "s" and fixed encoder flags, with the destination last. The order matters because
     * ffmpeg numbers inputs in the order of their -i flags, and the template filters refer to
     * those numbers.
     */
    private void makeNewQuery(String isWaterMark) {

        // On Android 11 and later the folder comes from the V30 helper. The file name joins the
        // template folder name with the current milliseconds, so repeated exports get distinct
        // names.
        videoDestinationPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(Activity_ShortReel_VideoStatusProgress.this, "Birthday_Status") : AppDirectories.getDirectory("Birthday_Status")) + "MyVideo_" + unZipFileName + System.currentTimeMillis() + ".mp4";


        ArrayList<String> commandList = new ArrayList<>();
        try {

            JSONArray eJSonArray = pythonJsonObject.getJSONArray("e");

            if (eJSonArray.length() != 0) {
                for (int j = 0; j < eJSonArray.length(); j++) {
                    commandList.add(replaceString(eJSonArray.getString(j)));
                }
            }

            // Each image keeps its template position in the input order; a cropped replacement
            // only changes the path, never the index.
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getPrefix().length() != 0) {
                    for (int j = 0; j < imageList.get(i).getPrefix().length(); j++) {
                        commandList.add(replaceString(imageList.get(i).getPrefix().getString(j)));
                    }
                }
                commandList.add(imageList.get(i).getSelectedPath() == null ? imageList.get(i).getImagePath() : imageList.get(i).getSelectedPath());

                if (imageList.get(i).getPostfix().length() != 0) {
                    for (int j = 0; j < imageList.get(i).getPostfix().length(); j++) {
                        commandList.add(replaceString(imageList.get(i).getPostfix().getString(j)));
                    }
                }
            }

            // Each static input is appended to videoList, and backgroundVideoPath is always set
            // from its first entry.
            JSONArray staticInputsJsonArray = pythonJsonObject.getJSONArray("static_inputs");
            for (int k = 0; k < staticInputsJsonArray.length(); k++) {
                JSONObject staticObject = staticInputsJsonArray.getJSONObject(k);
                String ZipUrlPath = getFilePath(videoMakingActivity) + unZipFileName + File.separator + staticObject.getString("name");
                VideoListModel videoListModels = new VideoListModel(staticObject.getString("name"), ZipUrlPath, staticObject.getJSONArray("prefix"), staticObject.getJSONArray("postfix"));
                videoList.add(videoListModels);
                backgroundVideoPath = videoList.get(Integer.parseInt("0")).getVideoPath();

                if (videoList.get(k).getPreFix().length() != 0) {
                    for (int j = 0; j < videoList.get(k).getPreFix().length(); j++) {
                        commandList.add(replaceString(videoList.get(k).getPreFix().getString(j)));
                    }
                }
                commandList.add(videoList.get(k).getVideoPath());

                if (videoList.get(k).getPostFix().length() != 0) {
                    for (int j = 0; j < videoList.get(k).getPostFix().length(); j++) {
                        commandList.add(replaceString(videoList.get(k).getPostFix().getString(j)));
                    }
                }

            }
            // The watermark image is always the next input after the static inputs; point 0 picks
            // the watermark file and any other value picks null.png.
            commandList.add("-i");
            commandList.add(getFilePath(videoMakingActivity) + (point == 0 ? getString(R.string.watermark_image) : "null.png"));

            if (!compareString.equals("")) {
                if (!compareStr.equals("")) {
                    commandList.add("-ss");
                    commandList.add(compareStr);
                }
                commandList.add("-i");
                commandList.add(compareString);
            }

            JSONArray mJsonArray = pythonJsonObject.getJSONArray("m");
            if (mJsonArray.length() != 0) {
                for (int j = 0; j < mJsonArray.length(); j++) {
                    commandList.add(replaceString(mJsonArray.getString(j)));
                }
            }

            // Every text replace key in the filter strings is swapped for the saved preference
            // "ShortReelStatus_<index>", defaulting to "". Example: key "{t0}" with saved "Happy"
            // turns "text='{t0}'" into "text='Happy'".
            if (compareString.equals("")) {
                JSONArray rJsonArray = pythonJsonObject.getJSONArray("r");
                if (rJsonArray.length() != 0) {
                    for (int j = 0; j < rJsonArray.length(); j++) {
                        String commandString = replaceString(rJsonArray.getString(j));
                        if (textListData.size() > 0) {

                            for (int k = 0; k < textListData.size(); k++) {
                                replaceKey = textListData.get(k).getTxtReplaceKey().toString();
                                String savedText = pref.getString("ShortReelStatus_" + k, "");
                                commandString = commandString.replace(replaceKey, savedText);
                            }
                        }
                        commandList.add(commandString);
                    }
                }
            } else {
                JSONArray rJsonArray = pythonJsonObject.getJSONArray("i");
                if (rJsonArray.length() != 0) {
                    for (int j = 0; j < rJsonArray.length(); j++) {
                        String commandString = replaceString(rJsonArray.getString(j));
                        if (textListData.size() > 0) {

                            for (int k = 0; k < textListData.size(); k++) {

                                replaceKey = textListData.get(k).getTxtReplaceKey().toString();
                                String savedText = pref.getString("ShortReelStatus_" + k, "");
                                commandString = commandString.replace(replaceKey, savedText);
                            }
                        }
                        commandList.add(commandString);
                    }
                }
            }

            if (!compareString.equals("")) {
                JSONArray oJsonArray = pythonJsonObject.getJSONArray("o");
                if (oJsonArray.length() != 0) {
                    for (int j = 0; j < oJsonArray.length(); j++) {
                        commandList.add(replaceString(oJsonArray.getString(j)));
                    }
                }
            }

            JSONArray dJsonArray = pythonJsonObject.getJSONArray("d");
            if (dJsonArray.length() != 0) {
                for (int j = 0; j < dJsonArray.length(); j++) {
                    commandList.add(replaceString(dJsonArray.getString(j)));
                }
            }

            JSONArray sJsonArray = pythonJsonObject.getJSONArray("s");
            if (sJsonArray.length() != 0) {
                for (int j = 0; j < sJsonArray.length(); j++) {
                    commandList.add(replaceString(sJsonArray.getString(j)));
                }
            }

            // The audio stream is copied unchanged only when no extra input was added.
            if (compareString.equals("")) {
                commandList.add("-c:a");
                commandList.add("copy");
            }


            // Fixed tail: global headers, a 3M video bitrate, and the output path as the final
            // argument.
            commandList.add("-flags");
            commandList.add("+global_header");
            commandList.add("-b:v");
            commandList.add("3M");

            commandList.add(videoDestinationPath);
        } catch (Exception ex) {
            ex.printStackTrace();
            rlExportVideo.setVisibility(View.GONE);
            return;
        }

        final String[] complexCommand = commandList.toArray(new String[commandList.size()]);

        // Registers the library-wide statistics callback, then starts the async run. On success
        // the output is media-scanned and the share screen opens with the path in EXTRA_TEXT. Any
        // other return code does nothing here, so the overlay stays visible.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics stat) {
                        if (stat != null) {
                            if (stat.getTime() > 0) {
                                updateProgressDialog(stat);
                            }
                        }
                    }
                });

                executionId = FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                    @Override
                    public void apply(final long executionId, final int returnCode) {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            MediaScannerConnection.scanFile(Activity_ShortReel_VideoStatusProgress.this, new String[]{videoDestinationPath}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                            Intent mainIntent = new Intent(Activity_ShortReel_VideoStatusProgress.this, Activity_ShortReel_ShareVideoStatus.class);
                            mainIntent.putExtra("android.intent.extra.TEXT", videoDestinationPath);
                            startActivity(mainIntent);

                        }
                    }
                });
            }

            public void updateProgressDialog(Statistics stat) {

                int progressValue = stat.getTime();

                // stat.time is in milliseconds and videoDuration in seconds, so the duration is
                // scaled by 1000 before the integer division. Example: a 15 s template gives
                // 15000, and stat.time 7500 gives 7500 * 100 / 15000 = 50. The result truncates
                // toward zero, and a duration of zero skips the update.
                int durationMs = (int) (videoDuration * 1000.0f);
                if (durationMs <= 0) {
                    return;
                }
                progressPercent = progressValue * 100 / durationMs;

                // Times past the template length would give more than 100 and are not shown; the
                // view update is posted to the main thread because statistics arrive on another
                // thread.
                if (progressPercent <= 100) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tvPercentage != null) {
                                circleProgressView1.setProgress(progressPercent);
                                tvPercentage.setText(progressPercent + "%");
                            }
                        }
                    });
                }
            }
        });
        thread.start();


    }

    /**
     * Buffering or a paused player counts as not playing, so a touch in either state calls
     * startPlayer.
     */
    public boolean isPlaying() {
        return simpleExoPlayer.getPlaybackState() == Player.STATE_READY && simpleExoPlayer.getPlayWhenReady();
    }

    // Drops the stack frames up to and including the last one from the given class.
    public static <T extends Throwable> T createThrowable(T throwable, String className) {
        // Keeps only the frames after the last frame from className. Example: frames [A, X, X, B]
        // with X as the class leave [B]. If the class is absent, rightIndex stays -1 and every
        // frame is kept.
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        int rightIndex = -1;
        int length = stackTraceElements.length;
        for (int position = 0; position < length; position++) {
            if (className.equals(stackTraceElements[position].getClassName()))
                rightIndex = position;
        }
        stackTraceElements = Arrays.copyOfRange(stackTraceElements, rightIndex + 1, length);
        throwable.setStackTrace(stackTraceElements);
        return throwable;
    }

    /**
     * Trims the trace in place with Activity_ShortReel_VideoStatusList as the cut-off class, not
     * this activity, and returns the same object.
     */
    public static <T extends Throwable> T getThrowable(T throwable) {
        createThrowable(throwable, Activity_ShortReel_VideoStatusList.class.getName());
        return throwable;
    }


    /**
     * Joins the lines without newlines. Any read error returns "", which makes the loader's
     * JSONObject parse throw, and the loader catches that.
     */
    public String getStringFromFile(String filePath) {
        try {
            File fl = new File(filePath);
            FileInputStream fin = new FileInputStream(fl);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            fin.close();
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Resumes playback by setting playWhenReady; onResume and the player touch handler call it.
     */
    private void startPlayer() {
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.getPlaybackState();
    }

    /**
     * Non-cancelable choice before export. Skip sets point to 0 when ads are on (watermark kept)
     * or 1 when they are off, then exports at once. The watch button appears only with ads and
     * starts loadAdReward while showing a progress row.
     */
    private void watermarkDialog() {

        alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dailog_shortreel_watermark, null);
        Button btn_skip = dialogView.findViewById(R.id.btn_skip);
        Button btn_watch = dialogView.findViewById(R.id.btn_watch);
        LinearLayout lin_progressbar = dialogView.findViewById(R.id.lin_progressbar);
        RelativeLayout rel_watch = dialogView.findViewById(R.id.rel_watch);


        alert.setView(dialogView);
        alert.setCancelable(false);
        dialog = alert.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_skip.setOnClickListener(v -> {

            dialog.dismiss();

            point = ads_flag ? 0 : 1;
            makeNewQuery("");
        });

        if (ads_flag) {
            rel_watch.setVisibility(View.VISIBLE);
        } else {
            rel_watch.setVisibility(View.GONE);
        }

        btn_watch.setOnClickListener(v -> {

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
     * Loads a rewarded ad and shows it as soon as it loads; earning the reward sets point to 1.
     * Closing the ad or failing to show it exports with the current point, and a load failure
     * resets point to 0 before exporting.
     */
    public void loadAdReward() {
        AdRequest builder = new AdRequest.Builder().build();
        RewardedAd.load(Activity_ShortReel_VideoStatusProgress.this, AdConfig.LoadRewardedString(this), builder, new RewardedAdLoadCallback() {
            public void onAdLoaded(RewardedAd rewardedAd1) {
                mRewardedAd = rewardedAd1;
                if (mRewardedAd != null) {
                    mRewardedAd.show(Activity_ShortReel_VideoStatusProgress.this, new OnUserEarnedRewardListener() {
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            point = 1;
                        }
                    });
                } else {
                    dialog.dismiss();
                    point = 0;
                    makeNewQuery("");
                }

                // Closing the ad runs makeNewQuery with point at 1 only if the reward callback
                // fired first; otherwise point keeps the value it had before.
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        dialog.dismiss();
                        makeNewQuery("");
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        dialog.dismiss();
                        makeNewQuery("");
                    }

                    public void onAdShowedFullScreenContent() {
                        mRewardedAd = null;
                    }
                });
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mRewardedAd = null;
                dialog.dismiss();
                point = 0;
                makeNewQuery("");
            }
        });
    }

    /**
     * Asks for confirmation before leaving. Yes deletes any export file, cancels the running
     * ffmpeg execution by its id and finishes; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (rlExportVideo.getVisibility() == View.VISIBLE) {
            getSystemService(INPUT_METHOD_SERVICE);
        }

        final Dialog dialog12 = new Dialog(this);
        dialog12.setContentView(R.layout.dailog_shortreel_statusvideoexit);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog12.getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        dialog12.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout btn_yes = dialog12.findViewById(R.id.btn_yes);
        RelativeLayout btn_no = dialog12.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils.appopen = true;
                File videoDestinationFile = new File(videoDestinationPath);
                if (videoDestinationFile.exists()) {
                    videoDestinationFile.delete();
                }
                // If no export has started, executionId is still 0.
                Config.nativeFFmpegCancel(executionId);
                Activity_ShortReel_VideoStatusProgress.this.finish();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog12.dismiss();
            }
        });

        dialog12.show();
    }

    /**
     * Pauses without releasing, so startPlayer can resume from the same position.
     */
    public void pausePlayer() {
        simpleExoPlayer.setPlayWhenReady(false);
        simpleExoPlayer.getPlaybackState();
    }

    /**
     * Starts picking a replacement for the given slot. The slot index changes only while the
     * export overlay is hidden, so during an export the previous index stays. appopen is cleared
     * before leaving for the gallery; export and exit set it back to true.
     */
    public void getNewImage(int selectedPosition) {

        FileUtils.appopen = false;

        if (rlExportVideo.getVisibility() != View.VISIBLE) {
            selectedImagePosition = selectedPosition;
        }
        rlExportVideo.startAnimation(mAnimation);

        try {
            Intent chooseImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            chooseImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The picked image comes back under REQUEST_PICK and then goes through beginCrop; a
            // device without a gallery app gets a toast instead.
            startActivityForResult(chooseImageIntent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The player may be null or already released here, so any failure is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            pausePlayer();
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            startPlayer();
        } catch (Exception e) {
        }

    }

    /**
     * Releases the player; a new one is built only in onStart.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            simpleExoPlayer.release();
        } catch (Exception e) {
        }

    }

    /**
     * Each stop releases the player, and the next onStart builds a new one, so the preview never
     * runs in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            simpleExoPlayer.release();
        } catch (Exception e) {
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // Expands the template placeholders of python.json into ffmpeg words and the template folder path.
    public final String replaceString(String oldString) {
        // Example: "[0]{pythono}" becomes "[0]overlay", and "{folder_path}mask.png" becomes "<temp
        // dir>/<template folder>/mask.png".
        return oldString.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade").replace("{folder_path}", this.getFilePath(this) + unZipFileName + File.separator);
    }

    /**
     * Pauses the preview, resets progress to 0 and shows the overlay before the dialog. The
     * visible overlay then blocks further export taps and slot changes.
     */
    public void saveVideo() {
        pausePlayer();
        exoPlayerVideoDetail.hideController();
        isProgressMatch = 0;
        circleProgressView1.setProgress(0);
        rlExportVideo.setVisibility(View.VISIBLE);
        watermarkDialog();
    }

    /**
     * Writes the bitmap as PNG to the given file; for PNG the quality value has no effect because
     * the format is lossless. A null bitmap throws, while write errors are only printed and the
     * file is still returned.
     */
    public static File saveImageToGallery(File file, Bitmap bmp) {
        if (bmp == null) {
            throw new IllegalArgumentException("bmp should not be null");
        }
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);

            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.getAbsolutePath();
        return file;
    }


    /**
     * An inner class, so it writes the activity's fields directly; the constructor's two arguments
     * are not stored.
     */
    public final class PythonJsonLoader extends AsyncTask<String, String, String> {

        private PythonJsonLoader() {
        }

        public PythonJsonLoader(Activity_ShortReel_VideoStatusProgress context, Activity_ShortReel_VideoStatusProgress activity) {
            this();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            try {
                // Parsing stops at the first missing key, and the catch below hides the error, so
                // the lists may be only partly filled.
                pythonJsonObject = new JSONObject(getStringFromFile(params[0]));

                JSONArray imagesJsonArray = pythonJsonObject.getJSONArray("images");

                for (int i = 0; i < imagesJsonArray.length(); i++) {
                    JSONObject imageJsonObject = imagesJsonArray.getJSONObject(i);
                    // Each image's default path points into the template folder; ImageItem also
                    // keeps its width, height and the prefix and postfix argument arrays.
                    String ZipUrlPath = getFilePath(Activity_ShortReel_VideoStatusProgress.this) + unZipFileName + File.separator + imageJsonObject.getString("name");
                    ImageItem imageItem = new ImageItem(imageJsonObject.getString("name"), imageJsonObject.getInt("w"), imageJsonObject.getInt("h"), ZipUrlPath, imageJsonObject.getJSONArray("prefix"), imageJsonObject.getJSONArray("postfix"));
                    imageList.add(imageItem);
                }

                JSONObject vidJsonObject = pythonJsonObject.getJSONObject("video");
                // The duration is a string of seconds, rounded to whole seconds. updateProgressDialog
                // scales it by 1000 to compare it with ffmpeg times.
                videoDuration = Math.round(Double.parseDouble(vidJsonObject.getString("duration")));

                JSONArray textsJsonArray = pythonJsonObject.getJSONArray("texts");

                if (textsJsonArray != null) {
                    if (textsJsonArray.length() > 0) {
                        for (int i = 0; i < textsJsonArray.length(); i++) {
                            JSONObject textsJSONObject = textsJsonArray.optJSONObject(i);
                            TextFormatSpec textFormatSpec = new TextFormatSpec(textsJSONObject.getString("label"),
                                    textsJSONObject.getString("value"),
                                    textsJSONObject.getString("replace_key"),
                                    textsJSONObject.getString("type"),
                                    textsJSONObject.getString("text_transform"),
                                    textsJSONObject.getString("format"),
                                    textsJSONObject.getString("separator"),
                                    textsJSONObject.getBoolean("is_time"));
                            textListData.add(textFormatSpec);
                        }

                        // Each text slot's saved value is reset to "" by position, so makeNewQuery
                        // puts empty strings in place of the keys until the user enters text.
                        if (textListData.size() > 0) {
                            for (int textpos = 0; textpos < textListData.size(); textpos++) {
                                SharedPreferences.Editor prefEdit = pref.edit();
                                prefEdit.putString("ShortReelStatus_" + textpos, "");
                                prefEdit.apply();
                                prefEdit.commit();
                            }
                        }

                    }
                }

            } catch (Exception e) {
            }
            // The result is null and onPostExecute does nothing; onCreate learns that loading is
            // complete only by polling the task status.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }
}
