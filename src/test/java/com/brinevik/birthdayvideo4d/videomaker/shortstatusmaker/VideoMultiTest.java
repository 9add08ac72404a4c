/*
 * Robolectric tests that drive the multi-photo video flow: picking photos, arranging them,
 * rendering frames with a theme, choosing local or online music, and encoding on the progress
 * screen. A content provider registered for the media authority stands in for the media store, and
 * each test fills its static columns and rows before an activity queries them. Most checks read
 * the state that the screens leave behind rather than their views. This includes the application's
 * file list, music data and frame paths, and the static flag `Create_Img_Service.isImageComplate`.
 * Frame rendering is run by calling `onHandleIntent` on a separate thread and joining it, and the
 * main looper is drained or advanced by hand so that work posted from other threads runs. Several
 * tests start host `ffmpeg` and `ffprobe` processes, so those tools must be on the path.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ArrangeImageAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.OnlineMusicAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.MusicListFragment;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.service_shortreel_folder.Create_Img_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppDirectories;
import app.util.MusicData;

/** Multi-photo video: pick and arrange photos, render them with a theme and a track, pick music. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMultiTest {
    /** The device's media store: one table of rows for any query. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the columns stay set between tests. `setUp` clears only the rows, so a test
         * that sets no columns gets the last columns used, with no rows.
         */
        static String[] columns = {};
        /**
         * Each row must have as many values as `columns`, in the same order, because
         * `MatrixCursor.addRow` throws when the counts differ.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * The URI, projection, selection and sort order are all ignored, so image and audio
         * queries both get every row. Any filtering that a test observes, such as dropping short
         * tracks, must therefore happen in the code under test.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        /**
         * The tests only read through this provider, so the write methods do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The application object that the screens share. File lists, music data and frame paths are
     * read from it after each step.
     */
    Activity_ShortReel_AppSystem app;
    File dir;

    @Before
    public void setUp() {
        // The cast fails unless the test application class is `Activity_ShortReel_AppSystem`.
        app = (Activity_ShortReel_AppSystem) RuntimeEnvironment.getApplication();
        // Photos, generated tracks and the `ffmpeg` log are all written under this cache folder.
        dir = new File(app.getCacheDir(), "DCIM");
        // Must exist before `photo` or `track` writes into it, or the writes fail.
        dir.mkdirs();
        // The rows are static and would otherwise carry over from an earlier test in the same JVM.
        Media.rows.clear();
        // `media` is the MediaStore authority, so resolver queries on MediaStore URIs reach
        // `Media`.
        Robolectric.setupContentProvider(Media.class, "media");
        // Set before every test, since a static field keeps whatever value an earlier test left in
        // it.
        FileUtils.Menu_Category_Type = "Multi_Photo";
        // Every player reports 10000 ms with no preparation delay. The tests that expect a 10000
        // ms theme-track length or a prepared player rely on this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * Writes a 64×48 JPEG filled with one color. A repeated name overwrites the earlier file.
     */
    File photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Photos in the media store, one folder. */
    List<File> gallery(int count) throws Exception {
        // Image rows hold the file path and the folder name. Every row gets the same folder, so
        // `pick` finds all the photos behind folder 0.
        Media.columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The OR keeps alpha at 0xFF. For example, i=0 gives 0xFF202020 and i=1 gives
            // 0xFF5F4A35, so each photo gets its own color and a distinct file.
            files.add(photo("p" + i + ".jpg", 0xFF000000 | (i * 0x3F2A15 + 0x202020)));
            Media.rows.add(new Object[]{files.get(i).getAbsolutePath(), "Camera"});
        }
        return files;
    }

    /**
     * The condition is checked before the deadline, so a condition that is already true returns at
     * once. Each pass sleeps 20 ms of real time and then runs pending main-looper tasks, so
     * results that worker threads post to the main thread can arrive. The `1000L` keeps the
     * deadline arithmetic in `long`.
     */
    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A RecyclerView that is not attached to a window has no view holders until it is measured and
     * laid out. Laying it out at 1080×1920 creates the holders for the visible rows. Any position
     * outside that area still returns null.
     */
    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Opens the gallery's only folder and taps its photos. */
    Activity_ShortReel_SelectImg pick(Intent intent, int taps) {
        // `setup` runs the activity through create, start and resume. The click on a view returned
        // by `getView` only does something if `getView` attaches the handler to that view. Taps
        // cycle through the subfolder: with 2 photos, 31 taps hit positions 0,1,0,1… (16 on photo
        // 0 and 15 on photo 1), so a photo can be picked more than once.
        Activity_ShortReel_SelectImg select = Robolectric.buildActivity(Activity_ShortReel_SelectImg.class, intent).setup().get();
        select.clsbaseadapter.getView(0, null, select.gridFolder).performClick();
        for (int i = 0; i < taps; i++) {
            select.clssubfolder.getView(i % select.clssubfolder.getCount(), null, select.gridSubfolder).performClick();
        }
        return select;
    }

    /**
     * Flow from pick to arrange to editor. `files` is the application's own list, so the adapter's
     * swap and remove show up in it directly.
     */
    @Test
    public void picksArrangedIntoEditorWithRatio() throws Exception {
        List<File> photos = gallery(3);
        Activity_ShortReel_SelectImg select = pick(new Intent(app, Activity_ShortReel_SelectImg.class), 3);
        select.rel_done.performClick();
        // The arrange screen may start some time after the click, so the test polls for it instead
        // of reading it at once.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null, 10);
        Intent arrangeIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(Activity_ShortReel_ArrangeImg.class.getName(), arrangeIntent.getComponent().getClassName());
        ArrayList<File> files = app.getArrayFiles();
        assertEquals(3, files.size());
        // Equal lengths show that the third stored file has the third photo's content, in pick
        // order.
        assertEquals(photos.get(2).length(), files.get(2).length());

        Activity_ShortReel_ArrangeImg arrange = Robolectric.buildActivity(Activity_ShortReel_ArrangeImg.class, arrangeIntent).setup().get();
        File first = files.get(0), second = files.get(1), third = files.get(2);
        arrange.adapter.swap(0, 1);
        assertEquals(second, files.get(0));
        // After the swap the list is [second, first, third], so row 1 holds `first`. Removing it
        // leaves [second, third] and also deletes its file from disk.
        RecyclerView rv = arrange.findViewById(R.id.rvArrange);
        ((ArrangeImageAdapter.ArrangeImageViewHolder) row(rv, 1)).ivRemove.performClick();
        assertEquals(List.of(second, third), files);
        assertFalse(first.exists());
        // Two photos remain: none can be removed any more.
        assertEquals(View.GONE, ((ArrangeImageAdapter.ArrangeImageViewHolder) row(rv, 0)).ivRemove.getVisibility());

        ((RadioButton) arrange.findViewById(R.id.rbPortrait)).setChecked(true);
        // The ratio choice reaches the editor only as the `Ratio_Type` extra.
        arrange.findViewById(R.id.rel_done).performClick();
        Intent editor = shadowOf(arrange).getNextStartedActivity();
        assertEquals(Activity_ShortReel_MultiVideoEdit.class.getName(), editor.getComponent().getClassName());
        assertEquals("Portrait_VM", editor.getStringExtra("Ratio_Type"));
    }

    /**
     * One pick is refused with a toast naming the minimum. Extra picks beyond the cap are refused
     * with a toast naming 30.
     */
    @Test
    public void selectionNeedsTwoToThirtyPhotos() throws Exception {
        gallery(2);
        Activity_ShortReel_SelectImg one = pick(new Intent(app, Activity_ShortReel_SelectImg.class), 1);
        one.rel_done.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2"));
        // No screen is opened when too few photos are picked.
        assertNull(shadowOf(one).getNextStartedActivity());

        Activity_ShortReel_SelectImg many = pick(new Intent(app, Activity_ShortReel_SelectImg.class), 31);
        assertEquals(30, Activity_ShortReel_SelectImg.selectedImagesFolder.size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("30"));
        many.rel_done.performClick();
        // Storing 30 files can take longer, so this wait allows 20 seconds.
        waitFor(() -> shadowOf(many).peekNextStartedActivity() != null, 20);
        assertEquals(30, app.getArrayFiles().size());
    }

    @Test
    public void addImagesFromEditorAppendsPicks() throws Exception {
        gallery(2);
        ArrayList<File> inUse = new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF)));
        app.setFileArrayList(inUse);
        Intent intent = new Intent(app, Activity_ShortReel_SelectImg.class)
                .putExtra("extra_from_preview", true).putExtra("New_Image_Add", "ADD_IMAGE");
        Activity_ShortReel_SelectImg select = pick(intent, 2);
        select.rel_done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // 2 files already in use plus 2 picks gives 4. Index 3 is the last file appended.
        assertEquals(4, app.getArrayFiles().size());
        assertTrue(app.getArrayFiles().get(3).exists());
    }

    @Test
    public void arrangeOpenedFromEditorReturnsToIt() throws Exception {
        app.setFileArrayList(new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF))));
        Activity_ShortReel_ArrangeImg arrange = Robolectric.buildActivity(Activity_ShortReel_ArrangeImg.class,
                new Intent(app, Activity_ShortReel_ArrangeImg.class).putExtra("extra_from_preview", true)).setup().get();
        arrange.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());
        assertTrue(arrange.isFinishing());
        assertNull(shadowOf(arrange).getNextStartedActivity());
    }

    /**
     * Makes a real MP3 of a 440 Hz tone lasting `seconds`, in stereo. `-nostdin` stops `ffmpeg`
     * from reading the test's input, and `-y` overwrites an earlier file. Sending its output to a
     * log file means no unread pipe can fill up and block the process. A nonzero exit code fails
     * the test.
     */
    File track(int seconds) throws Exception {
        File file = new File(dir, "track" + seconds + ".mp3");
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ac", "2", "-q:a", "9", file.getAbsolutePath()).redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.log")).start();
        assertEquals(0, p.waitFor());
        return file;
    }

    @Test
    public void musicListOffersTracksOfTenSecondsAndReturnsChoice() throws Exception {
        // Audio rows hold five columns in this order. Both rows come back from the provider, so
        // hiding the 5000 ms row is done by the list.
        Media.columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
        Media.rows.add(new Object[]{1L, "Long", "/music/long.mp3", "long.mp3", 12000L});
        Media.rows.add(new Object[]{2L, "Short", "/music/short.mp3", "short.mp3", 5000L});
        Activity_ShortReel_MusicList list = Robolectric.buildActivity(Activity_ShortReel_MusicList.class).setup().get();
        MusicListFragment fragment = (MusicListFragment) list.getSupportFragmentManager().findFragmentById(R.id.musicContainer);
        RecyclerView rv = fragment.getView().findViewById(R.id.rvMusicList);
        // The fragment sets its adapter later, so the test waits for it.
        waitFor(() -> rv.getAdapter() != null, 10);
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).itemView.findViewById(R.id.btnUse).performClick();
        list.findViewById(R.id.rel_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The path and duration that the application returns come straight from the row that was
        // used.
        assertEquals("/music/long.mp3", app.getMusicData().track_data);
        assertEquals(12000L, app.getMusicData().track_duration);
    }

    @Test
    public void onlineMusicIsDownloadedPreviewedAndReturned() throws Exception {
        // Started before the screen is built, so the online list has something to load. Three
        // entries are expected.
        contentserver.ContentServer.start();
        Activity_ShortReel_MusicList list = Robolectric.buildActivity(Activity_ShortReel_MusicList.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvOnlineMusic);
        waitFor(() -> rv.getAdapter().getItemCount() == 3, 20);
        View item = row(rv, 0).itemView;
        assertEquals("candles", ((TextView) item.findViewById(R.id.tvTitle)).getText().toString());
        // The download flag clears when the download ends. A successful download also starts
        // preview playback.
        item.findViewById(R.id.llDownload).performClick();
        waitFor(() -> !((OnlineMusicAdapter) rv.getAdapter()).isDownloading, 20);
        assertTrue(list.mediaPlayer.isPlaying());

        // The downloaded file is expected in `temp_audio`, named after the track title.
        File mp3 = new File(AppDirectories.getDirectoryV30(app, "temp_audio"), "candles.mp3");
        // Robolectric's retriever reads no file: it is told the length that ffprobe finds.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", mp3.getPath()).start();
        // `ffprobe` prints seconds as a decimal, so a print of about 12.02 becomes 12020 ms after
        // ×1000 and rounding. That value is registered as the path's duration metadata.
        long ms = Math.round(Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(mp3.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        list.findViewById(R.id.rel_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(mp3.getPath(), app.getMusicData().track_data);
        // With integer arguments this uses the delta overload, so a length within 100 ms of 12000
        // passes.
        assertEquals(12000, app.getMusicData().track_duration, 100);
    }

    @Test
    public void unplayableTrackIsNotChosen() throws Exception {
        Media.columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
        Media.rows.add(new Object[]{1L, "Broken", "/music/broken.mp3", "broken.mp3", 12000L});
        // Any player given this path throws on `setDataSource`, as an unreadable file would.
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("/music/broken.mp3"), new IOException("unreadable"));
        Activity_ShortReel_MusicList list = Robolectric.buildActivity(Activity_ShortReel_MusicList.class).setup().get();
        MusicListFragment fragment = (MusicListFragment) list.getSupportFragmentManager().findFragmentById(R.id.musicContainer);
        RecyclerView rv = fragment.getView().findViewById(R.id.rvMusicList);
        waitFor(() -> rv.getAdapter() != null, 10);
        row(rv, 0).itemView.findViewById(R.id.btnUse).performClick();
        list.findViewById(R.id.rel_done).performClick();
        assertFalse(list.isFinishing());
        // Robolectric gives each test a fresh application, so null means this choice stored no
        // music.
        assertNull(app.getMusicData());
    }

    @Test
    public void failedMusicDownloadGivesTheRowBackAndFreesTheList() throws Exception {
        contentserver.ContentServer.start();
        // An extra 16-byte file in the server's birthday folder adds a fourth online entry. It is
        // deleted once the list has loaded, so downloading it fails.
        File gone = new File(System.getProperty("contentserver.dir"), "music/birthday/zz_gone.mp3");
        try (FileOutputStream out = new FileOutputStream(gone)) {
            out.write(new byte[16]);
        }
        Activity_ShortReel_MusicList list = Robolectric.buildActivity(Activity_ShortReel_MusicList.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvOnlineMusic);
        waitFor(() -> rv.getAdapter().getItemCount() == 4, 20);
        assertTrue(gone.delete());
        // Row 3 is taken to be the entry for the deleted file.
        View item = row(rv, 3).itemView;
        item.findViewById(R.id.llDownload).performClick();
        OnlineMusicAdapter adapter = (OnlineMusicAdapter) rv.getAdapter();
        // The flag is set as soon as the click happens, before the download finishes.
        assertTrue(adapter.isDownloading);
        waitFor(() -> !adapter.isDownloading, 20);
        // After the failure the row shows its download button again and hides its progress bar.
        assertEquals(View.VISIBLE, item.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * At one second per photo, the preview advances one frame per tick while the main looper runs.
     */
    @Test
    public void previewShowsOneFrameATick() throws Exception {
        app.setFileArrayList(new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF))));
        app.setSecond(1f);
        Activity_ShortReel_MultiVideoEdit editor = Robolectric.buildActivity(Activity_ShortReel_MultiVideoEdit.class,
                new Intent(app, Activity_ShortReel_MultiVideoEdit.class).putExtra("Ratio_Type", "Square_VM")).setup().get();
        // The intent that the editor used to start rendering is run here by hand, since
        // Robolectric does not run started services.
        Intent render = shadowOf(app).getNextStartedService();
        // The theme track is copied; then playback is started once more.
        waitFor(() -> editor.mPlayer != null, 10);
        // `join` waits until every frame is rendered before the looper moves forward, so the ticks
        // have frames to show.
        Create_Img_Service service = Robolectric.buildService(Create_Img_Service.class, render).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(render));
        worker.start();
        worker.join();
        // At 1 s per image a tick comes each 50 ms (or a little later) and shows one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int frames = ((SeekBar) editor.findViewById(R.id.sbPlayTime)).getProgress();
        assertTrue(frames + " frames", frames >= 5 && frames <= 10);
    }

    @Test
    public void editorRendersThemeTransitionsAndTrackToMp4() throws Exception {
        app.setFileArrayList(new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF))));
        app.setSecond(1f);
        File mp3 = track(10);
        Activity_ShortReel_MultiVideoEdit editor = Robolectric.buildActivity(Activity_ShortReel_MultiVideoEdit.class,
                new Intent(app, Activity_ShortReel_MultiVideoEdit.class).putExtra("Ratio_Type", "Square_VM")).setup().get();
        assertEquals(Create_Img_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Theme picker: the rendering starts again with the tapped theme.
        row(editor.findViewById(R.id.rvAnimation), 0).itemView.performClick();
        // Tapping the first theme starts a new render whose theme extra is "Shine".
        Intent render = shadowOf(app).getNextStartedService();
        assertEquals("Shine", render.getStringExtra("selected_theme"));

        // Music: the list returns the chosen track through the application.
        editor.findViewById(R.id.ibAddMusic).performClick();
        // The music screen may be started from a posted task, so the looper is drained first.
        shadowOf(Looper.getMainLooper()).idle();
        Intent music = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Activity_ShortReel_MusicList.class.getName(), music.getComponent().getClassName());
        // Stands in for the music screen: the choice is stored on the application, and then a bare
        // RESULT_OK is delivered.
        MusicData chosen = new MusicData();
        chosen.track_data = mp3.getAbsolutePath();
        chosen.track_duration = 10000;
        app.setMusicData(chosen);
        shadowOf(editor).receiveResult(music, Activity.RESULT_OK, null);
        assertTrue(app.isFromSdCardAudio);

        Create_Img_Service service = Robolectric.buildService(Create_Img_Service.class, render).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(render));
        worker.start();
        worker.join();
        // Two photos at one second each give 30 frame paths. The file for the last one is checked
        // to exist.
        assertEquals(30, app.videoImages.size());
        assertTrue(new File(app.videoImages.get(29)).exists());

        // Done first shows the watermark dialog. Skip leads on to the progress screen after looper
        // time passes.
        editor.findViewById(R.id.rel_done).performClick();
        AlertDialog watermark = ShadowAlertDialog.getLatestAlertDialog();
        watermark.findViewById(R.id.btn_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent progressIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_ShortReel_MultiVideoProgress.class.getName(), progressIntent.getComponent().getClassName());
        // Clearing the editor's started activities keeps them from being read later in place of
        // the share screen.
        shadowOf(editor).clearNextStartedActivities();

        Activity_ShortReel_MultiVideoProgress progress = Robolectric.buildActivity(Activity_ShortReel_MultiVideoProgress.class, progressIntent).setup().get();
        // Encoding runs real `ffmpeg` work, so up to 60 seconds are allowed before the share
        // screen opens.
        waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null, 60);
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals(Activity_ShortReel_ShareVideo.class.getName(), share.getComponent().getClassName());
        // The share screen gets the video path as `EXTRA_TEXT`. `ffprobe` must then list both a
        // video stream and an audio stream.
        File mp4 = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mp4.length() > 0);
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", mp4.getAbsolutePath()).start();
        String streams = new String(probe.getInputStream().readAllBytes());
        assertTrue(streams, streams.contains("video") && streams.contains("audio"));
    }

    @Test
    public void editorWithoutChosenMusicUsesThemeTrackWithItsLength() throws Exception {
        app.setFileArrayList(new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF))));
        Robolectric.buildActivity(Activity_ShortReel_MultiVideoEdit.class,
                new Intent(app, Activity_ShortReel_MultiVideoEdit.class).putExtra("Ratio_Type", "Landscape_VM")).setup();
        // The landscape ratio sets the shared output width.
        assertEquals(800, Activity_ShortReel_AppSystem.VIDEO_MAKER_WIDTH);
        // The export repeats the track by its length, which the player reports once prepared.
        waitFor(() -> app.getMusicData() != null && app.getMusicData().track_duration == 10000L, 10);
        // The stored theme track is a real file on disk and is not empty.
        assertTrue(new File(app.getMusicData().track_data).length() > 0);
    }

    @Test
    public void renderingStopsWhenThemeChanges() throws Exception {
        app.setFileArrayList(new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF))));
        app.setCurrentTheme("Other");
        Intent render = new Intent(app, Create_Img_Service.class).putExtra("selected_theme", "Shine");
        Create_Img_Service service = Robolectric.buildService(Create_Img_Service.class, render).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(render));
        worker.start();
        worker.join();
        // It still reports completion, so anything waiting on the flag is released, but no frames
        // are added.
        assertTrue(Create_Img_Service.isImageComplate);
        assertEquals(0, app.videoImages.size());
    }

    /** Two photos of a second each, with the track and its length as the chosen music, as the progress screen reads them. */
    void chooseForProgress(File track, long duration) throws Exception {
        // The application's lists start empty in each test, so these two photos are the whole
        // input.
        app.setFileArrayList(new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF))));
        app.setSecond(1f);
        MusicData chosen = new MusicData();
        chosen.track_data = track.getAbsolutePath();
        chosen.track_duration = duration;
        app.setMusicData(chosen);
    }

    @Test
    public void encodeWaitsForTheFramesWithoutHoldingTheScreenAndNotAfterACancel() throws Exception {
        // The flag is static, so each progress test sets it first.
        chooseForProgress(track(10), 10000);
        Create_Img_Service.isImageComplate = false;
        File audio = new File(AppDirectories.getDirectoryV30(app, "temp"), "audio.mp3");
        Activity_ShortReel_MultiVideoProgress cancelled = Robolectric.buildActivity(Activity_ShortReel_MultiVideoProgress.class).setup().get();
        // The screen is taken to have reached its wait for frames once the joined audio exists.
        // The real-time sleep lets worker threads run, and `idleFor` advances the looper clock for
        // any posted checks.
        waitFor(audio::exists, 30);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cancelling the first screen must stop its wait, so it never starts an encode later.
        cancelled.findViewById(R.id.img_cancel).performClick();
        Activity_ShortReel_MultiVideoProgress progress = Robolectric.buildActivity(Activity_ShortReel_MultiVideoProgress.class).setup().get();
        waitFor(audio::exists, 30);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While the frames are incomplete, no encode starts and no video path is set.
        assertNull(progress.videoPath);
        // The frames are done: only the screen that was not cancelled encodes.
        Create_Img_Service.isImageComplate = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(progress.videoPath);
        assertNull(cancelled.videoPath);
    }

    @Test
    public void trackWithAQuoteInItsNameAndNoKnownLengthIsJoined() throws Exception {
        // The apostrophe and the zero duration test the track join on a name that needs quoting
        // and on a track of unknown length.
        File quoted = new File(dir, "Mom's song.mp3");
        assertTrue(track(10).renameTo(quoted));
        chooseForProgress(quoted, 0);
        Create_Img_Service.isImageComplate = true;
        // The flag is already set, so the only thing that can block the encode is the track join.
        Activity_ShortReel_MultiVideoProgress progress = Robolectric.buildActivity(Activity_ShortReel_MultiVideoProgress.class).setup().get();
        // Only a joined track starts the encode, which names the video.
        waitFor(() -> progress.videoPath != null, 30);
    }

    @Test
    public void failedEncodeOpensNoShareAndOffersRetry() throws Exception {
        chooseForProgress(track(10), 10000);
        // The path of a frame file that does not exist is added to the shared frame list, so the
        // encode fails.
        app.videoImages.add(new File(dir, "missing.jpg").getAbsolutePath());
        Create_Img_Service.isImageComplate = true;
        Activity_ShortReel_MultiVideoProgress progress = Robolectric.buildActivity(Activity_ShortReel_MultiVideoProgress.class).setup().get();
        View retry = progress.findViewById(R.id.btn_try_again);
        // The track is joined first; then the encode of a missing frame fails.
        File videoList = new File(AppDirectories.getDirectoryV30(app, "temp"), "video.txt");
        waitFor(videoList::exists, 30);
        Thread.sleep(2000);
        // Eleven seconds of looper time let the failure handling show the retry button. No share
        // screen may be started after a failed encode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }
}
