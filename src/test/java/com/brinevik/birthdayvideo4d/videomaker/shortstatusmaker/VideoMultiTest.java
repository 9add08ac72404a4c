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
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppDirectories;
import app.util.MusicData;

/** Multi-photo video: pick and arrange photos (J25), render them with a theme and a track (J26), pick music (J28). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMultiTest {
    /** The device's media store: one table of rows for any query. */
    public static class Media extends ContentProvider {
        static String[] columns = {};
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Activity_ShortReel_AppSystem app;
    File dir;

    @Before
    public void setUp() {
        app = (Activity_ShortReel_AppSystem) RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        FileUtils.Menu_Category_Type = "Multi_Photo";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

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
        Media.columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            files.add(photo("p" + i + ".jpg", 0xFF000000 | (i * 0x3F2A15 + 0x202020)));
            Media.rows.add(new Object[]{files.get(i).getAbsolutePath(), "Camera"});
        }
        return files;
    }

    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    File track(int seconds) throws Exception {
        File file = new File(dir, "track" + seconds + ".mp3");
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ac", "2", "-q:a", "9", file.getAbsolutePath()).redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.log")).start();
        assertEquals(0, p.waitFor());
        return file;
    }

    @Test
    public void musicListOffersTracksOfTenSecondsAndReturnsChoice() throws Exception {
        Media.columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
        Media.rows.add(new Object[]{1L, "Long", "/music/long.mp3", "long.mp3", 12000L});
        Media.rows.add(new Object[]{2L, "Short", "/music/short.mp3", "short.mp3", 5000L});
        Activity_ShortReel_MusicList list = Robolectric.buildActivity(Activity_ShortReel_MusicList.class).setup().get();
        MusicListFragment fragment = (MusicListFragment) list.getSupportFragmentManager().findFragmentById(R.id.musicContainer);
        RecyclerView rv = fragment.getView().findViewById(R.id.rvMusicList);
        waitFor(() -> rv.getAdapter() != null, 10);
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).itemView.findViewById(R.id.btnUse).performClick();
        list.findViewById(R.id.rel_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("/music/long.mp3", app.getMusicData().track_data);
        assertEquals(12000L, app.getMusicData().track_duration);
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
        assertTrue(Create_Img_Service.isImageComplate);
        assertEquals(0, app.videoImages.size());
    }

    @Test
    public void failedEncodeOpensNoShareAndOffersRetry() throws Exception {
        app.setFileArrayList(new ArrayList<>(List.of(photo("a.jpg", 0xFFFF0000), photo("b.jpg", 0xFF0000FF))));
        app.setSecond(1f);
        MusicData chosen = new MusicData();
        chosen.track_data = track(10).getAbsolutePath();
        chosen.track_duration = 10000;
        app.setMusicData(chosen);
        app.videoImages.add(new File(dir, "missing.jpg").getAbsolutePath());
        Create_Img_Service.isImageComplate = true;
        Activity_ShortReel_MultiVideoProgress progress = Robolectric.buildActivity(Activity_ShortReel_MultiVideoProgress.class).setup().get();
        View retry = progress.findViewById(R.id.btn_try_again);
        // The track is joined first; then the encode of a missing frame fails.
        File videoList = new File(AppDirectories.getDirectoryV30(app, "temp"), "video.txt");
        waitFor(videoList::exists, 30);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }
}
