/*
 * Turns the selected images and music into one video while showing progress. onCreate sizes the
 * video from the shared app state and calls joinAudio, which writes an FFmpeg concat list that
 * repeats the music track long enough and joins it into one audio file. When that run succeeds,
 * createVideo waits for the image service's flag, lists the frames and runs a second FFmpeg pass
 * that overlays the border and adds the audio into a time-stamped mp4. FFmpeg statistics drive the
 * percentage view. On success the temp files and shared selection are cleared and the share screen
 * opens.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.service_shortreel_folder.Create_Img_Service;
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

@SuppressLint("StaticFieldLeak")
public class Activity_ShortReel_MultiVideoProgress  extends AppCompatActivity {
    /**
     * Argument list for the video pass, built in createVideo just before the worker thread hands
     * it to FFmpeg.
     */
    public String[] inputCode;
    private Activity_ShortReel_AppSystem application;
    /**
     * Set only by startTimer, so it stays null until frames are ready; cancelTimer checks for
     * null.
     */
    private CountDownTimer cTimer = null;
    LinearLayout ads_banner;
    public AppPrefs prefs;
    boolean ads_flag;
    int take_time = 0;
    SharedPreferences pref;
    Button btn_try_again;
    File logFileAudio;
    File dir_fileTemp;
    File fileTemp;
    File FrameFile;
    File logFile;
    File outputFolder;
    File log_file;
    /**
     * Written from the FFmpeg statistics callback, then read on the UI thread and by the timer's
     * onFinish.
     */
    int progressPercent;
    File audio_ip;
    private File audio_file;
    File fileframe;
    /**
     * Static, so the statistics callback and joinAudio reach it through the class; it is
     * null-checked before each use.
     */
    public static TextView tvPercentage;
    ImageView img_cancel;
    public static ProgressBar circleProgressView1;
    /**
     * Target length in seconds, used for the audio repeat count, the -t trim and the progress
     * divisor.
     */
    private float totalSeconds;
    /**
     * Holds the id of whichever FFmpeg run started last: the audio join first, then the video
     * pass. Cancel therefore stops the run in progress.
     */
    long executionId;
    /**
     * Null until createVideo picks the output name, so a cancel before that deletes nothing.
     */
    String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout direction from RtlUtils is applied only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        prefs = new AppPrefs(this);
        // The locale is set before setContentView, so the layout inflated next uses it.
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_MultiVideoProgress.this);
        setContentView(R.layout.activity_shortreel_multivideoprogress);



        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are on when the preference was never written.
        ads_flag = (pref.getBoolean(AppConstants.isActive_Ads, true));
        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            // Any failure while setting up the native ad is swallowed, and the banner stays
            // visible.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                RelativeLayout rel_native = findViewById(R.id.rel_native);
                ViewGroup fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
                ShimmerFrameLayout shimmer = findViewById(R.id.shimmer_view_container);
                shimmer.setVisibility(View.VISIBLE);
                shimmer.startShimmer();
                AdsDisplayHelper.showNativeAds(Activity_ShortReel_MultiVideoProgress.this, rel_native, fl_adplaceholder, shimmer,  AdConfig.LoadNativeString(Activity_ShortReel_MultiVideoProgress.this));
            } catch (Exception e) {
            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }

        application = Activity_ShortReel_AppSystem.getInstance();
        bindView();
        // Seconds per image times image count, minus one after the multiply. For example, 3 s and
        // 10 images gives 29.
        totalSeconds = application.getSecond() * application.getArrayFiles().size() - 1;
        // joinAudio returns at once because FFmpeg runs asynchronously. The rest of the chain,
        // createVideo, is started from its callback.
        joinAudio();

        // Cancel resets the bar, deletes a partly written output if a path exists, stops the
        // timer, cancels the current FFmpeg run and closes the screen.
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                circleProgressView1.setProgress(0);
                if (videoPath != null && !videoPath.toString().equalsIgnoreCase("")) {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                cancelTimer();
                Config.nativeFFmpegCancel(executionId);
                finish();
            }
        });

        // Retry restarts from the audio join, which deletes and rebuilds both the list and the
        // joined audio.
        btn_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_try_again.setVisibility(View.GONE);
                retryJoinAudio(Activity_ShortReel_MultiVideoProgress.this);

            }
        });
    }

    /**
     * Must run before joinAudio and the listeners, since they use these views.
     */
    private void bindView() {
        tvPercentage = findViewById(R.id.tvPercentage);
        circleProgressView1 = findViewById(R.id.circleView);
        img_cancel = findViewById(R.id.img_cancel);
        btn_try_again = findViewById(R.id.btn_try_again);
    }
    /**
     * Static access to the app singleton captured in onCreate. The FFmpeg callbacks use it.
     */
    public static Activity_ShortReel_AppSystem getAppSystem(Activity_ShortReel_MultiVideoProgress activity_ShortReel_MultiVideoProgress) {
        return activity_ShortReel_MultiVideoProgress.application;
    }
    /**
     * Runs on the main thread, first from the audio callback and then from its own 200 ms
     * re-posts. The encode runs in FFmpeg's async execution, started from a new thread.
     */
    private void createVideo() {
        // wait until the image service has written all frames, looking again every 200 ms without
        // holding the main thread, so that the screen stays responsive and a cancel ends the wait
        if (!Create_Img_Service.isImageComplate) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        createVideo();
                    }
                }
            }, 200);
            return;
        }
        // The 10 s retry timer starts only once frames are ready, so time spent waiting does not
        // count.
        startTimer();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // On Android 11 and later the folder comes from the context-based helper, and
            // otherwise from the path-only one.
            outputFolder = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this,"Birthday_ShortReel_Maker"));
        }else{
            outputFolder = new File(AppDirectories.getDirectory("Birthday_ShortReel_Maker"));
        }

        // mkdir creates only the last folder level and returns false if a parent is missing.
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        File mediaFile = new File(outputFolder, getVideoName());
        videoPath = mediaFile.getAbsolutePath();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            log_file = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this,"temp"), "video.txt");
            log_file = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this,"temp"), "video.txt");
        }else{
            log_file = new File(AppDirectories.getDirectory("temp"), "video.txt");
            log_file = new File(AppDirectories.getDirectory("temp"), "video.txt");
        }
        // The list is deleted first because appendVideoLog only appends, so entries from an
        // earlier run would otherwise stay.
        log_file.delete();
        // Each image becomes a concat entry, in the order held by videoImages.
        for (int i = 0; i < application.videoImages.size(); i++) {
            appendVideoLog(String.format("file '%s'", application.videoImages.get(i)));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            FrameFile = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this,"temp"), "shortreelborder.png");
        }else{
            FrameFile = new File(AppDirectories.getDirectory("temp"), "shortreelborder.png");
        }
        // Both -r values equal 30 divided by seconds per image, so 3 s gives "10.0". Input 0 is
        // the image list, input 1 is the border, which is overlaid at the top-left corner, and
        // input 2 is the audio built by joinAudio. -t cuts the result to totalSeconds.
        inputCode = new String[]{"-r", String.valueOf((float)30 / application.getSecond()), "-f", "concat", "-safe", "0", "-i", log_file.getAbsolutePath(), "-i", FrameFile.getAbsolutePath(), "-i", audio_file.getAbsolutePath(), "-filter_complex", "overlay= 0:0", "-strict", "experimental", "-r", String.valueOf((float)30 / application.getSecond()), "-t", String.valueOf(totalSeconds), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", videoPath};
        // The thread only registers the callback and starts the async run, then ends.
        Thread runner = new Thread(new Runnable() {
            @Override
            public void run() {
                // The statistics callback is registered through Config, not per run. Reports with
                // time 0 are skipped, so the first shown value is above zero.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {
                        if (newStatistics != null && newStatistics.getTime() > 0) {
                            updateProgressDialog(newStatistics);
                        }
                    }
                });

                // This replaces the audio run's id, so cancel now targets the video pass.
                executionId = FFmpeg.executeAsync(inputCode, new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {

                        // Only success is handled here. Other return codes leave the screen as it
                        // is, and the timer decides whether retry shows.
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            cancelTimer();
                            // Clears the shared selection before the temp files it points to are
                            // removed.
                            getAppSystem(Activity_ShortReel_MultiVideoProgress.this).clearAllSelection();
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                fileframe = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this,"temp"), "shortreelborder.png");
                            }else{
                                fileframe = new File(AppDirectories.getDirectory("temp"), "shortreelborder.png");
                            }
                            // The border image is deleted on its own before the temp folders are
                            // cleared.
                            if (fileframe.exists()) {
                                fileframe.delete();
                            }
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                // The image_input folder is emptied, then the temp folders under
                                // both the storage root and the app's file directory are removed.
                                FileUtils.deleteFileInDir(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this,"image_input"));
                                fileTemp = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this,"temp"));
                            }else{
                                FileUtils.deleteFileInDir(AppDirectories.getDirectory( "image_input"));
                                fileTemp = new File(AppDirectories.getDirectory("temp"));

                            }
                            FileUtils.deleteTempDir(fileTemp);
                            dir_fileTemp = new File(AppDirectories.getFileDirectory(Activity_ShortReel_MultiVideoProgress.this, "temp"));
                            FileUtils.deleteTempDir(dir_fileTemp);
                            // Resets the shared frame to -1 and clears the sd-card audio flag, so
                            // the next project starts fresh.
                            getAppSystem(Activity_ShortReel_MultiVideoProgress.this).setFrame(-1);
                            getAppSystem(Activity_ShortReel_MultiVideoProgress.this).isFromSdCardAudio = false;
                            // The media scanner is asked to index the new mp4; its completion
                            // callback does nothing.
                            MediaScannerConnection.scanFile(Activity_ShortReel_MultiVideoProgress.this, new String[]{videoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String s, Uri uri) {

                                }
                            });
                            Intent intent = new Intent(Activity_ShortReel_MultiVideoProgress.this, Activity_ShortReel_ShareVideo.class);
                            // The share screen gets the output path as EXTRA_TEXT. This screen is
                            // not finished here.
                            intent.putExtra(Intent.EXTRA_TEXT, videoPath);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                });
            }

            public void updateProgressDialog(final Statistics statistics) {
                // Converts elapsed encode time in ms to a percentage of the total length. With
                // totalSeconds = 29 the divisor is 29000, so time 14500 gives 50. The cast
                // truncates the total, and values above 100 are never shown.
                progressPercent = statistics.getTime() * 100 / (int) (getTotalSecond(Activity_ShortReel_MultiVideoProgress.this) * 1000);
                // Views are touched only on the UI thread, and only while the percent is 100 or
                // less.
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
        runner.start();
    }
    /**
     * English month names keep the name ASCII in every locale. Two saves in the same second would
     * get the same name.
     */
    private String getVideoName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }
    /**
     * Static accessor used by the progress callback to reach the instance's totalSeconds.
     */
    public static float getTotalSecond(Activity_ShortReel_MultiVideoProgress activity_ShortReel_MultiVideoProgress) {
        return activity_ShortReel_MultiVideoProgress.totalSeconds;
    }
    /**
     * Builds the audio for the video. It resolves the temp paths, clears old files, writes the
     * repeat list and stream-copies the entries into audio.mp3. On success it starts createVideo.
     */
    private void joinAudio() {
        // Shows 0% again, which matters when retry calls this after a partial run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvPercentage != null) {
                    circleProgressView1.setProgress(0);
                    tvPercentage.setText("0%");
                }
            }
        });
        // Paths are chosen by API level; if resolving them throws, both files fall back to the
        // app's file directory.
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                audio_ip = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this, "temp"), "audio.txt");
                audio_file = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this, "temp"), "audio.mp3");
            }else{
                audio_ip = new File(AppDirectories.getDirectory( "temp"), "audio.txt");
                audio_file = new File(AppDirectories.getDirectory("temp"), "audio.mp3");
            }
        } catch (final Exception e) {
            audio_ip = new File(AppDirectories.getFileDirectory(Activity_ShortReel_MultiVideoProgress.this, "temp"), "audio.txt");
            audio_file = new File(AppDirectories.getFileDirectory(Activity_ShortReel_MultiVideoProgress.this, "temp"), "audio.mp3");
        }
        // Old files are removed because appendAudioLog appends, and a leftover list would add
        // extra entries.
        audio_file.delete();
        audio_ip.delete();
        int i = 0;
        // repeat the track in the concat list until it covers the whole video
        while (true) {
            // A failure reading the track is logged and the loop goes on to the length check.
            try {
                // A quote in the path is written as '\'' so that the concat list reads it.
                appendAudioLog(String.format("file '%s'", getAppSystem(this).getMusicData().track_data.replace("'", "'\\''")));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // Each pass appends the track once more before checking, so the list ends one
                // entry longer than the count reached. For a 29 s video and a 10000 ms track, the
                // check fails at i = 0, 1 and 2 and passes at i = 3, leaving 4 entries (40 s of
                // audio). The video pass later trims the audio with -t.
                // A track of unknown length (0) is listed once.
                if (getAppSystem(this).getMusicData().track_duration > 0 && !(totalSeconds * 1000 <= getAppSystem(this).getMusicData().track_duration * i)) {
                    i++;
                    continue;
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // -c copy joins the listed entries by stream copy without re-encoding. Only a
            // successful join moves on to createVideo.
            executionId = FFmpeg.executeAsync(new String[]{"-f", "concat", "-safe", "0", "-i", audio_ip.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audio_file.getAbsolutePath()}, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        startCreateVideo(Activity_ShortReel_MultiVideoProgress.this);
                    }
                }
            });

            // The loop always ends after one FFmpeg start, so the join runs once per call.
            return;
        }
    }

    /**
     * Static entry point used by the retry button to run the whole chain again.
     */
    public static void retryJoinAudio(Activity_ShortReel_MultiVideoProgress activity_ShortReel_MultiVideoProgress) {
        activity_ShortReel_MultiVideoProgress.joinAudio();
    }

    /**
     * Static entry point used by the audio join callback to start the video step.
     */
    public static void startCreateVideo(Activity_ShortReel_MultiVideoProgress activity_ShortReel_MultiVideoProgress) {
        activity_ShortReel_MultiVideoProgress.createVideo();
    }
    /**
     * Looks up the list path on each call, creates the file if absent, and appends the text as one
     * line. Write errors are only logged.
     */
    public void appendAudioLog(String text) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            logFileAudio = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this, "temp"), "audio.txt");

        }else{
            logFileAudio = new File(AppDirectories.getDirectory("temp"), "audio.txt");
        }
        if (!logFileAudio.exists()) {
            try {
                logFileAudio.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFileAudio, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as appendAudioLog but for the frame list, video.txt, which createVideo passes to
     * FFmpeg.
     */
    public void appendVideoLog(String text) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            logFile = new File(AppDirectories.getDirectoryV30(Activity_ShortReel_MultiVideoProgress.this, "temp"), "video.txt");

        }else{
            logFile = new File(AppDirectories.getDirectory("temp"), "video.txt");
        }
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Back is ignored, so the cancel button is the only way out of this screen.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the timer is stopped here; FFmpeg runs are stopped only by the cancel button.
        cancelTimer();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();
        // The image service is stopped whenever the screen leaves the foreground.
        stopService(new Intent(Activity_ShortReel_MultiVideoProgress.this, Create_Img_Service.class));
    }
    public void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }
    /**
     * A one-shot 10 s timer; ticks are ignored. On finish, retry is hidden if progress is between
     * 1 and 99 and shown at 0 or 100. For example, 45% hides it and 0% shows it.
     */
    public void startTimer() {
        cTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                take_time = 1;
                if ((progressPercent != 0) && (progressPercent != 100)) {
                    btn_try_again.setVisibility(View.GONE);
                } else {
                    btn_try_again.setVisibility(View.VISIBLE);
                }
            }
        };
        cTimer.start();
    }

}
