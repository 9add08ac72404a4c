/*
 * Drives the cake, card, frame and sticker list screens under Robolectric against a local content
 * server started before each test, and checks what each screen does with what it fetches. Each
 * test builds a screen from an Intent, waits through waitFor until background loads reach the main
 * looper, and lays the list out with row so view holders exist. It then clicks a title, an item or
 * its download button. Results are read from the started activity, the activity result, files
 * under the app's files directory and the static bitmap fields of AppConstants. Some tests copy an
 * extra image into the served directory, named by the contentserver.dir property, and delete it
 * again, so a row exists whose download cannot be fetched.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.DownloadCardAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.StickerAdapter;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The template and sticker lists against the content stand-in: titles, then items, download,
 * and the hand-over to the editor or back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {
    /**
     * Application context used both to build intents and to find the files directory where
     * downloads are saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the content server before every test so each list has something to fetch.
     */
    @Before
    public void startServer() {
        contentserver.ContentServer.start();
    }

    /**
     * Clears Glide's global instance after each test so image loads and caches from one test do
     * not reach the next.
     */
    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    /** Runs the main looper until done: requests, downloads and image loads answer from other threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds. Each pass idles the paused main looper so callbacks posted
        // from background threads run, then sleeps 10 ms to give those threads time. The
        // assertTrue fails with "timed out" once the deadline passes, so a condition that never
        // turns true cannot hang the run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lays the list out at once and gives a row. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView creates and binds view holders only during layout, so the list is measured
        // and laid out here at a fixed 1080 by 1920. The lookup then throws a NullPointerException
        // if the position did not fit on screen.
        list.forceLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView loadedGrid(Activity list) throws InterruptedException {
        // rvVideoData is the item grid; its adapter appears once the items have arrived, so its
        // presence is the signal to wait for.
        RecyclerView grid = list.findViewById(R.id.rvVideoData);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /** Opens a template list as the main menu does, downloads the first item and checks the editor it opens. */
    private void templateJob(Class<? extends Activity> screen, String menu, String folder, Class<?> editor,
                             Supplier<Bitmap> handedOver, int width, int height) throws Exception {
        // Category_Type carries the menu's value such as "MainCake"; with it the screen opens on
        // its first title, Anniversary, which the served content gives one item.
        Intent intent = new Intent(context, screen).putExtra("Category_Type", menu);
        Activity list = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView grid = loadedGrid(list);
        assertEquals(1, grid.getAdapter().getItemCount()); // the first title, "Anniversary"

        View item = row(grid, 0);
        // Waiting for the next started activity rather than a fixed time lets the check below see
        // the finished state, with the row's percentage at "100 %".
        item.findViewById(R.id.llDownload).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("100 %", ((TextView) item.findViewById(R.id.tvPercentage)).getText().toString());

        assertEquals(editor.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The saved file is looked up in the folder passed in, for example adtr_cake for cakes,
        // and must be the only one there and not empty.
        File[] saved = new File(context.getFilesDir(), folder).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The editor's bitmap is read back from the static AppConstants field the supplier names;
        // its expected size, such as 480 by 640 for a card, ties it to the downloaded image.
        assertEquals(width, handedOver.get().getWidth());
        assertEquals(height, handedOver.get().getHeight());
    }

    @Test
    public void cakeListOpensTheDownloadedCakeInCakeEdit() throws Exception {
        // Cleared first so the size check cannot pass on a bitmap left by an earlier test.
        AppConstants.add_cake_frame = null;
        templateJob(Activity_ShortReel_CakeList.class, "MainCake", "adtr_cake",
                Activity_ShortReel_CakeEdit.class, () -> AppConstants.add_cake_frame, 480, 480);
    }

    @Test
    public void cardListOpensTheDownloadedCardInCardEdit() throws Exception {
        AppConstants.add_greeting_card = null;
        templateJob(Activity_ShortReel_CardList.class, "MainCard", "adtr_card",
                Activity_ShortReel_CardEdit.class, () -> AppConstants.add_greeting_card, 480, 640);
    }

    @Test
    public void frameListOpensTheDownloadedFrameInFrameEdit() throws Exception {
        AppConstants.add_photo_frame = null;
        templateJob(Activity_ShortReel_FrameList.class, "MainFrame", "adtr_frame",
                Activity_ShortReel_FrameEdit.class, () -> AppConstants.add_photo_frame, 480, 640);
    }

    @Test
    public void stickerListHandsTheDownloadedStickerBack() throws Exception {
        // ShortReel_StrAdd_Intent names the editor the sticker is for; this list answers with an
        // activity result instead of starting an editor.
        Intent intent = new Intent(context, Activity_ShortReel_StickerList.class)
                .putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
        Activity list = Robolectric.buildActivity(Activity_ShortReel_StickerList.class, intent).setup().get();
        RecyclerView grid = loadedGrid(list);
        assertEquals(1, grid.getAdapter().getItemCount()); // "Anniversary": heart

        // Unlike the template lists, a tap on the sticker row itself starts the download, and the
        // screen finishes once the sticker is ready, so isFinishing is the wait condition.
        row(grid, 0).performClick();
        waitFor(list::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the sticker as a Bitmap extra, 128 pixels wide here, and a copy is
        // kept under adtr_sticker.
        Bitmap sticker = shadowOf(list).getResultIntent().getParcelableExtra("sticker_result");
        assertEquals(128, sticker.getWidth());
        assertTrue(new File(context.getFilesDir(), "adtr_sticker/heart.png").exists());
    }

    @Test
    public void stickerRowReusedDuringItsDownloadStillHandsBackThatSticker() throws Exception {
        // A copy of candle.png named zz_extra.png gives the Birthday title a third sticker, listed
        // last. The finally block removes it so other tests see the usual folder.
        File dir = new File(System.getProperty("contentserver.dir"), "sticker/Birthday");
        File extra = new File(dir, "zz_extra.png");
        Files.copy(new File(dir, "candle.png").toPath(), extra.toPath());
        try {
            Intent intent = new Intent(context, Activity_ShortReel_StickerList.class)
                    .putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
            Activity list = Robolectric.buildActivity(Activity_ShortReel_StickerList.class, intent).setup().get();
            loadedGrid(list);
            row(list.findViewById(R.id.ad_recycle_view), 1).performClick(); // "Birthday": balloon, candle, zz_extra
            RecyclerView grid = list.findViewById(R.id.rvVideoData);
            ((GridLayoutManager) grid.getLayoutManager()).setSpanCount(1);
            grid.setItemViewCacheSize(0);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1);
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
            // Tapping the first sticker, the balloon, starts its download while this holder is
            // bound to position 0.
            holder.itemView.performClick();

            // Scrolled down while the balloon downloads: its row is reused for the last sticker.
            grid.scrollBy(0, holder.itemView.getHeight());
            // Two scrolls of one row height each move the view on to the third sticker; the
            // assertion shows the same holder now stands for position 2.
            grid.scrollBy(0, holder.itemView.getHeight());
            assertEquals(2, holder.getAdapterPosition());
            // The screen must still finish with a sticker result, and the reused row, now showing
            // the last sticker, must not show a Use button.
            waitFor(list::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            assertNotNull(shadowOf(list).getResultIntent().getParcelableExtra("sticker_result"));
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.btnUse).getVisibility());
        } finally {
            extra.delete();
        }
    }

    @Test
    public void failedStickerDownloadOffersTheDownloadAgainAndNoUseButton() throws Exception {
        // The test treats row 0 as this copy. Deleting it in finally, after the list has loaded
        // but before the tap, makes that row's download fail.
        File dir = new File(System.getProperty("contentserver.dir"), "sticker/Anniversary");
        File gone = new File(dir, "aaa_gone.png");
        Files.copy(new File(dir, "heart.png").toPath(), gone.toPath());
        RecyclerView grid;
        try {
            Intent intent = new Intent(context, Activity_ShortReel_StickerList.class)
                    .putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
            Activity list = Robolectric.buildActivity(Activity_ShortReel_StickerList.class, intent).setup().get();
            grid = loadedGrid(list);
            assertEquals(2, grid.getAdapter().getItemCount());
        } finally {
            gone.delete();
        }
        View first = row(grid, 0);
        first.performClick();
        StickerAdapter adapter = (StickerAdapter) grid.getAdapter();
        // isDownloading turns false when the attempt ends. The failed row must then offer the
        // download button again and keep the Use button hidden.
        waitFor(() -> !adapter.isDownloading);

        assertEquals(View.VISIBLE, first.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btnUse).getVisibility());
    }

    @Test
    public void failedCardDownloadOffersTheDownloadAgainAndNoUseButton() throws Exception {
        // Same setup as the sticker case, in the card folder, with hearts.png as the source image.
        File gone = new File(System.getProperty("contentserver.dir"), "cardnew/Anniversary/aaa_gone.png");
        Files.copy(new File(gone.getParentFile(), "hearts.png").toPath(), gone.toPath());
        RecyclerView grid;
        try {
            Intent intent = new Intent(context, Activity_ShortReel_CardList.class).putExtra("Category_Type", "MainCard");
            grid = loadedGrid(Robolectric.buildActivity(Activity_ShortReel_CardList.class, intent).setup().get());
            assertEquals(2, grid.getAdapter().getItemCount());
        } finally {
            gone.delete();
        }
        View first = row(grid, 0);
        // Cards, like cakes and frames, start downloading from the llDownload button, not from a
        // tap on the row.
        first.findViewById(R.id.llDownload).performClick();
        DownloadCardAdapter adapter = (DownloadCardAdapter) grid.getAdapter();
        waitFor(() -> !adapter.isDownloading);

        assertEquals(View.VISIBLE, first.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btnUse).getVisibility());
    }

    @Test
    public void savedStickerGoesStraightIntoTheEditorNamedByTheExtra() throws Exception {
        // A 64 by 64 PNG is written into adtr_sticker, where downloads are saved, so the
        // favourites list has exactly one entry.
        File saved = new File(context.getFilesDir(), "adtr_sticker/star.png");
        saved.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(saved)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cake editor is set up with a 480 by 480 frame before the favourites list opens. The
        // child count of its static canvasSticker is taken first, so the final check counts only
        // the added sticker.
        AppConstants.add_cake_frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Robolectric.buildActivity(Activity_ShortReel_CakeEdit.class).setup();
        int stickers = Activity_ShortReel_CakeEdit.canvasSticker.getChildCount();

        Intent intent = new Intent(context, Activity_ShortReel_StickerFavList.class)
                .putExtra("ShortReel_StrFav_Intent", "ShortReel_Cake_StrFav");
        Activity favourites = Robolectric.buildActivity(Activity_ShortReel_StickerFavList.class, intent).setup().get();
        RecyclerView grid = favourites.findViewById(R.id.rvVideoData);
        assertEquals(1, grid.getAdapter().getItemCount());

        row(grid, 0).performClick();
        waitFor(favourites::isFinishing);

        assertEquals(stickers + 1, Activity_ShortReel_CakeEdit.canvasSticker.getChildCount());
    }

    @Test
    public void titleTapFiltersTheLoadedItemsAndANamedCategoryIsPreselected() throws Exception {
        Intent intent = new Intent(context, Activity_ShortReel_CakeList.class).putExtra("Category_Type", "MainCake");
        Activity list = Robolectric.buildActivity(Activity_ShortReel_CakeList.class, intent).setup().get();
        RecyclerView grid = loadedGrid(list);
        RecyclerView titles = list.findViewById(R.id.ad_recycle_view);
        // Title row 1 is Birthday; the screen opened on Anniversary, so it is not selected yet.
        View birthday = row(titles, 1);
        assertEquals("Birthday", ((TextView) birthday.findViewById(R.id.txt_title)).getText().toString());
        assertFalse(birthday.isSelected());

        // The grid is checked straight after the click with no waitFor, so the filtering has to
        // happen on the main thread from items already held.
        birthday.performClick();

        assertEquals(2, grid.getAdapter().getItemCount()); // chocolate and vanilla, no request
        assertTrue(row(titles, 1).isSelected());

        // Reusing the intent with a title name instead of a menu value opens the screen with that
        // title selected and its two cakes shown.
        intent.putExtra("Category_Type", "Birthday");
        Activity named = Robolectric.buildActivity(Activity_ShortReel_CakeList.class, intent).setup().get();
        RecyclerView namedGrid = loadedGrid(named);
        assertEquals(2, namedGrid.getAdapter().getItemCount());
        assertTrue(row(named.findViewById(R.id.ad_recycle_view), 1).isSelected());
    }

    @Test
    public void failedItemLoadHidesTheSpinnerAndATappedTitleLoadsThatTitle() throws Exception {
        // Pointing this system property at a path the server lacks makes the first item load fail.
        // The old value is restored in finally so the later title tap, and other tests, fetch
        // normally.
        String key = "shortstatusmaker.stringFromGetAllCake";
        String items = System.getProperty(key);
        System.setProperty(key, System.getProperty("contentserver.url") + "/gone");
        Activity list;
        RecyclerView titles;
        try {
            Intent intent = new Intent(context, Activity_ShortReel_CakeList.class).putExtra("Category_Type", "Anniversary");
            list = Robolectric.buildActivity(Activity_ShortReel_CakeList.class, intent).setup().get();
            titles = list.findViewById(R.id.ad_recycle_view);
            View spinner = list.findViewById(R.id.progressBar);
            // After the failed load the titles are still shown and the progress spinner must be
            // gone, which is what the wait checks.
            waitFor(() -> titles.getAdapter() != null && spinner.getVisibility() == View.GONE);
        } finally {
            System.setProperty(key, items);
        }

        row(titles, 1).performClick(); // "Birthday", fetched as nothing has loaded

        assertEquals(2, loadedGrid(list).getAdapter().getItemCount()); // chocolate and vanilla
    }

    @Test
    public void failedDownloadLetsTheFrameListDownloadAgain() throws Exception {
        // The copy of golden.png takes row 0 and is deleted before the tap, so the first download
        // fails.
        File dir = new File(System.getProperty("contentserver.dir"), "framenew/Anniversary");
        File gone = new File(dir, "aaa_gone.png");
        Files.copy(new File(dir, "golden.png").toPath(), gone.toPath());
        Activity list;
        RecyclerView grid;
        try {
            Intent intent = new Intent(context, Activity_ShortReel_FrameList.class).putExtra("Category_Type", "MainFrame");
            list = Robolectric.buildActivity(Activity_ShortReel_FrameList.class, intent).setup().get();
            grid = loadedGrid(list);
            assertEquals(2, grid.getAdapter().getItemCount());
        } finally {
            gone.delete();
        }
        View first = row(grid, 0);
        first.findViewById(R.id.llDownload).performClick();
        // The download button reappearing marks the end of the failed attempt.
        waitFor(() -> first.findViewById(R.id.llDownload).getVisibility() == View.VISIBLE);

        row(grid, 1).findViewById(R.id.llDownload).performClick();
        // Waiting for either a started editor or a toast ends the wait quickly if the second
        // download is refused. The assertion then requires the editor, so one failure must not
        // block later downloads.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        assertNotNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void offlineDialogStillLoadsAndTryAgainReturnsToTheMainMenu() throws Exception {
        // With no active network the screen shows its offline dialog on start, yet the grid still
        // gets its adapter behind it.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(context, Activity_ShortReel_StickerList.class)
                .putExtra("ShortReel_StrAdd_Intent", "ShortReel_Cake_StrAdd");
        Activity list = Robolectric.buildActivity(Activity_ShortReel_StickerList.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        loadedGrid(list);

        // Try again closes the dialog and starts the main menu with FLAG_ACTIVITY_CLEAR_TOP, which
        // removes screens above an existing main menu from the back stack.
        dialog.findViewById(R.id.btn_try_again).performClick();

        assertFalse(dialog.isShowing());
        Intent menu = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_ShortReel_MainMenu.class.getName(), menu.getComponent().getClassName());
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
