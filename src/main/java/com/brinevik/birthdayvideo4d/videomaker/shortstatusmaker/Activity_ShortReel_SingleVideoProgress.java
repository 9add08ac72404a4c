/*
 * Renders a short video in three FFmpeg runs, each started from the success callback of the one
 * before, and then opens the share screen. joinAudio writes a concat list that repeats the chosen
 * track and joins it into temp audio.mp3. createVideo then lays the second input over the looped
 * photo with that audio for AppDirectories.videoSecond seconds, and a second pass draws the border
 * image over the result into the output folder. Statistics callbacks from each pass set the shared
 * progressPercent and the circle and label. The cancel button stops the run whose id was stored
 * last in executionId, and a ten second timer can show a retry button that starts again from
 * joinAudio.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.RtlUtils;
import app.util.StringHelper;

/**
 * The lint suppression covers the static fields below that hold the activity and two of its views.
 */
@SuppressLint("StaticFieldLeak")
public class Activity_ShortReel_SingleVideoProgress extends AppCompatActivity {
    /**
     * Set to this instance in onCreate; being static, it holds whichever instance ran onCreate
     * last.
     */
    public static Activity activity;
    /**
     * Set to 1 when the countdown started by startTimer finishes.
     */
    int take_time = 0;
    /**
     * Bound in onCreate together with circleProgressView1; each UI-thread update checks this label
     * for null before it touches either view.
     */
    public static TextView tvPercentage;
    public static ProgressBar circleProgressView1;
    /**
     * Path of the final bordered video. It stays empty until the first pass succeeds, and the
     * cancel handler relies on that to skip deleting it.
     */
    String videoPath = "";
    /**
     * First-pass output inside temp_video. It is the input of the second pass and is removed along
     * with the rest of temp_video once that pass succeeds.
     */
    public String videoPath_final;
    ImageView img_cancel;
    public Activity_ShortReel_AppSystem application;
    public AppPrefs prefs;
    private CountDownTimer cTimer = null;
    /**
     * First-pass argument list, set in createVideo only when videoSecond is 10, 15, 20 or 30; any
     * other value leaves the previous array in place.
     */
    public String[] firstcmd;
    File dir_fileTemp;
    File fileTempPath;
    File borderFile;
    boolean ads_flag;
    SharedPreferences pref;
    LinearLayout ads_banner;
    /**
     * fileOutput is the output folder; fileDelPath, fileTemp and fileframe are only resolved for
     * the cleanup after the second pass.
     */
    File fileOutput, fileDelPath, fileTemp, fileframe;
    Button btn_try_again;
    /**
     * Concat list file, temp audio.txt, which joinAudio rebuilds and the concat run reads.
     */
    File audioIp;
    String local_strvideopath;
    /**
     * Joined track, temp audio.mp3. joinAudio assigns it and createVideo reads it as input 2, so
     * createVideo needs joinAudio to have run on this instance first.
     */
    public File  audioFile;

     public void onBackPressed() {
        // Back navigation is disabled while the video is being rendered.
    }

    /**
     * Sets the layout direction and locale, loads the native ad when enabled, binds the views and
     * starts the render chain at once with joinAudio.
     */
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = getWindow();
            View view = window.getDecorView();
            if (RtlUtils.isRTL()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_singlevideoprogress);
        activity = this;

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The ad is shown unless the stored flag is false; a missing key counts as true.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            // Any exception while placing the native ad is swallowed, so the render below still
            // starts.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                RelativeLayout rel_main = findViewById(R.id.rel_native);
                ViewGroup fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
                ShimmerFrameLayout shimmer_container = findViewById(R.id.shimmer_view_container);
                shimmer_container.setVisibility(View.VISIBLE);
                shimmer_container.startShimmer();
                AdsDisplayHelper.showNativeAds(this,rel_main,fl_adplaceholder,shimmer_container, AdConfig.LoadNativeString(this));
            } catch (Exception e) {
            }

        } else {
            ads_banner.setVisibility(View.GONE);
        }

        application = Activity_ShortReel_AppSystem.getInstance();

        tvPercentage =  findViewById(R.id.tvPercentage);
        circleProgressView1 =  findViewById(R.id.circleView);
        img_cancel =  findViewById(R.id.img_cancel);
        btn_try_again =  findViewById(R.id.btn_try_again);
        // Runs after the views are bound, because joinAudio first resets the circle and the label
        // to 0.
        joinAudio();
        // Cancel removes whatever output exists so far, stops the timer and the active FFmpeg run,
        // and closes the screen. Exceptions are swallowed.
        img_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    circleProgressView1.setProgress(0);
                    // Deletes the first-pass file if a path has been assigned.
                    if (videoPath_final != null && !videoPath_final.toString().equalsIgnoreCase("")) {
                        File oldfile = new File(videoPath_final);
                        if (oldfile.exists()) {
                            oldfile.delete();
                        }
                    }
                    // videoPath is still empty before the first pass succeeds, so this step does
                    // nothing that early.
                    if (!videoPath.toString().equalsIgnoreCase("")) {
                        File oldfile = new File(videoPath);
                        if (oldfile.exists()) {
                            oldfile.delete();
                        }
                    }
                    cancelTimer();
                    // Cancels the run whose id is in executionId. Each stage overwrites that id
                    // when it starts, so this targets the most recently started stage.
                    Config.nativeFFmpegCancel(executionId);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        // Retry hides itself and starts over from joinAudio, which rebuilds the concat list and
        // the joined track from scratch.
        btn_try_again.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btn_try_again.setVisibility(View.GONE);
                joinAudio();
            }
        });
    }

    /**
     * Runs the first pass on a background thread and, when it succeeds, the second pass. The timer
     * is started here and cancelled only after the second pass succeeds.
     */
    private void createVideo() {
        startTimer();
        File musicFile = new File(application.getMusicData().track_data);

        // On API 30 and above each folder comes from the context-based directory call, and below
        // it from the path-only one; the same split repeats for every folder in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fileTempPath = new File(AppDirectories.getDirectoryV30(this, "temp_video"));
        }else {
            fileTempPath = new File(AppDirectories.getDirectory("temp_video"));
        }

        // mkdir creates only the last folder level, so the parent must already exist.
        if (!fileTempPath.exists()) {
            fileTempPath.mkdir();
        }
        // Names the intermediate file video_ plus the current time to the second.
        videoPath_final = new File(fileTempPath, getVideoName()).getAbsolutePath();

      // Input 0 is the selected photo looped, input 1 is zipPath looped at 20 frames per second,
      // and input 2 is the joined audio. The overlay puts input 1 on input 0, and the result is
      // mapped with the audio of input 2. Both image inputs loop without end, so -t is what stops
      // the output, at the chosen number of seconds; -y overwrites an existing file.
      if (AppDirectories.videoSecond == 10) {
            firstcmd = new String[]{
                    "-loop", "1", "-i", AppDirectories.selectedPhotoPath, "-loop", "1", "-framerate", "20",
                    "-i", AppDirectories.zipPath,  "-i",audioFile.getAbsolutePath(),
                    "-filter_complex", "overlay=shortest=1[final_video]", "-y",

                    "-map", "[final_video]",  "-map", "2:a",
                    "-t", "10", "-preset", "ultrafast", videoPath_final
            };

        } else if (AppDirectories.videoSecond == 15) {

            firstcmd = new String[]{
                    "-loop", "1", "-i", AppDirectories.selectedPhotoPath, "-loop", "1", "-framerate", "20",
                    "-i", AppDirectories.zipPath,  "-i",audioFile.getAbsolutePath(),
                    "-filter_complex", "overlay=shortest=1[final_video]", "-y",

                    "-map", "[final_video]",  "-map", "2:a",
                    "-t", "15", "-preset", "ultrafast", videoPath_final
            };
        } else if (AppDirectories.videoSecond == 20) {
            firstcmd = new String[]{
                    "-loop", "1", "-i", AppDirectories.selectedPhotoPath, "-loop", "1", "-framerate", "20",
                    "-i", AppDirectories.zipPath,  "-i",audioFile.getAbsolutePath(),
                    "-filter_complex", "overlay=shortest=1[final_video]", "-y",

                    "-map", "[final_video]",  "-map", "2:a",
                    "-t", "20", "-preset", "ultrafast", videoPath_final
            };

        } else if (AppDirectories.videoSecond == 30) {
            firstcmd = new String[]{
                    "-loop", "1", "-i", AppDirectories.selectedPhotoPath, "-loop", "1", "-framerate", "20",
                    "-i", AppDirectories.zipPath,  "-i",audioFile.getAbsolutePath(),
                    "-filter_complex", "overlay=shortest=1[final_video]", "-y",

                    "-map", "[final_video]",  "-map", "2:a",
                    "-t", "30", "-preset", "ultrafast", videoPath_final
            };
        }

        // FFmpeg is set up and started off the UI thread, and progress updates are posted back
        // through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The callback is set on Config statically rather than per run; the second pass
                // sets its own before starting.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        // Readings with no elapsed time are skipped, so the bar does not drop back
                        // to 0 between readings.
                        if (statistics != null && statistics.getTime() > 0) {
                            updateProgressDialog(statistics);
                        }
                    }
                });

                // The id is kept so the cancel button can stop this pass.
                executionId = FFmpeg.executeAsync(firstcmd, new ExecuteCallback() {
                    @Override
                    public void apply(long id, int returnCode) {

                        // Only success continues to the second pass; any other return code leaves
                        // the screen as it is.
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {

                                // Resets the views to 0 so the second pass shows its own progress
                                // from the start. progressPercent itself is not reset here.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (tvPercentage != null) {
                                            circleProgressView1.setProgress(0);
                                            tvPercentage.setText("0%");
                                        }
                                    }
                                });

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    fileOutput = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_SingleVideoProgress.this, "Birthday_ShortReel_Maker"));
                                }else {
                                    fileOutput = new File(AppDirectories.getDirectory("Birthday_ShortReel_Maker"));
                                }

                                if (!fileOutput.exists()) {
                                    fileOutput.mkdirs();
                                    fileOutput.mkdir();
                                }
                                // The final name uses the same pattern as getVideoName, with
                                // English month abbreviations, but the file goes in the output
                                // folder instead of temp_video.
                                StringBuilder concat = StringHelper.concat(
                                        "video_",
                                        new SimpleDateFormat(
                                                "yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH)
                                                .format(new Date()),
                                        ".mp4");
                                File fileOutput1 = new File(fileOutput, concat.toString());
                                videoPath = fileOutput1.getAbsolutePath();
                                // Border image the second pass draws on; it is deleted after
                                // success.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    borderFile= new File(AppDirectories.getDirectoryV30(Activity_ShortReel_SingleVideoProgress.this, "temp"), "shortreelborder.png");
                                }
                                else {
                                    borderFile = new File(AppDirectories.getDirectory("temp"), "shortreelborder.png");
                                }
                                StringBuilder stringBuilder1 = new StringBuilder();

                                // The movie source loads the border image, and scale2ref sizes it
                                // to the video frame (iw:ih of input 0) before setsar=1. Because
                                // the border then matches the frame, main_h-overlay_h is 0 and it
                                // is placed at x 1, y -1. The enable expression hides it for t
                                // between the length and 210.
                                stringBuilder1.append("movie=");
                                stringBuilder1.append(borderFile.getAbsolutePath());
                                stringBuilder1.append("[watermark];[watermark][0]scale2ref=iw:ih[wm][v];[wm]setsar=1[logo];[v][logo] overlay=1:main_h-overlay_h-1:enable=not(between'(t,");
                                // Only the four supported lengths put a start into the between
                                // call. For 15 the tail reads between'(t,15,210)', so the border
                                // shows while t is below 15, which covers the whole 15 second
                                // clip.
                                if (AppDirectories.videoSecond == 10) {
                                    stringBuilder1.append(10);
                                } else if (AppDirectories.videoSecond == 15) {
                                    stringBuilder1.append(15);
                                } else if (AppDirectories.videoSecond == 20) {
                                    stringBuilder1.append(20);
                                } else if (AppDirectories.videoSecond == 30) {
                                    stringBuilder1.append(30);
                                }
                                stringBuilder1.append(",210)') ");
                                String value = stringBuilder1.toString();

                                // Re-encodes the first-pass file with libx264 at CRF 24 and
                                // applies the border graph, writing to the timestamped output
                                // path.
                                final String[] command2 = new String[]{"-i", videoPath_final, "-filter_complex", value, "-c:v", "libx264", "-crf", "24", "-preset", "ultrafast", fileOutput1.getAbsolutePath()};

                                // Second pass: overlay the border frame on the rendered video
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Config.enableStatisticsCallback(new StatisticsCallback() {
                                            public void apply(Statistics statistics) {
                                                if (statistics != null && statistics.getTime() > 0) {
                                                    updateProgressDialog(statistics);
                                                }
                                            }
                                        });

                                        executionId = FFmpeg.executeAsync(command2, new ExecuteCallback()
                                        {
                                            @Override
                                            public void apply(long executionId, int returnCode1) {
                                                // On success the temp files are cleared, shared
                                                // frame and overlay state is reset, and the share
                                                // screen opens; a failed second pass does nothing
                                                // here.
                                                if (returnCode1 == Config.RETURN_CODE_SUCCESS) {
                                                    // Stopping the timer here keeps the retry button
                                                    // from appearing over a finished render.
                                                    cancelTimer();

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        fileDelPath = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_SingleVideoProgress.this, "temp_video"));
                                                    }
                                                    else {
                                                        fileDelPath = new File(AppDirectories.getDirectory("temp_video"));
                                                    }

                                                    // Clears every file in temp_video, including the
                                                    // first-pass file this pass just read.
                                                    if (fileDelPath.exists()) {
                                                        for (File file : fileDelPath.listFiles()) {
                                                            file.delete();
                                                        }
                                                    }

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        fileframe = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_SingleVideoProgress.this, "temp"), "shortreelborder.png");
                                                    }
                                                    else {
                                                        fileframe = new File(AppDirectories.getDirectory("temp"), "shortreelborder.png");
                                                    }

                                                    if (fileframe.exists()) {
                                                        fileframe.delete();
                                                    }

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        fileTemp = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_SingleVideoProgress.this, "temp"));
                                                    }
                                                    else {
                                                        fileTemp = new File(AppDirectories.getDirectory("temp"));
                                                    }

                                                    // Both the external temp folder and the app-files
                                                    // temp folder are removed, along with audio.txt and
                                                    // audio.mp3 inside them.
                                                    FileUtils.deleteTempDir(fileTemp);

                                                    dir_fileTemp = new File(AppDirectories.getFileDirectory(Activity_ShortReel_SingleVideoProgress.this, "temp"));

                                                    FileUtils.deleteTempDir(dir_fileTemp);
                                                    // -1 is written to both the frame and the overlay
                                                    // selection on the shared application object.
                                                    application.setFrame(-1);
                                                    application.setOverlay(-1);

//                                                   creating share intent and refresh media gallery

                                                    application.isFromSdCardAudio = false;
                                                    // Asks the media scanner to index the new file so it
                                                    // appears in the gallery; nothing is done when the
                                                    // scan completes.
                                                    local_strvideopath = fileOutput1.getAbsolutePath();
                                                    MediaScannerConnection.scanFile(Activity_ShortReel_SingleVideoProgress.this, new String[]{fileOutput1.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                        @Override
                                                        public void onScanCompleted(String path, Uri uri) {

                                                        }
                                                    });

                                                    // The share screen receives the final path in
                                                    // EXTRA_TEXT.
                                                    Intent intentVideo = new Intent(Activity_ShortReel_SingleVideoProgress.this,  Activity_ShortReel_ShareVideo.class);
                                                    intentVideo.putExtra(Intent.EXTRA_TEXT, fileOutput1.getAbsolutePath());
                                                    startActivity(intentVideo);
                                                }

                                            }
                                        });
                                    }

                                    // Same calculation as the outer updateProgressDialog; the
                                    // callback above calls this copy because it is the nearest
                                    // enclosing one. Both copies write the activity's
                                    // totalVideoDuration and progressPercent.
                                    public void updateProgressDialog(Statistics statistics) {
                                        // Only the four supported lengths change
                                        // totalVideoDuration; any other value keeps the last one,
                                        // which starts at 15.
                                        if (AppDirectories.videoSecond == 10) {
                                            totalVideoDuration = 10;
                                        }  else if (AppDirectories.videoSecond == 15) {
                                            totalVideoDuration = 15;
                                        } else if (AppDirectories.videoSecond == 20) {
                                            totalVideoDuration = 20;
                                        } else if (AppDirectories.videoSecond == 30) {
                                            totalVideoDuration = 30;
                                        }

                                        // Gives the percent of the target length, with
                                        // statistics.getTime() in milliseconds and integer division.
                                        // For example, 7500 ms into a 15 s video gives 750000 /
                                        // 15000 = 50. Readings above 100 are dropped, so the bar
                                        // never goes past full.
                                        progressPercent = (statistics.getTime() * 100) / ((int) (totalVideoDuration * 1000.0f));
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
                                }).start();
                            }
                    }
                });
            }

            // Turns the elapsed time of the first pass into a percent of the target length and
            // posts it to the circle and label.
            public void updateProgressDialog(Statistics statistics) {

                if (AppDirectories.videoSecond == 10) {
                    totalVideoDuration = 10;
                }  else if (AppDirectories.videoSecond == 15) {
                    totalVideoDuration = 15;
                } else if (AppDirectories.videoSecond == 20) {
                    totalVideoDuration = 20;
                } else if (AppDirectories.videoSecond == 30) {
                    totalVideoDuration = 30;
                }

                // Same integer formula as the second pass, so each pass fills the bar from 0 to
                // 100 over the target length.
                progressPercent = (statistics.getTime() * 100) / ((int) (totalVideoDuration * 1000.0f));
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
        }).start();

    }

    /**
     * Target length in seconds. It starts at 15 and changes only in the updateProgressDialog
     * copies, so the first joinAudio of an instance sizes the track list for 15 seconds whatever
     * videoSecond is.
     */
    int totalVideoDuration = 15;
    /**
     * Last accepted percent, written on FFmpeg callback threads and read by the timer. Resets to 0
     * change only the views, so this field keeps its last value.
     */
    int progressPercent;

     public void onResume() {
        super.onResume();
    }


     public void onPause() {
        super.onPause();
    }


    /**
     * Appends one line to temp audio.txt. It resolves the folder by API level and falls back to
     * the app-files temp folder if that lookup throws, creating the file when it is missing.
     */
    public void appendAudioLog(String s) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                logFileAudio = new File(AppDirectories.getDirectoryV30(this, "temp"), "audio.txt");
            }
            else {
                logFileAudio = new File(AppDirectories.getDirectory("temp"), "audio.txt");
            }
        } catch (Exception e) {
            logFileAudio = new File(AppDirectories.getFileDirectory(this, "temp"), "audio.txt");
        }
        if (!logFileAudio.exists()) {
            try {
                logFileAudio.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        try {
            // FileWriter is opened in append mode, so each call adds one line after the existing
            // ones; the writer is closed after every line.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFileAudio, true));
            buf.append(s);
            buf.newLine();
            buf.close();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    File logFileAudio;

    /**
     * Starts a ten second countdown that ticks each second. Ticks do nothing, and only onFinish
     * acts.
     */
    public void startTimer() {
        this.cTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long j) {
            }

            public void onFinish() {
                take_time = 1;
                // The retry button appears only when the percent is 0 or 100. While a pass is reporting
                // a value in between, it stays hidden.
                if (progressPercent == 0 || progressPercent == 100) {
                    btn_try_again.setVisibility(View.VISIBLE);
                } else {
                    btn_try_again.setVisibility(View.GONE);
                }
            }
        }.start();
    }

     /**
      * Null-safe, so it can run before startTimer has ever created a timer.
      */
     public void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
        }
    }


    /**
     * Builds the audio track for the video and then hands over to createVideo. It resets the
     * views, clears the old list and track, writes a fresh concat list and joins it with FFmpeg.
     */
    public void  joinAudio() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tvPercentage != null) {
                    circleProgressView1.setProgress(0);
                    tvPercentage.setText("0%");
                }
            }
        });

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                audioIp = new File(AppDirectories.getDirectoryV30(this, "temp"), "audio.txt");
                audioFile = new File(AppDirectories.getDirectoryV30(this, "temp"), "audio.mp3");
            }else {
                audioIp = new File(AppDirectories.getDirectory("temp"), "audio.txt");
                audioFile = new File(AppDirectories.getDirectory("temp"), "audio.mp3");
            }
        } catch (Exception e) {
            audioIp = new File(AppDirectories.getFileDirectory(this, "temp"), "audio.txt");
            audioFile = new File(AppDirectories.getFileDirectory(this, "temp"), "audio.mp3");

        }
        // Both files are deleted first because appendAudioLog appends; otherwise a retry would add
        // its entries after the old list.
        audioFile.delete();
        audioIp.delete();

        // Repeat the track in the concat list until it covers the video length
        int i = 0;
        while (true) {
            try {
                // A quote in the path is written as '\'' so that the concat list reads it.
                appendAudioLog(String.format("file '%s'", new Object[]{application.getMusicData().track_data.replace("'", "'\\''")}));
                // Stops once track_duration * i reaches totalVideoDuration * 10000. The entry is
                // written before this check, so the list ends up with i + 1 entries. With the
                // default of 15 and a track_duration of 60000, 150000 is first reached at i = 3,
                // which gives 4 entries. A track of unknown length (0) is listed once.
                if (application.getMusicData().track_duration <= 0 || totalVideoDuration * 10000.0f <= application.getMusicData().track_duration * i) {
                    break;
                }
                i++;
            } catch (Exception e2) {
                e2.printStackTrace();
                break;
            }
        }

        // -safe 0 lets the concat demuxer read the absolute paths in the list, and -c copy joins
        // the repeats without re-encoding. The id replaces the previous one so cancel reaches this
        // run.
        executionId = FFmpeg.executeAsync(new String[]{"-f", "concat", "-safe", "0", "-i", audioIp.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath()}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {

                // createVideo runs on the FFmpeg callback thread only after a successful join; on
                // any other code nothing follows.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {

                    createVideo();
                }
            }
        });
    }

    /**
     * Id of the most recently started FFmpeg run, overwritten by each stage and passed to the
     * cancel call.
     */
    long executionId;

    /**
     * Starts the video passes directly on the given instance, skipping joinAudio, so that
     * instance's audioFile must already be assigned.
     */
    public static void startVideoCreation(Activity_ShortReel_SingleVideoProgress frameprogress) {
        frameprogress.createVideo();
    }


    /**
     * Returns video_ plus the current time to the second with English month abbreviations, ending
     * in .mp4.
     */
    public String getVideoName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }



     /**
      * Cancelling the timer here stops its onFinish from touching the retry button after the
      * screen is destroyed.
      */
     public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
}
