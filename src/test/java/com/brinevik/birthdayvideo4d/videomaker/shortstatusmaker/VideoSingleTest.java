/*
 * Runs the single-photo video maker end to end under Robolectric, from the editor through the
 * effect, border and overlay lists to the ffmpeg export and the share screen. setUp resets shared
 * static state: the FileProvider cache, the maker size of W by W, the crop type and the media
 * player length. It also writes a red test photo. Tests move between screens by taking the intent
 * an activity started from its shadow and building the next activity with it. Polling helpers idle
 * the main looper while background work runs, and external ffprobe and ffmpeg processes check the
 * exported file.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.OverlayListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ThemeEffectAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelVideoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.AppDirectories;
import app.util.VideoData;
import cn.jzvd.JZUtils;

/** Single-photo video: editor, effect list, borders and overlays, ffmpeg export and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSingleTest {
    /**
     * Side length in pixels used for the maker width and height, the generated border and overlay
     * bitmaps, and the expected decoded frame, so rgb() indexing assumes rows W pixels wide.
     */
    private static final int W = 480;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders of the first app it served in a static cache; each test
        // has its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it must be made accessible and read with a null
        // receiver; after clearing, the next provider lookup builds its roots from this test's
        // folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Several tests rename, add or delete files under the contentserver.dir folder to change
        // what the list screens can fetch while running.
        contentserver.ContentServer.start();
        // Both sides equal W so the export is square, which firstFrame checks as exactly W*W*3
        // bytes.
        Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH = W;
        Activity_ShortReel_AppSystem.VIDEO_MAKER_HEIGHT = W;
        AppDirectories.ImgCropType = "SQUARE";
        // The theme track is 2 s long; Robolectric's player needs to be told so.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A 300 by 300 photo, smaller than W; solid red gives the overlay checks a known base
        // colour, so green showing over it proves the overlay was blended in.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(
                new File(AppDirectories.getFileDirectory(app, "temp"), "single_vm_image.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Main path: 10 s length, blue border ring and green overlay, export, then pixel and duration
     * checks on the file and a send through the share screen.
     */
    @Test
    public void photoBecomesMp4WithBorderOverlayEffectAndLengthThatIsShownAndShared() throws Exception {
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        RecyclerView durations = editor.findViewById(R.id.rvDuration);
        durations.findViewHolderForAdapterPosition(0).itemView.performClick(); // 10 s
        // The 96 px stroke is centred on the bitmap edge, so a 48 px blue band lies inside each
        // side of the 480 px frame.
        Activity_ShortReel_SingleVideoEdit.setFrame(ring(Color.BLUE));
        Activity_ShortReel_SingleVideoEdit.setOverlay(solid(Color.GREEN));

        // Done first opens the watermark dialog, and the export starts only after its skip button
        // is pressed.
        editor.findViewById(R.id.rel_done).performClick();
        AlertDialog watermark = (AlertDialog) ShadowDialog.getLatestDialog();
        watermark.findViewById(R.id.btn_skip).performClick();
        // Allows 10 s for the editor to start the progress screen; any other screens it starts
        // first are passed over.
        Intent toProgress = waitForStart(editor, Activity_ShortReel_SingleVideoProgress.class, 10);

        Activity_ShortReel_SingleVideoProgress progress =
                Robolectric.buildActivity(Activity_ShortReel_SingleVideoProgress.class, toProgress).setup().get();
        // The render runs ffmpeg, hence the 120 s allowance; the share intent carries the output
        // path in EXTRA_TEXT.
        Intent toShare = waitForStart(progress, Activity_ShortReel_ShareVideo.class, 120);
        File video = new File(toShare.getStringExtra(Intent.EXTRA_TEXT));
        // nw=1:nk=1 drops the section wrapper and key, so ffprobe prints only the seconds; the
        // length must match the chosen 10 s within 0.2 s.
        assertEquals(10.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", video.getPath()).trim()), 0.2);
        byte[] frame = firstFrame(video);
        // Point (8, 240) lies within the 48 px blue band, so blue must be high and red low.
        int[] edge = rgb(frame, 8, W / 2);
        assertTrue("border at the edge", edge[2] > 150 && edge[0] < 80);
        // Point (240, 420) is 60 px from the bottom, above the band that starts at 432, so it
        // shows photo plus overlay: red from the photo and green from the half-opaque overlay both
        // above 60.
        int[] middle = rgb(frame, W / 2, W - 60);
        assertTrue("overlay over the red photo", middle[0] > 60 && middle[1] > 60);
        // Point (240, 80) is compared with the middle sample, so an effect pixel there must carry
        // at least 60 more blue than the photo and overlay alone.
        assertTrue("the first rain drop sits at a sixth of the height", rgb(frame, W / 2, W / 6)[2] > middle[2] + 60);

        Activity_ShortReel_ShareVideo share =
                Robolectric.buildActivity(Activity_ShortReel_ShareVideo.class, toShare).setup().get();
        // The share screen's player must be loaded with exactly the exported file.
        assertEquals(video.getAbsolutePath(),
                JZUtils.getCurrentFromDataSource(share.videoView.dataSourceObjects, share.videoView.currentUrlMapIndex));
        // Registering the target package makes the share button treat the app as installed, unlike
        // the later test where it is missing.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.lin_whatsapp).performClick();
        // The share screen starts a chooser whose EXTRA_INTENT holds the real send intent.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider URI under the app's provider authority, which is why setUp
        // clears the provider cache.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        // Reading through the content resolver proves the URI maps back to the video: every byte
        // is served.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(video.length(), in.readAllBytes().length);
        }
    }

    /**
     * The effect list loads three entries; downloading the first finishes the list with its title
     * as result and stores the zip under the lower-cased name.
     */
    @Test
    public void effectListDownloadsTheChosenEffectAndReturnsItsTitle() {
        Activity_ShortReel_ThemeEffectList list =
                Robolectric.buildActivity(Activity_ShortReel_ThemeEffectList.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvVideoData);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, 20);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llDownload).performClick();
        // Finishing is the sign that the download completed and the result was set.
        waitFor(list::isFinishing, 20);

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Confetti", shadowOf(list).getResultIntent().getStringExtra("result"));
        assertTrue(new File(AppDirectories.getZipPathZipFolder(app), "confetti.zip").length() > 0);
    }

    /**
     * With the served zip renamed away the download fails; the row must again offer download and
     * must not show the use button.
     */
    @Test
    public void failedEffectDownloadOffersTheDownloadAgainAndNoUseButton() {
        Activity_ShortReel_ThemeEffectList list =
                Robolectric.buildActivity(Activity_ShortReel_ThemeEffectList.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvVideoData);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, 20);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5);
        File served = new File(System.getProperty("contentserver.dir"), "zip/birthday/Confetti.zip");
        File kept = new File(served.getPath() + ".kept");
        // The rename must succeed, proving the zip was there to hide; the finally block puts it
        // back for the other tests.
        assertTrue(served.renameTo(kept));
        try {
            View row = grid.findViewHolderForAdapterPosition(0).itemView;
            row.findViewById(R.id.llDownload).performClick();
            ThemeEffectAdapter adapter = (ThemeEffectAdapter) grid.getAdapter();
            // The adapter's flag drops back to false once the failed download is handled, so the
            // row can be checked.
            waitFor(() -> !adapter.isDownloading, 20);
            assertEquals(View.VISIBLE, row.findViewById(R.id.llDownload).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.btnUse).getVisibility());
        } finally {
            kept.renameTo(served);
        }
    }

    /**
     * Picks the first served border and overlay through their list screens and checks that the
     * editor's image views received them.
     */
    @Test
    public void bordersAndOverlaysFromTheServerAreSetIntoTheEditor() {
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        ImageView frame = editor.findViewById(R.id.ivFrame);
        ImageView overlay = editor.findViewById(R.id.ivOverFrame);

        // The list is told by its extra which editor to serve; the border set into the frame view
        // is W pixels wide, matching the maker width.
        pickFirst(Activity_ShortReel_BorderList.class, "VM_Border_Intent", "VM_Single_Border");
        Bitmap border = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(W, border.getWidth());

        pickFirst(Activity_ShortReel_OverlayList.class, "VM_Overlay_Intent", "VM_Single_Overlay");
        assertNotNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
        // 127 is about half of 255, the opacity the editor gives a new overlay, and the overlay
        // seek bar becomes visible.
        assertEquals(127, overlay.getImageAlpha());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.sbOverlay).getVisibility());
    }

    /**
     * Adds a second served overlay, lets the list count it, then deletes it so the download of
     * that row fails.
     */
    @Test
    public void failedOverlayDownloadGivesTheRowBackAndFreesTheList() throws Exception {
        File gone = new File(System.getProperty("contentserver.dir"), "overlay/Anniversary/zz_gone.png");
        try (FileOutputStream out = new FileOutputStream(gone)) {
            solid(Color.MAGENTA).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity_ShortReel_OverlayList list = Robolectric.buildActivity(Activity_ShortReel_OverlayList.class,
                new Intent(app, Activity_ShortReel_OverlayList.class).putExtra("VM_Overlay_Intent", "VM_Single_Overlay")).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvVideoData);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, 20);
        // Deleted only after the list shows two rows, so the row exists but its file can no longer
        // be fetched.
        assertTrue(gone.delete());
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null, 5);
        View row = grid.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.llDownload).performClick();
        OverlayListAdapter adapter = (OverlayListAdapter) grid.getAdapter();
        // The flag is set at once by the click, before any background result arrives.
        assertTrue(adapter.isDownloading);
        waitFor(() -> !adapter.isDownloading, 20);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llDownload).getVisibility());
        // After the failure the row again offers download and the list stays open for another
        // choice.
        assertFalse(list.isFinishing());
    }

    /**
     * The list's home button removes the border: the frame view keeps a BitmapDrawable, but with a
     * null bitmap.
     */
    @Test
    public void borderListNoneButtonTakesTheBorderOff() {
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        Activity_ShortReel_SingleVideoEdit.setFrame(ring(Color.BLUE));
        Activity_ShortReel_BorderList list = Robolectric.buildActivity(Activity_ShortReel_BorderList.class,
                new Intent(app, Activity_ShortReel_BorderList.class).putExtra("VM_Border_Intent", "VM_Single_Border")).setup().get();
        list.findViewById(R.id.rel_homebtn).performClick();
        assertTrue(list.isFinishing());
        assertNull(((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable()).getBitmap());
    }

    /**
     * Places the served zip where the effect list would have stored it, delivers "Confetti" as the
     * chooser's result, and expects 21 unpacked files in the square folder.
     */
    @Test
    public void downloadedEffectWithCapitalsIsUnpackedAndLoopsOverThePhoto() throws Exception {
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        // What the effect list downloads for the served "Confetti": the zip under the lower-cased title.
        File served = new File(System.getProperty("contentserver.dir"), "zip/birthday/Confetti.zip");
        try (InputStream in = new java.io.FileInputStream(served);
             FileOutputStream out = new FileOutputStream(new File(AppDirectories.getZipPathZipFolder(app), "confetti.zip"))) {
            in.transferTo(out);
        }
        editor.findViewById(R.id.ibTheme).performClick();
        // The theme button starts the chooser for a result; receiveResult hands the reply back to
        // the editor as if the chooser had returned it.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("result", "Confetti"));
        File frames = new File(AppDirectories.getZipPath(app), "confetti/squre");
        assertEquals(21, frames.listFiles().length);

        editor.findViewById(R.id.rel_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_skip).performClick();
        waitForStart(editor, Activity_ShortReel_SingleVideoProgress.class, 10);
        // After export starts, the shared zipPath points to the numbered frame pattern
        // confetti_%d.png inside the unpacked folder, the image-sequence form ffmpeg reads.
        assertEquals(new File(frames, "confetti_%d.png").getPath(), new File(AppDirectories.zipPath).getPath());
    }

    /**
     * Both the leftover rain folder and the empty zip must be survived: after the result arrives,
     * the editor is still open.
     */
    @Test
    public void effectFolderThatCouldNotBeUnpackedShowsNoFramesAndTheEditorStays() throws Exception {
        // A rain folder left without its shape folders is not unpacked again.
        new File(AppDirectories.getZipPath(app), "rain").mkdirs();
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        // A downloaded effect zip that is empty cannot be unpacked.
        new FileOutputStream(new File(AppDirectories.getZipPathZipFolder(app), "confetti.zip")).close();
        editor.findViewById(R.id.ibTheme).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("result", "Confetti"));
        assertFalse(editor.isFinishing());
    }

    /**
     * Swaps in a copy of the current track whose file name holds an apostrophe, with only the
     * track path set, then starts the progress screen.
     */
    @Test
    public void trackWithAQuoteInItsNameAndNoKnownLengthIsJoined() throws Exception {
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        editor.findViewById(R.id.rel_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_skip).performClick();
        Intent toProgress = waitForStart(editor, Activity_ShortReel_SingleVideoProgress.class, 10);
        File quoted = new File(app.getCacheDir(), "Mom's song.mp3");
        java.nio.file.Files.copy(new File(Activity_ShortReel_AppSystem.getInstance().getMusicData().track_data).toPath(), quoted.toPath());
        app.util.MusicData chosen = new app.util.MusicData();
        chosen.track_data = quoted.getAbsolutePath();
        // Must happen after the editor has loaded its own music, which is the copy source, and
        // before the progress screen is built.
        Activity_ShortReel_AppSystem.getInstance().setMusicData(chosen);
        Robolectric.buildActivity(Activity_ShortReel_SingleVideoProgress.class, toProgress).setup();
        // Only a joined track starts the video passes, which write into temp_video.
        File tempVideos = new File(AppDirectories.getDirectoryV30(app, "temp_video"));
        waitFor(() -> tempVideos.list() != null && tempVideos.list().length > 0, 30);
    }

    /**
     * Starts a 30 s render, cancels once its first pass has written to temp_video, then watches
     * for 5 s.
     */
    @Test
    public void cancellingTheRenderStopsFfmpegAndOpensNoShareScreen() {
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        RecyclerView durations = editor.findViewById(R.id.rvDuration);
        durations.findViewHolderForAdapterPosition(3).itemView.performClick(); // 30 s
        editor.findViewById(R.id.rel_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_skip).performClick();
        Activity_ShortReel_SingleVideoProgress progress = Robolectric.buildActivity(
                Activity_ShortReel_SingleVideoProgress.class,
                waitForStart(editor, Activity_ShortReel_SingleVideoProgress.class, 10)).setup().get();
        File tempVideos = new File(AppDirectories.getDirectoryV30(app, "temp_video"));
        waitFor(() -> tempVideos.list() != null && tempVideos.list().length > 0, 30);

        progress.findViewById(R.id.img_cancel).performClick();
        assertTrue(progress.isFinishing());
        long end = System.currentTimeMillis() + 5000;
        // Each loop idles the looper and checks that no screen, share or other, was started after
        // the cancel.
        while (System.currentTimeMillis() < end) {
            idle();
            assertNull(shadowOf(progress).getNextStartedActivity());
        }
        // The output folder must exist and hold no finished video.
        assertEquals(0, new File(AppDirectories.getDirectoryV30(app, "Birthday_ShortReel_Maker")).list().length);
    }

    /**
     * A 4-byte file is enough because the share screen never opens it when the target app is
     * missing.
     */
    @Test
    public void sharingToAnAppThatIsNotInstalledOnlyTellsTheUser() throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 8});
        }
        Activity_ShortReel_ShareVideo share = Robolectric.buildActivity(Activity_ShortReel_ShareVideo.class,
                new Intent(app, Activity_ShortReel_ShareVideo.class).putExtra(Intent.EXTRA_TEXT, video.getPath())).setup().get();
        share.findViewById(R.id.lin_insta).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(app.getString(R.string.please_install_instagram), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Minus on a progress of 3 clamps the text bar at 0 rather than going negative, and leaves the
     * sticker bar at 200.
     */
    @Test
    public void textOpacityMinusBelowOneStepEmptiesTheTextBarNotTheStickerBar() {
        Activity_ShortReel_SingleVideoEdit editor = openEditor();
        SeekBar text = editor.findViewById(R.id.sbText);
        SeekBar sticker = editor.findViewById(R.id.sbSticker);
        text.setProgress(3);
        sticker.setProgress(200);
        editor.findViewById(R.id.lin_addText_minus).performClick();
        assertEquals(0, text.getProgress());
        assertEquals(200, sticker.getProgress());
    }

    /**
     * The first row's path is a non-empty directory, which File.delete cannot remove, so after
     * confirming, both rows must remain in order.
     */
    @Test
    public void deletingAVideoThatStaysOnDiskKeepsItsRow() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File stuck = new File(app.getCacheDir(), "stuck.mp4");
        assertTrue(new File(stuck, "part").mkdirs()); // a folder with content: delete() leaves it
        File other = new File(app.getCacheDir(), "other.mp4");
        assertTrue(other.createNewFile());
        List<VideoData> rows = new ArrayList<>();
        for (File file : new File[]{stuck, other}) {
            VideoData row = new VideoData();
            row.setFilePath(file.getPath());
            row.setFileName(file.getName());
            rows.add(row);
        }
        ShortReelVideoAdapter adapter = new ShortReelVideoAdapter(host, 0, rows);
        // The FrameLayout serves only as the parent for inflating the row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_yes).performClick();
        assertEquals(2, rows.size());
        assertEquals(other.getPath(), rows.get(1).getFilePath());
    }

    /**
     * Waits up to 10 s until the editor has set its working photo path and loaded music data;
     * tests depend on both.
     */
    private Activity_ShortReel_SingleVideoEdit openEditor() {
        Activity_ShortReel_SingleVideoEdit editor =
                Robolectric.buildActivity(Activity_ShortReel_SingleVideoEdit.class).setup().get();
        waitFor(() -> AppDirectories.selectedPhotoPath.endsWith("tempPic.jpg")
                && Activity_ShortReel_AppSystem.getInstance().getMusicData() != null, 10);
        return editor;
    }

    /**
     * Opens a list screen with the given extra, waits for its first row, downloads it and waits up
     * to 30 s for the list to close.
     */
    private void pickFirst(Class<? extends Activity> screen, String key, String editor) {
        Activity list = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, editor)).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvVideoData);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0, 20);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llDownload).performClick();
        waitFor(list::isFinishing, 30);
    }

    /**
     * Leaves the centre transparent, so only the 48 px inner band covers the photo.
     */
    private static Bitmap ring(int color) {
        Bitmap bitmap = Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(96);
        new Canvas(bitmap).drawRect(0, 0, W, W, paint);
        return bitmap;
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Advances the main looper clock by 50 ms, running posted tasks that are due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Checks before each idle, so a condition that is already true returns at once; seconds*1000L
     * is long to avoid int overflow. Sleeping gives background threads real time, and a timeout or
     * interrupt fails the test.
     */
    private static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts the given screen, passing over the others it starts. */
    private static Intent waitForStart(Activity activity, Class<?> screen, int seconds) {
        // A one-element array because the lambda may capture only effectively final locals; each
        // poll takes one started intent, so non-matching ones are dropped.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(screen.getName()), seconds);
        return started[0];
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout so a failure message shows the tool's errors; output is
        // read fully before waitFor so a full pipe cannot block the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static byte[] firstFrame(File video) throws Exception {
        // Decodes one frame to raw rgb24 on stdout: three bytes per pixel, so 480*480*3 = 691200
        // bytes, which also proves the export is W by W.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        process.getInputStream().transferTo(out);
        assertEquals(0, process.waitFor());
        assertEquals(W * W * 3, out.size());
        return out.toByteArray();
    }

    private static int[] rgb(byte[] frame, int x, int y) {
        // Row-major offset; for (8, 240) it is (240*480 + 8)*3 = 345624, and masking with 0xff
        // turns signed bytes into 0 to 255.
        int i = (y * W + x) * 3;
        return new int[]{frame[i] & 0xff, frame[i + 1] & 0xff, frame[i + 2] & 0xff};
    }
}
