/*
 * Covers the wallpaper screens. The list loads a title strip and an image grid from the content
 * server; the pager's save, set and share buttons download the shown image into a wallpaper
 * folder; the crop screen sets a cropped image; and back behaves differently with and without ads.
 * Tests reach the pager the way the app does, through startDown, which opens the list and clicks a
 * cell, so the intent carries the list's own bundle. Downloads and requests run on background
 * threads, and waitFor pumps the main looper until a flag such as isDownloading changes. setUp
 * clears the FileProvider root cache and resolves the folder that saved files are checked in.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.AppDirectories;
import contentserver.ContentServer;

/** Wallpapers against the content stand-in: list, save, set, crop and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private Context context;
    /**
     * Directory AppDirectories gives for "Wallpaper_Folder"; saved images are expected there as
     * <title>.jpg.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // No address is kept, because every image URL the tests use comes from the intents the
        // list builds.
        ContentServer.start();
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static map, and every test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        folder = new File(AppDirectories.getDirectoryV30(context, "Wallpaper_Folder"));
    }

    // The title strip and the grid come from the server; a tap opens the wallpaper pager.
    @Test
    public void listShowsTitlesAndGridAndOpensWallpaper() {
        Activity_ShortReel_WallpaperList list = startList("MainWallpaper");
        RecyclerView strip = list.findViewById(R.id.ad_recycle_view);
        layout(strip);
        // Two titles in the strip: Anniversary at position 0 and Birthday at position 1.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("Anniversary", list.arrStickers.get(0).getApp_name());
        // MainWallpaper opens on the first title.
        assertEquals(1, list.myframeAdapter.getItemCount());

        // Cell 0 of Anniversary is roses, the only wallpaper in that category.
        Intent next = clickCell(list, 0);
        assertEquals(Activity_ShortReel_WallpaperDown.class.getName(), next.getComponent().getClassName());
        // The pager receives the clicked position plus the whole filtered list, serialized under
        // POSITION_ID1 inside the Wallpaper_Intent bundle.
        assertEquals(0, next.getIntExtra("POSITION_ID", -1));
        ArrayList<?> items = (ArrayList<?>) next.getBundleExtra("Wallpaper_Intent").getSerializable("POSITION_ID1");
        assertEquals("roses", ((VideoModel) items.get(0)).getImgTitle());

        // A title tap filters the grid to that category.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Birthday holds two wallpapers, cake at 0 and party at 1.
        assertEquals(2, list.myframeAdapter.getItemCount());
        assertEquals("cake", list.Newarray.get(0).getImgTitle());
    }

    // Another Category_Type opens the grid on that category.
    @Test
    public void listOpensOnGivenCategory() {
        Activity_ShortReel_WallpaperList list = startList("Birthday");
        // A Category_Type that names a title opens the grid already filtered to that category's
        // two cells.
        assertEquals(2, list.myframeAdapter.getItemCount());
        Intent next = clickCell(list, 1);
        assertEquals(1, next.getIntExtra("POSITION_ID", -1));
    }

    // Save downloads the image into the wallpaper folder under its title.
    @Test
    public void saveDownloadsIntoWallpaperFolder() {
        Activity_ShortReel_WallpaperDown down = startDown("Birthday", 0);
        down.findViewById(R.id.btn_save).performClick();
        // The flag is set synchronously by the click, before the download thread finishes.
        assertTrue(down.isDownloading);
        // A second tap meanwhile starts no second download.
        down.findViewById(R.id.btn_save).performClick();
        // The second tap only shows this toast.
        assertEquals(context.getString(R.string.please_wait_until), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !down.isDownloading);
        File saved = new File(folder, "cake.jpg");
        // ImagePath holds the saved file's path, here folder/cake.jpg.
        assertEquals(saved.getPath(), down.ImagePath);
        // A width of 360 shows the saved file decodes as a full image.
        assertEquals(360, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(View.VISIBLE, down.findViewById(R.id.img_save_up).getVisibility());
        assertEquals(View.GONE, down.findViewById(R.id.rlDownload).getVisibility());
        assertEquals("Save Wallpaper", ShadowToast.getTextOfLatestToast());
        // Exactly one file proves the second tap wrote nothing.
        assertEquals(1, folder.list().length);
    }

    // The buttons follow the page shown.
    @Test
    public void pageChangeMovesButtonsToThatWallpaper() {
        Activity_ShortReel_WallpaperDown down = startDown("Birthday", 0);
        // Page 1 of Birthday is party, so the save must follow the page shown, not the one the
        // pager opened on.
        down.viewPager.setCurrentItem(1);
        down.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !down.isDownloading);
        assertTrue(new File(folder, "party.jpg").isFile());
        assertFalse(new File(folder, "cake.jpg").exists());
    }

    // A failed save leaves the screen able to download: the next save runs.
    @Test
    public void failedSaveLetsTheNextSaveRun() {
        Activity_ShortReel_WallpaperDown down = startDown("Birthday", 0);
        String url = down.wallpaper.getImgUrl();
        // wallpaper is the model for the current page; the changed URL makes the first download
        // fail.
        down.wallpaper.setImgUrl(url + ".missing");
        down.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !down.isDownloading);
        // The URL is restored; the second save only runs if the failure reset isDownloading.
        down.wallpaper.setImgUrl(url);
        down.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !down.isDownloading);
        assertTrue(new File(folder, "cake.jpg").isFile());
    }

    // Set downloads first, then home, lock and both each reach WallpaperManager.
    @Test
    public void setChoicesReachWallpaperManager() {
        Activity_ShortReel_WallpaperDown down = startDown("Anniversary", 0);
        WallpaperManager manager = WallpaperManager.getInstance(context);
        down.findViewById(R.id.btn_set_wallpaper).performClick();
        // With no local file, Set downloads first; the test waits until the latest dialog is an
        // AlertDialog, the choice list.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(new File(folder, "roses.jpg").isFile());
        // Choice indices as the assertions show: 0 home, 1 lock, 2 both, 3 crop.
        choose(0);
        assertEquals(360, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Home alone must leave the lock screen unset.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals("Set Wallpaper", ShadowToast.getTextOfLatestToast());

        // The file is there now: the choice dialog opens at once.
        down.findViewById(R.id.btn_set_wallpaper).performClick();
        choose(1);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

        // Both: one bitmap for the two screens.
        down.findViewById(R.id.btn_set_wallpaper).performClick();
        choose(2);
        // assertSame requires one bitmap object for both flags, not two equal copies.
        assertSame(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM), shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    // The crop choice opens the crop screen on the local file, which sets the cropped image.
    @Test
    public void cropSetsScreenShapedWallpaper() {
        Activity_ShortReel_WallpaperDown down = startDown("Anniversary", 0);
        down.findViewById(R.id.btn_set_wallpaper).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Choice 3 starts the crop screen with the local file path in image_url, not the download
        // URL.
        choose(3);
        Intent next = shadowOf(down).getNextStartedActivity();
        assertEquals(Activity_ShortReel_WallpaperCrop.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(folder, "roses.jpg").getPath(), next.getStringExtra("image_url"));

        Activity_ShortReel_WallpaperCrop crop = Robolectric.buildActivity(Activity_ShortReel_WallpaperCrop.class, next).setup().get();
        // The image loads into cropImageView asynchronously, so the test waits for a drawable
        // before tapping Set.
        waitFor(() -> crop.cropImageView.getDrawable() != null);
        crop.findViewById(R.id.btn_set).performClick();
        waitFor(crop::isFinishing);
        Bitmap set = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        // The set bitmap must share the display's aspect ratio within 0.01; for example a
        // 1080x1920 display gives 0.5625.
        assertEquals((float) w / h, (float) set.getWidth() / set.getHeight(), 0.01f);
        assertEquals("Set Wallpaper", ShadowToast.getTextOfLatestToast());
    }

    // Share downloads first where needed, then offers the file through the FileProvider.
    @Test
    public void shareDownloadsThenOffersFile() {
        // Birthday position 1 is party, which no earlier step in this test has saved.
        Activity_ShortReel_WallpaperDown down = startDown("Birthday", 1);
        down.findViewById(R.id.btn_share).performClick();
        waitFor(() -> shadowOf(down).peekNextStartedActivity() != null);
        assertTrue(new File(folder, "party.jpg").isFile());
        Intent chooser = shadowOf(down).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".provider", uri.getAuthority());
        // The URI path ends with the folder name and the file name, as mapped by the provider.
        assertTrue(uri.getPath().endsWith("/Wallpaper_Folder/party.jpg"));

        // With the file saved, Share offers it at once.
        down.findViewById(R.id.btn_share).performClick();
        // No download is needed the second time, so the chooser starts synchronously and no
        // waitFor is used.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(down).getNextStartedActivity().getAction());
    }

    // An address that fails the app's URL check leaves every button without effect.
    @Test
    public void badAddressDoesNothing() {
        VideoModel model = new VideoModel();
        model.setImgTitle("odd");
        model.setImgUrl("HTTP://Example.COM/odd.png");
        ArrayList<VideoModel> items = new ArrayList<>();
        items.add(model);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("POSITION_ID1", items);
        Intent intent = new Intent(context, Activity_ShortReel_WallpaperDown.class).putExtra("Wallpaper_Intent", bundle);
        // Built directly with a one-item bundle instead of going through the list.
        Activity_ShortReel_WallpaperDown down = Robolectric.buildActivity(Activity_ShortReel_WallpaperDown.class, intent).setup().get();
        for (int id : new int[]{R.id.btn_save, R.id.btn_set_wallpaper, R.id.btn_share}) {
            down.findViewById(id).performClick();
        }
        assertFalse(down.isDownloading);
        assertNull(shadowOf(down).getNextStartedActivity());
        // Neither the download nor the choice dialog may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // Back waits for the interstitial with ads on (none loads, so it then closes); without ads it closes at once.
    @Test
    public void backClosesAfterAdOrAtOnce() {
        Activity_ShortReel_WallpaperDown down = startDown("Anniversary", 0);
        // With ads active, back waits for the interstitial; none loads, so the screen finishes
        // only later.
        down.onBackPressed();
        assertFalse(down.isFinishing());
        waitFor(down::isFinishing);

        // commit writes synchronously, so the next activity reads ads as off when it is created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AppConstants.isActive_Ads, false).commit();
        Activity_ShortReel_WallpaperDown noAds = startDown("Anniversary", 0);
        noAds.findViewById(R.id.lin_back).performClick();
        assertTrue(noAds.isFinishing());
    }

    private Activity_ShortReel_WallpaperList startList(String categoryType) {
        Intent intent = new Intent(context, Activity_ShortReel_WallpaperList.class).putExtra("Category_Type", categoryType);
        Activity_ShortReel_WallpaperList list = Robolectric.buildActivity(Activity_ShortReel_WallpaperList.class, intent).setup().get();
        waitFor(() -> list.myframeAdapter != null);
        return list;
    }

    private static Intent clickCell(Activity_ShortReel_WallpaperList list, int position) {
        // The grid must be laid out so the clicked cell has a view holder.
        layout(list.rvVideoData);
        list.rvVideoData.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llMain).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Opens the pager as the list does, on the given cell of the given category. */
    private Activity_ShortReel_WallpaperDown startDown(String category, int position) {
        Intent intent = clickCell(startList(category), position);
        return Robolectric.buildActivity(Activity_ShortReel_WallpaperDown.class, intent).setup().get();
    }

    /** Picks an entry of the open choice dialog and confirms; the wallpaper is applied 2.5 s later. */
    private static void choose(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick selects the entry in the choice list; the positive button then confirms
        // it.
        dialog.getListView().performItemClick(null, which, which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 2600 ms covers the 2.5 s delay before the wallpaper is applied, with 100 ms to spare.
        idle(2600);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while background threads (Volley, the downloader) work. */
    private static void waitFor(BooleanSupplier condition) {
        // Fixed 30 s limit; each pass runs ready main-looper tasks and sleeps 20 ms so the
        // background threads progress.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
