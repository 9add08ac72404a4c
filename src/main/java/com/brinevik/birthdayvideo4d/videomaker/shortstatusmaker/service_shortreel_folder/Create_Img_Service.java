/*
 * Renders slideshow transition frames on a background worker: for each consecutive pair of the
 * application's images, it blends the earlier picture into the later one through a series of theme
 * masks and writes each blended frame as a JPEG. Paths of the written frames are appended to the
 * application's shared videoImages list. A progress percentage based on that list's size is posted
 * to the main thread. Work stops early when the application's current theme no longer matches the
 * requested one or isBreak is set, pauses while edit mode is on, and restarts from min_pos when an
 * edit sets it.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.service_shortreel_folder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_AppSystem;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.theme_shortreel_folder.ThemeFrames;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import app.util.BitmapUtils;
import app.util.ImageProgressListener;
import androidx.core.app.NotificationCompat;

public class Create_Img_Service extends IntentService {
    public static final String EXTRA_SELECTED_THEME = "selected_theme";
    /**
     * Set false when a run starts and true when it ends, including on an isBreak exit during an
     * edit wait.
     */
    public static boolean isImageComplate;
    /**
     * Local copy of the application's image files, refilled on every intent, so that later changes
     * to the application's list do not shift indices mid-run.
     */
    ArrayList<File> arrayList = new ArrayList<>();
    Activity_ShortReel_AppSystem application;
    public Context context;
    private NotificationCompat.Builder mBuilder;
    private String selectedTheme;
    /**
     * Number of source images; it only feeds the progress formula.
     */
    int totalImages;

    /**
     * The class name becomes the name of the IntentService worker thread.
     */
    public Create_Img_Service() {
        super(Create_Img_Service.class.getName());
    }

    public Create_Img_Service(String s) {
        super(s);
    }

    private void calculateProgress(int position, int frame) {
        // Assumes 30 list entries per image pair; with 4 images, 3 pairs give 90 entries, so 45
        // entries report 50. The position and frame arguments are not used.
        int progress = (int) (((float) ((this.application).videoImages.size() * 100)) / ((float) ((this.totalImages - 1) * 30)));
        // The listener is called on the main looper because this method runs on the worker thread.
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                ImageProgressListener onProgressReceiver = (Create_Img_Service.this.application).getOnProgressReceiver();
                if (onProgressReceiver != null) {
                    onProgressReceiver.onImageProgressFrameUpdate(progress);
                }
            }
        });
    }

    private void createImagesVideo() {
        int positionChanged;
        int dotPos, count = 0;
        int minPos;
        Bitmap source;
        this.totalImages = arrayList.size();
        Bitmap bitmap2 = null;
        // With fewer than two images the body never runs, so calculateProgress never divides by
        // zero.
        for (dotPos = 0; (dotPos < arrayList.size() - 1) && isSameTheme() && !Activity_ShortReel_AppSystem.isBreak; dotPos++) {
            File imageDirectory = FileUtils.getImageDirectory(context, (this.application).selectedTheme.toString(), dotPos);
            Bitmap convertBitmap = null;
            // The first pair always loads its starting image; later pairs reuse the previous
            // pair's end image unless it was recycled by a restart.
            if (dotPos == 0) {
                source = BitmapUtils.checkBitmap((arrayList.get(dotPos)).getAbsolutePath());
                Bitmap convertBitmap2 = BitmapUtils.scaleCenterCrop(source, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT);
                bitmap2 = BitmapUtils.ConvetrSameSize(source, convertBitmap2, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, 1.0f, 0.0f);
                convertBitmap2.recycle();
                source.recycle();
                System.gc();
            } else if (bitmap2 == null || bitmap2.isRecycled()) {
                source = BitmapUtils.checkBitmap(arrayList.get(dotPos).getAbsolutePath());
                Bitmap convertBitmap3 = BitmapUtils.scaleCenterCrop(source, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT);
                bitmap2 = BitmapUtils.ConvetrSameSize(source, convertBitmap3, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, 1.0f, 0.0f);
                convertBitmap3.recycle();
                source.recycle();
            }
            // Loads the pair's end image at the video size; it stays live as source until it
            // becomes the next pair's start image.
            convertBitmap = BitmapUtils.checkBitmap((arrayList.get(dotPos + 1)).getAbsolutePath());
            Bitmap convertBitmap4 = BitmapUtils.scaleCenterCrop(convertBitmap, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT);
            source = BitmapUtils.ConvetrSameSize(convertBitmap, convertBitmap4, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, 1.0f, 0.0f);
            convertBitmap4.recycle();
            convertBitmap.recycle();
            System.gc();
            ThemeFrames.resetRect();
            // Masks cycle through the theme, so with 3 masks, pair index 4 uses mask 1.
            ThemeFrames.ThemeMaskFrame themeMaskFrame = (this.application).selectedTheme.getTheme().get(dotPos % (this.application).selectedTheme.getTheme().size());
            for (int frame = 0; ((float) frame) < ThemeFrames.ANIMATED_FRAME && isSameTheme() && !Activity_ShortReel_AppSystem.isBreak; ++frame) {
                Bitmap createBitmap = Bitmap.createBitmap(Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_OUT erases the start image wherever the mask is opaque, so the end image
                // drawn underneath shows through those areas.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Canvas canvas = new Canvas(createBitmap);
                canvas.drawBitmap(bitmap2, 0.0f, 0.0f, null);
                canvas.drawBitmap(themeMaskFrame.getMask(Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, frame), 0.0f, 0.0f, paint);
                Bitmap createBitmap2 = Bitmap.createBitmap(Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH, Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(createBitmap2);
                canvas2.drawBitmap(source, 0.0f, 0.0f, null);
                canvas2.drawBitmap(createBitmap, 0.0f, 0.0f, new Paint());
                createBitmap.recycle();
                // If the theme changed during composition, the frame is dropped and the loop
                // condition then ends the pair.
                if (!isSameTheme()) {
                    createBitmap2.recycle();
                    continue;
                }
                // The counter runs across all pairs and advances even if the write below fails, so
                // file names never repeat within a run.
                int frameIndex = count++;
                File file = new File(imageDirectory, String.format(Locale.getDefault(), "img%02d.jpg", frameIndex));
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // A false result from compress is turned into an IOException so that the
                    // partial file is deleted and the frame is skipped.
                    boolean written = createBitmap2.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    if (!written) {
                        throw new IOException("Frame image not written");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    continue;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    file.delete();
                    continue;
                } finally {
                    // Runs on every path, including the continue statements, so the frame bitmap
                    // is always released.
                    createBitmap2.recycle();
                }
                // Wait while editing; an edit can move the current position
                positionChanged = 0;
                // Spins without sleeping until edit mode is off; an isBreak during the wait ends
                // the whole service at once.
                do {
                        if (!(this.application).isEditModeEnable) {
                            break;
                        }
                        minPos = (this.application).min_pos;
                        if (minPos != Integer.MAX_VALUE) {
                            dotPos = minPos;
                            positionChanged = 1;
                        }
                        if (Activity_ShortReel_AppSystem.isBreak) {
                            isImageComplate = true;
                            stopSelf();
                            return;
                        }
                } while (true);
                if (positionChanged != 0) {
                    ArrayList arrayList2 = new ArrayList((this.application).videoImages);
                    (this.application).videoImages.clear();
                    // Keeps the 30 entries of each pair before the new position; with dotPos 2,
                    // the first 60 stay, or all of them if fewer exist.
                    int keepCount = Math.min(arrayList2.size(), Math.max(0, dotPos) * 30);
                    for (int index = 0; index < keepCount; ++index) {
                        (this.application).videoImages.add((String) arrayList2.get(index));
                    }
                    (this.application).min_pos = Integer.MAX_VALUE;
                    // Restart at the new position; the outer loop increment brings dotPos back to it.
                    dotPos--;
                    // Both bitmaps are recycled here, so the reassignment after the frame loop
                    // leaves a recycled start image, and the next pair reloads it from disk.
                    bitmap2.recycle();
                    source.recycle();
                    break;
                }
                if (!isSameTheme() || Activity_ShortReel_AppSystem.isBreak) {
                    break;
                }
                (this.application).videoImages.add(file.getAbsolutePath());
                // ANIMATED_FRAME is a float; the last frame's path is added 8 more times so the
                // finished transition is held in the video.
                if (frame == ThemeFrames.ANIMATED_FRAME - 1.0f) {
                    for (int repeat = 0; repeat < 8 && isSameTheme() && !Activity_ShortReel_AppSystem.isBreak; ++repeat) {
                        (this.application).videoImages.add(file.getAbsolutePath());
                    }
                }
                calculateProgress(dotPos, frame);
            }
            // The end image carries over as the next pair's start image, so each file is decoded
            // only once during a normal pass.
            bitmap2.recycle();
            bitmap2 = source;


        }

        // Glide requires clearing the disk cache off the main thread, which holds here because
        // this runs on the worker thread.
        Glide.get(this).clearDiskCache();

        isImageComplate = true;
        stopSelf();
        if (isSameTheme()) {
            return;
        }
    }

    /**
     * Assumes the intent carried EXTRA_SELECTED_THEME; the comparison is against whatever theme
     * the application currently reports.
     */
    private boolean isSameTheme() {
        return this.selectedTheme.equals((this.application).getCurrentTheme());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application singleton supplies the shared file list, theme, output list and control
        // flags used throughout the run.
        this.application = Activity_ShortReel_AppSystem.getInstance();
        this.context = this;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        this.selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        this.arrayList.clear();
        // initArray runs after the copy, so the files are captured before the application resets
        // its state for the new run.
        this.arrayList.addAll((this.application).getArrayFiles());
        (this.application).initArray();
        isImageComplate = false;

        createImagesVideo();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
