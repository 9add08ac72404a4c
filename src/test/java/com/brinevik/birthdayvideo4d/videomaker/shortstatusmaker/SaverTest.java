/*
 * Robolectric tests run the status saver screens and My Creation as real activities, on files
 * written under the emulated external storage. setUp clears FileProvider's cached roots, turns the
 * ads preference off and marks storage as mounted. Each test then writes files with put, dcim or
 * video and builds an activity. It waits through list until the RecyclerView has bound its rows,
 * then clicks views. It checks the started intents through next, files on disk and adapter counts.
 * confirmDelete presses yes on the latest dialog, so it only works right after a delete click has
 * opened one.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.WappGuideFragment;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The status saver and My Creation on files that the tests put in the app's folders. */
@RunWith(RobolectricTestRunner.class)
public class SaverTest {
    private Application app;
    private File ext;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The sandboxed external storage root; the status folders of the first tests are built
        // under it.
        ext = Environment.getExternalStorageDirectory();
        // FileProvider keeps each authority's roots in a static map, and every test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible here and get(null) below; after the
        // clear, FileProvider builds its roots again on the next lookup.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // commit writes synchronously, so the activities built later read ads as off;
        // statusMenu_withAds sets it back to true for its own run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppConstants.isActive_Ads, false).commit();
        // The creation screens read this state, and myCreation_framesWithoutMountedStorage
        // switches it to unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates missing parent folders and writes three bytes, so the file is not empty; it returns
     * the file so callers can change its time or check that it still exists.
     */
    private static File put(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private static File dcim(String folder) {
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), folder);
    }

    /**
     * Registers a 65000 ms duration for the file's Uri with the shadow retriever, so reading the
     * video's metadata finds a length; the last-modified time sets its place in newest-first
     * lists.
     */
    private void video(File dir, String name, long modified) throws Exception {
        File file = put(dir, name);
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
    }

    /**
     * Repeats up to 100 rounds of idling the main looper and measuring and laying out at exactly
     * 1080 by 1920. It stops once an adapter is set and every item has a child view. While no
     * adapter is set it sleeps 20 ms per round, at most 2 seconds in all.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        for (int i = 0; i < 100 && (rv.getAdapter() == null || rv.getChildCount() < rv.getAdapter().getItemCount()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            if (rv.getAdapter() == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
            }
        }
        return rv;
    }

    /**
     * Idling first runs posted work, so any pending startActivity is recorded before the next
     * started intent is taken.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_yes).performClick();
    }

    @Test
    public void statusSaver_listsSavesAndShowsSavedStatus() throws Exception {
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        Activity menu = Robolectric.buildActivity(Activity_ShortReel_StatusMenu.class).setup().get();
        menu.findViewById(R.id.wsBtn).performClick();
        assertEquals(Activity_ShortReel_StatusWApp.class.getName(), next(menu).getComponent().getClassName());

        // The .nomedia file is written beside a.jpg in the same folder and must not be listed.
        put(new File(ext, "WhatsApp/Media/.Statuses"), "a.jpg");
        put(new File(ext, "WhatsApp/Media/.Statuses"), ".nomedia");
        // Newest first: b.mp4 leads the grid.
        put(new File(ext, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"), "b.mp4").setLastModified(System.currentTimeMillis() + 60000);
        put(new File(ext, "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"), "c.png");
        Activity wapp = Robolectric.buildActivity(Activity_ShortReel_StatusWApp.class).setup().get();
        RecyclerView statuses = list(wapp, R.id.rv_status);
        // Two rows, a.jpg and b.mp4, from the two WhatsApp folders; c.png lives only in the
        // Business folder, which the next line counts as one.
        assertEquals(2, statuses.getAdapter().getItemCount());
        assertEquals(1, list(Robolectric.buildActivity(Activity_ShortReel_StatusWABusi.class).setup().get(), R.id.rv_status).getAdapter().getItemCount());

        View item = statuses.getChildAt(0);
        item.findViewById(R.id.media_save).performClick();
        // Saving copies the file into DCIM/Whatsapp under its own name.
        File saved = new File(dcim("Whatsapp"), "b.mp4");
        assertTrue(saved.exists());
        item.findViewById(R.id.media_share).performClick();
        Intent chooser = next(wapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // What the permission screen requests from API 33 on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity gallery = Robolectric.buildActivity(Activity_ShortReel_StatusGallery.class).setup().get();
        RecyclerView savedList = list(gallery, R.id.my_recycler_view_1);
        // The gallery lists what was saved above: the single b.mp4 in DCIM/Whatsapp.
        assertEquals(1, savedList.getAdapter().getItemCount());
        // A saved status is offered for opening and sharing, not for saving again.
        assertEquals(View.GONE, savedList.getChildAt(0).findViewById(R.id.media_save).getVisibility());
        savedList.getChildAt(0).findViewById(R.id.media_thumb).performClick();
        Intent open = next(gallery);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("b.mp4"));
    }

    @Test
    public void statusScreen_withoutStatuses_showsGuide() throws Exception {
        // The folder exists but holds only .nomedia, so there is no status to list.
        put(new File(ext, "WhatsApp/Media/.Statuses"), ".nomedia");
        AppCompatActivity wapp = Robolectric.buildActivity(Activity_ShortReel_StatusWApp.class).setup().get();
        assertEquals(View.GONE, wapp.findViewById(R.id.rv_status).getVisibility());
        assertTrue(wapp.getSupportFragmentManager().findFragmentById(R.id.guide_container) instanceof WappGuideFragment);
    }

    @Test
    public void statusMenu_withAds_reachesScreenAfterTheAdFails() {
        // Ads on: the gallery button must still open the gallery, reached here after the ad fails
        // to load.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppConstants.isActive_Ads, true).commit();
        Activity menu = Robolectric.buildActivity(Activity_ShortReel_StatusMenu.class).setup().get();
        menu.findViewById(R.id.galBtn).performClick();
        assertEquals(Activity_ShortReel_StatusGallery.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void myCreation_listsOpensSharesAndDeletes() throws Exception {
        video(dcim("Birthday_ShortReel_Maker"), "made.mp4", 1000);
        File frame = put(dcim("ShortReel_Frame_Img"), "frame.jpg");
        File cake = put(dcim("ShortReel_Cake_Img"), "cake.jpg");
        File card = put(dcim("ShortReel_Card_Img"), "card.jpg");
        video(dcim("Birthday_Status"), "old.mp4", 1000);
        video(dcim("Birthday_Status"), "new.mp4", 2000);
        // Set before the screen is built, so the next assertion shows that creating the creation
        // menu switched it to Creation_Click.
        FileUtils.Menu_Creation_Type = "Main_Click";
        Activity menu = Robolectric.buildActivity(Activity_ShortReel_CreationMenu.class).setup().get();
        assertEquals("Creation_Click", FileUtils.Menu_Creation_Type);

        RecyclerView videos = list(menu, R.id.gv_my_video);
        // One row, made.mp4, from Birthday_ShortReel_Maker; the files in the other folders belong
        // to the other tabs.
        assertEquals(1, videos.getAdapter().getItemCount());
        videos.getChildAt(0).performClick();
        Intent open = next(menu);
        assertEquals(Activity_ShortReel_ShareVideo.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra(Intent.EXTRA_TEXT).endsWith("made.mp4"));

        menu.findViewById(R.id.tab_frames).performClick();
        // A tap on a frame passes its file name in the "name" extra.
        list(menu, R.id.gridview).getChildAt(0).performClick();
        assertEquals(frame.getName(), next(menu).getStringExtra("name"));

        menu.findViewById(R.id.tab_cakes).performClick();
        RecyclerView cakes = list(menu, R.id.rv_creation);
        cakes.getChildAt(0).findViewById(R.id.img_share).performClick();
        Intent share = next(menu);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps a send intent whose EXTRA_STREAM Uri ends in the cake's file name.
        assertTrue(((Uri) ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(cake.getName()));
        cakes.getChildAt(0).performClick();
        Intent openCake = next(menu);
        assertEquals("ShortReel_Cake_Intent", openCake.getStringExtra("shortreel_share_img"));
        assertEquals(cake.getName(), openCake.getStringExtra("name"));

        menu.findViewById(R.id.tab_cards).performClick();
        list(menu, R.id.rv_creation).getChildAt(0).findViewById(R.id.img_delete).performClick();
        confirmDelete();
        // After confirming, the card file is gone from disk.
        assertFalse(card.exists());

        menu.findViewById(R.id.tab_status).performClick();
        RecyclerView status = list(menu, R.id.rv_creation);
        assertEquals(2, status.getAdapter().getItemCount());
        // Row 0 is new.mp4, modified at 2000, ahead of old.mp4 at 1000.
        status.getChildAt(0).performClick();
        Intent openStatus = next(menu);
        assertEquals(Activity_ShortReel_ShareVideoStatus.class.getName(), openStatus.getComponent().getClassName());
        assertTrue(openStatus.getStringExtra(Intent.EXTRA_TEXT).endsWith("new.mp4"));

        // Back from My Creation opens the main menu.
        menu.onBackPressed();
        assertEquals(Activity_ShortReel_MainMenu.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void statusVideoDelete_whenTheFileStays_keepsItsRow() throws Exception {
        // A folder that still holds a file cannot be deleted, so the adapter's fallbacks run.
        File stuck = dcim("Birthday_Status/stuck.mp4");
        // put makes stuck.mp4 a folder, with the file "part" inside it.
        put(stuck, "part");
        // The modification time 2000 puts the stuck entry ahead of kept.mp4 (1000), so it is the
        // first row and the one the delete targets.
        stuck.setLastModified(2000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(stuck)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        video(dcim("Birthday_Status"), "kept.mp4", 1000);
        Activity menu = Robolectric.buildActivity(Activity_ShortReel_CreationMenu.class).setup().get();
        menu.findViewById(R.id.tab_status).performClick();
        RecyclerView status = list(menu, R.id.rv_creation);
        status.getChildAt(0).findViewById(R.id.img_delete).performClick();
        confirmDelete();
        // Both rows stay, and the next two checks show that neither file was removed.
        assertEquals(2, status.getAdapter().getItemCount());
        assertTrue(stuck.exists());
        assertTrue(new File(dcim("Birthday_Status"), "kept.mp4").exists());
    }

    @Test
    public void cardDelete_whenTheFileStays_keepsItsRow() throws Exception {
        // A folder that still holds a file cannot be deleted.
        put(dcim("ShortReel_Card_Img/stuck.jpg"), "part");
        Activity menu = Robolectric.buildActivity(Activity_ShortReel_CreationMenu.class).setup().get();
        menu.findViewById(R.id.tab_cards).performClick();
        RecyclerView cards = list(menu, R.id.rv_creation);
        cards.getChildAt(0).findViewById(R.id.img_delete).performClick();
        confirmDelete();
        // The card row whose folder could not be removed is still listed.
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    @Test
    public void savedStatuses_whenThePermissionIsGoneOnResume_showsTheEmptyView() throws Exception {
        put(dcim("Whatsapp"), "a.jpg");
        // Only the images permission is granted, which is enough for the gallery to list the saved
        // a.jpg.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<Activity_ShortReel_StatusGallery> gallery = Robolectric.buildActivity(Activity_ShortReel_StatusGallery.class).setup();
        assertEquals(1, list(gallery.get(), R.id.my_recycler_view_1).getAdapter().getItemCount());
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Pause and resume make the gallery check again; with the permission gone, it shows the
        // empty view.
        gallery.pause().resume();
        assertEquals(View.VISIBLE, gallery.get().findViewById(R.id.isEmptyList).getVisibility());
    }

    @Test
    public void myCreation_framesWithoutMountedStorage_showsAnEmptyList() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity menu = Robolectric.buildActivity(Activity_ShortReel_CreationMenu.class).setup().get();
        menu.findViewById(R.id.tab_frames).performClick();
        // Zero items; list returns as soon as the adapter is set, since zero children already
        // match zero items.
        assertEquals(0, list(menu, R.id.gridview).getAdapter().getItemCount());
    }
}
