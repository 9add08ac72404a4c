/*
 * Lets the user preview a video template, then downloads the template's zip, unpacks it and opens
 * Activity_ShortReel_VideoStatusProgress with the template serialized as JSON. The template
 * arrives as a "video_object" Gson extra. Preview playback uses an ExoPlayer that is rebuilt in
 * onStart and released in onStop; it plays a local output.mp4 when the unpacked folder exists and
 * otherwise streams the template URL through a shared disk cache. The Create button runs
 * createVideo, then downloadFile, then ExtractSelectFilesWithInputStream, then MoveToNext;
 * onResume finishes the last step if unpacking ended while the screen was paused. Back presses and
 * MoveToNext share a stored counter that decides when an interstitial ad runs before the next
 * screen opens or the activity finishes.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.RtlUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;

/**
 * Preview-and-download screen for one template. Most progress is tracked in instance flags, not
 * passed between methods, so the order of lifecycle calls and download callbacks decides what
 * happens next.
 */
@SuppressLint("StaticFieldLeak")
public class Activity_ShortReel_VideoStatusEdit extends AppCompatActivity {

    /**
     * Set to the zip path only when createVideo finds the zip already on disk.
     */
    public static String unZipFilePath;
    /**
     * Static, so it outlives this instance. checkForDownloaded sets it to the unpacked template
     * folder, whose output.mp4 the player loads. After a successful unpack it is reset to the zip
     * file path.
     */
    public static String picturePath;
    ExoPlayer simpleExoPlayer;
    private PlayerView exoPlayerVideoDetail;
    VideoModel videoObject;
    TextView btnCreateVideo, btnTryAgain;
    /**
     * Static reference to the latest created instance, assigned in onCreate.
     */
    public static Activity_ShortReel_VideoStatusEdit playVideoActivity;
    ImageView ibBack;
    ProgressBar circleProgressBar;
    Dialog mDialog;
    public boolean isClosed;
    TextView percentageTextView;
    SharedPreferences pref;
    /**
     * ads_flag is read once in onCreate and gates banner and interstitial logic. isDownloading is
     * true from downloadFile until the download is cancelled, fails or finishes unpacking.
     */
    boolean ads_flag, isDownloading = false;
    LinearLayout ads_banner, layoutTryAgain;
    /**
     * Tells the interstitial callbacks where to go once the ad ends: 1 opens the progress screen
     * (set in MoveToNext), 2 finishes the activity (set on back press), and 0 does nothing.
     */
    int next_view = 0;
    public String downloadFileName = "";
    public String downloadUrl = "";
    FileHeader fileHeader;
    InterstitialAd mInterstitialAd;
    KProgressHUD kProgressHUD;
    Cache cache;
    String rename;
    /**
     * Request id returned by PRDownloader.start, kept so the dialog's Cancel button can cancel
     * that exact download.
     */
    int downloadCount;
    public AppPrefs prefs;
    /**
     * Working folder for downloads. createVideo and checkForDownloaded both reassign it, ending at
     * filesDir/<zip_page_directory>/.Temp_Status_Video when those folders exist.
     */
    File TempDownloadFile = null;
    File downloadFile = null;
    int progressCount = 0;
    boolean isCreateButtonClick = false;
    /**
     * False between onPause and onResume. The unpack step reads it to decide whether to move on
     * now or leave that to onResume.
     */
    boolean isRunning = true;
    /**
     * Set once unpacking completes. It stays true only when the activity was not running at that
     * moment, which is the signal onResume acts on.
     */
    boolean isUnZipDone = false;
    private ProgressBar progressBarExoplayer;

    @Override
    public void onBackPressed() {
        // Set before any ad loads so that the dismiss and failure callbacks finish the activity
        // instead of opening the next screen.
        next_view = 2;
        if (ads_flag) {
            try {
                // The stored counter is decremented on each call; an interstitial is shown whenever it is a multiple of the frequency.
                final int counter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_VideoStatusEdit.this);
                final int frequency = AdConfig.LoadInterFreqString(Activity_ShortReel_VideoStatusEdit.this);
                // When an ad is due, finish() is not called here; the ad callbacks call it once
                // the ad is dismissed or fails.
                if (counter % frequency == 0) {
                    AdConfig.SaveInterFreqPlusPref(counter - 1, Activity_ShortReel_VideoStatusEdit.this);
                    ad_dial();
                    loadGoogleInterstitialAd();
                } else {
                    // The counter is never saved as zero; it wraps back to frequency. Example
                    // with frequency 3: 3 (ad, save 2), 2 (save 1), 1 (save 3), 3 (ad). So
                    // every third call shows an ad.
                    if (counter - 1 == 0) {
                        AdConfig.SaveInterFreqPlusPref(frequency, Activity_ShortReel_VideoStatusEdit.this);
                    } else {
                        AdConfig.SaveInterFreqPlusPref(counter - 1, Activity_ShortReel_VideoStatusEdit.this);
                    }
                    finish();
                }
            } catch (Exception ignored) {
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, mirrors the whole window for right-to-left locales.
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new AppPrefs(this);
        // The locale is applied before setContentView so that inflated layouts and strings use the
        // chosen language.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_videostatusedit);
        playVideoActivity = this;

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are on by default when the preference has never been written.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            try {
                ads_banner.setVisibility(View.VISIBLE);
                ShimmerFrameLayout shimmerView = findViewById(R.id.shimmer_view_container);
                shimmerView.setVisibility(View.VISIBLE);
                shimmerView.startShimmer();
                FrameLayout frameLayout = findViewById(R.id.ad_view_container);
                String Banner_AdId = AdConfig.LoadBannerString(this);
                AdsDisplayHelper.showBannerAds(this, frameLayout, shimmerView, Banner_AdId);

            } catch (Exception ignored) {
            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }
        btnCreateVideo = findViewById(R.id.btn_create_video);
        layoutTryAgain = findViewById(R.id.layout_try_again);
        exoPlayerVideoDetail = findViewById(R.id.exo_player_video_detail);

        if (getIntent().getExtras() != null) {
            // The template is passed as JSON in the "video_object" extra and rebuilt with Gson.
            // Without extras, videoObject stays null here.
            videoObject = new Gson().fromJson(getIntent().getStringExtra("video_object"), VideoModel.class);
        }

        // Must run after videoObject is parsed. With no template, mDialog stays null, and onResume
        // and the download code then skip their dialog steps.
        setDownloadDialog();

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnCreateVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCreateButtonClick = true;
                // Disabled so repeated taps cannot start parallel downloads. MoveToNext,
                // InitDialog and the unpack and download error paths re-enable it.
                btnCreateVideo.setEnabled(false);
                createVideo();
            }
        });
        btnTryAgain = findViewById(R.id.btn_try_again);
        progressBarExoplayer = findViewById(R.id.progressBar_exoplayer);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutTryAgain.setVisibility(View.GONE);
                progressBarExoplayer.setVisibility(View.VISIBLE);
                // initializePlayer always builds a new ExoPlayer, so the old one is released first
                // to free its decoder and network resources.
                simpleExoPlayer.release();
                initializePlayer();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releases the player; a new one is built the next time onStart runs.
        simpleExoPlayer.release();
    }

    private void initializePlayer() {
        // Each call creates a fresh player and attaches it to the view; callers are responsible
        // for releasing the previous one.
        simpleExoPlayer = new ExoPlayer.Builder(this).setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(this.getApplicationContext())).setTrackSelector(new DefaultTrackSelector(this)).build();
        exoPlayerVideoDetail.setPlayer(simpleExoPlayer);
        MediaSource mediaSource = null;
        // checkForDownloaded also reassigns TempDownloadFile, downloadFileName and
        // picturePath as a side effect.
        if (checkForDownloaded()) {
            // Plays the already-unpacked template from disk, the output.mp4 file inside the folder
            // that checkForDownloaded found.
            mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this,
                            Util.getUserAgent(this, getPackageName())), new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(Uri.parse(picturePath+ File.separator + "output.mp4")));
        } else {
            // Streams the preview over the network through the process-wide SimpleCache, so a clip
            // that has already been fetched can be replayed from disk.
            CacheDataSource.Factory cache = new CacheDataSource.Factory().setCache(
                    DownloadCache.getInstance(this)).setUpstreamDataSourceFactory(
                    new DefaultDataSourceFactory(this, "MyVideoMakerApplication"));
            DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
            Uri mp4VideoUri = Uri.parse(videoObject.getVideoUrl());
            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();

            mediaSource = new ProgressiveMediaSource.Factory(cache, defaultExtractorsFactory)
                    .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).createMediaSource(MediaItem.fromUri(mp4VideoUri));
            this.cache = null;
        }
        simpleExoPlayer.setMediaSource(mediaSource);
        simpleExoPlayer.prepare();
        simpleExoPlayer.setPlayWhenReady(true);
        // Loops the preview indefinitely.
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        exoPlayerVideoDetail.hideController();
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
                // The player spinner is visible only while buffering. It is hidden (INVISIBLE, so
                // it keeps its layout space) in every other state.
                progressBarExoplayer.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (error != null && error.getMessage() != null) {
                    // Only connection failures show the Try again layout, and they are matched by
                    // message text. Other playback errors leave the screen unchanged.
                    if (error.getMessage().contains("Unable to connect")) {
                        exoPlayerVideoDetail.hideController();
                        layoutTryAgain.setVisibility(View.VISIBLE);
                    }
                }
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

    @Override
    public void onResume() {
        super.onResume();
        isClosed = false;
        isRunning = true;
        // A dialog that exists but is not showing means no download is in progress, so playback
        // resumes. While the dialog is showing, the player stays paused.
        if (mDialog != null && !mDialog.isShowing()) {
            startPlayer();
        } else if (isUnZipDone) {
            btnCreateVideo.setEnabled(true);
            picturePath = downloadFile.getPath();
            if (isDownloading) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                isDownloading = false;
                isUnZipDone = false;
            }
            MoveToNext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs before pausePlayer; isClosed is written only in onPause and onResume.
        isClosed = true;
        pausePlayer();
        isRunning = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reparses the template if onCreate had none yet, because initializePlayer dereferences
        // videoObject.
        if (videoObject == null && getIntent().getExtras() != null) {
            videoObject = new Gson().fromJson(getIntent().getStringExtra("video_object"), VideoModel.class);
        }
        // Paired with the release in onStop, so each visible period has its own player.
        initializePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        simpleExoPlayer.release();
    }

    public void pausePlayer() {
        simpleExoPlayer.setPlayWhenReady(false);
        // stop() drops the loaded media, which is why startPlayer must call prepare again before
        // playback can continue.
        simpleExoPlayer.stop();
    }

    private void startPlayer() {
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.prepare();
    }

    public void setDownloadDialog() {
        // Builds the download dialog only when a template exists; otherwise mDialog stays null.
        if (videoObject != null) {
            mDialog = new Dialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dailog_shortreel_videostatus_download);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by back press or outside taps; only the Cancel button
            // or the download code closes it.
            mDialog.setCancelable(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mDialog.getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            }

            TextView nameTextView = mDialog.findViewById(R.id.tv_effect_name);
            nameTextView.setText(videoObject.getImgTitle());

            circleProgressBar = mDialog.findViewById(R.id.custom_progress);
            // The bar is scaled 0 to 100 to match the percentage computed in the progress
            // listener.
            circleProgressBar.setMax(100);
            percentageTextView = mDialog.findViewById(R.id.per_txt);

            View btnCancel = mDialog.findViewById(R.id.bt_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDownloading = false;
                    // Cancels the request started in downloadFile, then resets the dialog and
                    // deletes the partial zip through InitDialog.
                    PRDownloader.cancel(downloadCount);
                    percentageTextView.setText("" + getResources().getString(R.string.downloading_text));
                    circleProgressBar.setProgress(0);
                    InitDialog();
                }
            });
        }
    }

    public void InitDialog() {
        // Acts only while the dialog is showing, so calling it again after the dialog is dismissed
        // does nothing. It also deletes downloadFile, which createVideo must already have set.
        if (mDialog != null && mDialog.isShowing()) {
            deleteFile();
            mDialog.dismiss();
            // Re-enables Create after 500 ms rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnCreateVideo.setEnabled(true);
                }
            }, 500L);
        }
    }

    private void createVideo() {
        // Offline taps only show a toast, and the Create button stays disabled.
        if (AppDirectories.isNetworkAvailable(this)) {
            downloadUrl = videoObject.getZipUrl();
            downloadUrl.split("/");
            downloadFileName = videoObject.getImgTitle() + ".zip";
            // Builds and creates filesDir/<zip_page_directory>/.Temp_Status_Video one level at a
            // time; mkdir creates a single level only, so the parent is made first.
            TempDownloadFile = new File(getFilesDir().getAbsolutePath() + File.separator + getResources().getString(R.string.zip_page_directory));
            if (!TempDownloadFile.exists()) {
                TempDownloadFile.mkdir();
            }
            TempDownloadFile = new File(TempDownloadFile, ".Temp_Status_Video");
            if (!TempDownloadFile.exists()) {
                TempDownloadFile.mkdir();
            }
            // The zip is saved as "<title>.zip" in the working folder. Unzipfile points to the
            // same path and is only used to test whether that zip already exists.
            downloadFile = new File(TempDownloadFile, downloadFileName);
            File Unzipfile = new File(TempDownloadFile, downloadFileName);
            if (Unzipfile.exists()) {
                unZipFilePath = Unzipfile.getPath();
                // A zip already on disk skips the download and goes straight to MoveToNext.
                MoveToNext();
            } else {
                // Preview playback stops while the download runs; onResume restarts it only when
                // the dialog is no longer showing.
                pausePlayer();
                downloadFile();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    public void downloadFile() {
        try {
            // The non-cancelable dialog is shown before the request starts, which also keeps the
            // user from starting a second download.
            mDialog.show();

            isDownloading = true;
            final DownloadRequest request = PRDownloader.download(downloadUrl, TempDownloadFile.getPath(), downloadFileName).build();
            request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                }
            });
            request.setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {

                }
            });
            request.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            request.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress downloadProgress) {
                    // Percentage is currentBytes*100/totalBytes in integer math; for example,
                    // 2,500,000 of 10,000,000 bytes gives 25.
                    long totalProgress = downloadProgress.currentBytes * 100L / downloadProgress.totalBytes;
                    percentageTextView.setText("" + getResources().getString(R.string.downloading_text) + " (" + totalProgress + " %)");
                    progressCount = (int) totalProgress;
                    circleProgressBar.setProgress(progressCount);
                }
            });
            // start returns the id used by the Cancel button; the listener drives the unpack step
            // or the error reset.
            downloadCount = request.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    try {
                        if (downloadFile != null) {
                            // Unpacks the zip into the same working folder it was downloaded to.
                            ExtractSelectFilesWithInputStream(downloadFile.getPath(), TempDownloadFile.getAbsolutePath());
                        } else {
                            // Re-enables Create after 3 seconds when there is nothing to unpack.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnCreateVideo.setEnabled(true);
                                }
                            }, 3000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnCreateVideo.setEnabled(true);
                            }
                        }, 3000L);
                        e.getLocalizedMessage();
                    }
                }

                @Override
                public void onError(Error errorInfo) {
                    // Shows the server's error message, then resets the progress display and, via
                    // InitDialog, deletes the partial zip and closes the dialog.
                    Toast.makeText(Activity_ShortReel_VideoStatusEdit.this, errorInfo.getServerErrorMessage(), Toast.LENGTH_SHORT).show();
                    percentageTextView.setText("" + getResources().getString(R.string.downloading_text));
                    circleProgressBar.setProgress(0);
                    InitDialog();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or starting the request gets the same reset as a download
            // error.
            percentageTextView.setText("" + getResources().getString(R.string.downloading_text));
            circleProgressBar.setProgress(0);
            InitDialog();
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * The first argument is the zip to read and the second is the folder to extract into. Any
     * exception stops extraction, leaves isUnZipDone false and the zip in place, and closes the
     * download dialog.
     */
    public void ExtractSelectFilesWithInputStream(String zipFilePath, String destinationFolder) {
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            // Encrypted archives are opened with the password string stored in AdConfig.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(AdConfig.LoadSecureString(Activity_ShortReel_VideoStatusEdit.this).toCharArray());
            }
            List fileheaders;
            if (zipFile.isValidZipFile()) {
                fileheaders = zipFile.getFileHeaders();
            } else {
                // An invalid archive yields no headers, so the loop extracts nothing but the
                // method still marks unpacking as done and continues.
                fileheaders = Collections.emptyList();
            }

            // Only entries that resolve inside the destination folder are extracted.
            String destinationPath = new File(destinationFolder).getCanonicalPath() + File.separator;
            for (int i = 0; i < fileheaders.size(); i++) {
                fileHeader = (FileHeader) fileheaders.get(i);
                String fileName = fileHeader.getFileName();
                File destinationFile = new File(destinationFolder + System.getProperty("file.separator") + fileName);

                // Entries such as "../x" canonicalize outside destinationPath and are skipped.
                if (destinationFile.getCanonicalPath().startsWith(destinationPath)) {
                    // Overwritten for every accepted entry, so it ends as the parent folder of the
                    // last extracted entry. MoveToNext later renames that folder to the template
                    // title.
                    rename = destinationFile.getParentFile().getAbsolutePath();
                    if (!destinationFile.getParentFile().exists()) {
                        // createDir throws when the folder cannot be made; the outer catch then
                        // aborts extraction.
                        createDir(destinationFile.getParentFile());
                    }
                    zipFile.extractFile(fileHeader, destinationFolder);
                }
            }
            isUnZipDone = true;
            // If the activity is paused, this step is skipped and isUnZipDone stays true, so
            // onResume runs the same steps later.
            if (isRunning) {
                btnCreateVideo.setEnabled(true);
                picturePath = downloadFile.getPath();
                if (isDownloading) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    isDownloading = false;
                    // Clearing both flags here stops onResume from repeating MoveToNext.
                    isUnZipDone = false;
                }
                MoveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDownloading = false;
            // On any extraction failure the dialog resets and Create is enabled again, but the
            // downloaded zip is kept.
            percentageTextView.setText("" + getResources().getString(R.string.downloading_text));
            circleProgressBar.setProgress(0);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            btnCreateVideo.setEnabled(true);
        }
    }

    private void createDir(File dir) {
        // Creates the whole missing path with mkdirs and turns a failure into a RuntimeException.
        File file = dir.exists() ? dir : null;
        if (file == null) {
            dir.getName();
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }
    }

    public void deleteFile() {
        boolean isDeleted;
        // Deletes the zip and, after each successful delete, starts a media scan of the files
        // directory.
        if (downloadFile.exists()) {
            isDeleted = downloadFile.delete();
            if (isDeleted) {
                callBroadCast();
            }
        }
        // If the file still exists after the first attempt, the delete is tried one more time.
        if (!downloadFile.exists()) {
            return;
        }
        isDeleted = downloadFile.delete();
        if (isDeleted) {
            callBroadCast();
        }
    }

    public void ad_dial() {
        // Cancelable spinner shown while the interstitial loads. It is stored in kProgressHUD so
        // each ad callback can dismiss it.
        KProgressHUD hud = new KProgressHUD(Activity_ShortReel_VideoStatusEdit.this);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setLabel(getResources().getString(R.string.ads_loading));
        hud.setCancellable(true);
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        hud.show();
        kProgressHUD = hud;
    }

    public void loadGoogleInterstitialAd() {
        String Interstetial_AdId = AdConfig.LoadInterstitialString(Activity_ShortReel_VideoStatusEdit.this);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();

        // Loads an interstitial with the ad unit id stored in AdConfig. Every outcome (dismissed,
        // failed to show or failed to load) routes by next_view, so the user reaches the next
        // screen or exits even without an ad.
        InterstitialAd.load(Activity_ShortReel_VideoStatusEdit.this, Interstetial_AdId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                // Keeps the loaded ad in the field; the lambda parameter shadows it, hence the
                // qualified access.
                Activity_ShortReel_VideoStatusEdit.this.mInterstitialAd = mInterstitialAd;

                if (Activity_ShortReel_VideoStatusEdit.this.mInterstitialAd != null) {
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                        kProgressHUD = null;
                    }
                    Activity_ShortReel_VideoStatusEdit.this.mInterstitialAd.show(Activity_ShortReel_VideoStatusEdit.this);
                }
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Activity_ShortReel_VideoStatusEdit.this.mInterstitialAd = null;
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }
                        // Same routing as the failure callbacks: 1 opens the progress screen with
                        // the template JSON, and 2 closes this activity.
                        if (next_view == 1) {
                            Intent intent = new Intent(Activity_ShortReel_VideoStatusEdit.this, Activity_ShortReel_VideoStatusProgress.class);
                            intent.putExtra("fromBackground", false);
                            intent.putExtra("video_object", new Gson().toJson(videoObject));
                            startActivity(intent);
                        } else if (next_view == 2) {
                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Activity_ShortReel_VideoStatusEdit.this.mInterstitialAd = null;
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                            kProgressHUD = null;
                        }
                        if (next_view == 1) {
                            Intent intent = new Intent(Activity_ShortReel_VideoStatusEdit.this, Activity_ShortReel_VideoStatusProgress.class);
                            intent.putExtra("fromBackground", false);
                            intent.putExtra("video_object", new Gson().toJson(videoObject));
                            startActivity(intent);
                        } else if (next_view == 2) {
                            finish();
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
                // Without this branch, a failed load would leave the user on this screen with no
                // ad and no navigation.
                mInterstitialAd = null;
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                    kProgressHUD = null;
                }
                if (next_view == 1) {
                    Intent intent = new Intent(Activity_ShortReel_VideoStatusEdit.this, Activity_ShortReel_VideoStatusProgress.class);
                    intent.putExtra("fromBackground", false);
                    intent.putExtra("video_object", new Gson().toJson(videoObject));
                    startActivity(intent);
                } else if (next_view == 2) {
                    finish();
                }
            }
        });
    }

    /**
     * Final step of the create flow: renames the unpacked folder to the template title, then
     * either shows an ad first or opens the progress screen directly.
     */
    public final void MoveToNext() {
        btnCreateVideo.setEnabled(true);
        try {
            // Give the extracted folder the template's title.
            if (!new File(TempDownloadFile.getAbsolutePath() + "/" + videoObject.getImgTitle()).exists()) {
                // Skipped if a folder with that title already exists. If rename was never set
                // because nothing was unpacked in this instance, the exception is swallowed by the
                // empty catch.
                new File(rename).renameTo(new File(TempDownloadFile.getAbsolutePath() + "/" + videoObject.getImgTitle()));
            }
        } catch (Exception e) {
        }
        // Set before the ad loads so the ad callbacks open the progress screen rather than
        // finishing.
        next_view = 1;
        if (ads_flag) {
            try {
                final int counter = AdConfig.LoadInterFreqPlusString(Activity_ShortReel_VideoStatusEdit.this);
                final int frequency = AdConfig.LoadInterFreqString(Activity_ShortReel_VideoStatusEdit.this);
                // Uses the same stored counter as onBackPressed, so back presses and create
                // actions share one ad cadence.
                if (counter % frequency == 0) {
                    AdConfig.SaveInterFreqPlusPref(counter - 1, Activity_ShortReel_VideoStatusEdit.this);
                    ad_dial();
                    loadGoogleInterstitialAd();
                } else {
                    if (counter - 1 == 0) {
                        AdConfig.SaveInterFreqPlusPref(frequency, Activity_ShortReel_VideoStatusEdit.this);
                    } else {
                        AdConfig.SaveInterFreqPlusPref(counter - 1, Activity_ShortReel_VideoStatusEdit.this);
                    }
                    Intent intent = new Intent(Activity_ShortReel_VideoStatusEdit.this, Activity_ShortReel_VideoStatusProgress.class);
                    // fromBackground is false and the template travels as Gson JSON, the same form
                    // this activity received it in.
                    intent.putExtra("fromBackground", false);
                    intent.putExtra("video_object", new Gson().toJson(videoObject));
                    startActivity(intent);
                }
            } catch (Exception ignored) {

            }
        } else {
            Intent intent = new Intent(Activity_ShortReel_VideoStatusEdit.this, Activity_ShortReel_VideoStatusProgress.class);
            intent.putExtra("fromBackground", false);
            intent.putExtra("video_object", new Gson().toJson(videoObject));
            startActivity(intent);
        }
    }

    public void callBroadCast() {
        // Scans the whole files directory, not the deleted zip's path, and ignores the result.
        MediaScannerConnection.scanFile(this, new String[]{getFilesDir().getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Returns true only when a folder named after the template title exists under
     * .Temp_Status_Video. It never creates folders. It overwrites downloadUrl, downloadFileName,
     * TempDownloadFile and picturePath, which createVideo also uses.
     */
    public boolean checkForDownloaded() {
        downloadUrl = videoObject.getZipUrl();
        downloadUrl.split("/");
        // Uses the bare title without ".zip", matching the folder name MoveToNext gives the
        // unpacked template.
        downloadFileName = videoObject.getImgTitle();
        TempDownloadFile = new File(getFilesDir().getAbsolutePath() + File.separator + getResources().getString(R.string.zip_page_directory));
        if (!TempDownloadFile.exists()) {
            return false;
        }
        TempDownloadFile = new File(TempDownloadFile, ".Temp_Status_Video");
        if (!TempDownloadFile.exists()) {
            return false;
        }
        File downloadedFolder = new File(TempDownloadFile, downloadFileName);
        File UnzipExistfile = new File(TempDownloadFile, downloadFileName.split(".zip")[0]);
        // Besides existing, the entry must report a non-zero length to count as downloaded.
        if (UnzipExistfile.exists() && UnzipExistfile.length() > 0) {
            picturePath = UnzipExistfile.getPath();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds one process-wide SimpleCache under cacheDir/exoCache. ExoPlayer does not allow two
     * SimpleCache instances on the same folder, so every player here shares this one.
     */
    public static final class DownloadCache {
        private static SimpleCache sDownloadCache;

        public static SimpleCache getInstance(Context context) {
            // Created lazily on first use. NoOpCacheEvictor never removes entries, so the cache
            // folder only grows.
            if (sDownloadCache == null) {
                sDownloadCache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new NoOpCacheEvictor());
            }
            return sDownloadCache;
        }
    }
}
