/*
 * Drives the short status template flow under Robolectric with native graphics. It covers the list
 * screen fed by a local content server, the edit screen that downloads and unpacks a
 * password-protected template zip, the progress screen that fills image and text slots and renders
 * through an external ffmpeg process, and the share screen. setUp must run first: it starts the
 * server, clears the FileProvider root cache and stores the zip password taken from the server's
 * config. Background work (requests, download, unzip, render) only reaches the UI once the main
 * looper runs, so tests poll through waitFor, which pumps the looper between checks. model,
 * templateDir and unpack rebuild the state earlier screens would leave, so each later screen can
 * be started on its own.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.google.android.exoplayer2.Player;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import net.lingala.zip4j.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.AdConfig;
import contentserver.ContentServer;

/** The video status maker against the content stand-in and Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoStatusTest {
    /**
     * Root address returned by ContentServer.start(); the config request in setUp and every
     * template URL built by model are prefixed with it.
     */
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started before every test, so each test gets a fresh address that is stored in base.
        base = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static map, and every test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed to reach it; get(null) reads the static
        // field.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // What the splash stores from the configuration: the template zips' password.
        AdConfig.SaveSecurePref(new JSONObject(get(base + "/config?package=" + context.getPackageName()))
                .getJSONArray("data").getJSONObject(0).getString("status_key"), context);
    }

    // The category strip and the template grid come from the server; a tap opens the template.
    @Test
    public void listShowsTemplatesAndOpensOne() {
        Intent intent = new Intent(context, Activity_ShortReel_VideoStatusList.class).putExtra("title_category", "MainStatus");
        Activity_ShortReel_VideoStatusList list = Robolectric.buildActivity(Activity_ShortReel_VideoStatusList.class, intent).setup().get();
        // The adapter is only assigned after the category and template responses are delivered on
        // the main thread, which waitFor drives.
        waitFor(() -> list.videoListAdapter != null);
        // The first category stands for all templates.
        assertEquals(3, list.arrFrame.size());
        // Three categories means the all entry plus two real ones, and the two templates are one
        // per category: together (Anniversary) and wishes (Birthday), as the strip taps below
        // confirm.
        assertEquals(2, list.videoListAdapter.getItemCount());
        RecyclerView grid = list.findViewById(R.id.recyclerViewVideoData);
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        layout(grid);
        // The click goes to llMain inside the cell rather than the cell root, because that is the
        // view the cell listens on.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMain).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_ShortReel_VideoStatusEdit.class.getName(), next.getComponent().getClassName());
        // The template travels as a Gson JSON string under video_object; startEdit and
        // startProgress build the same extra from model().
        VideoModel model = new Gson().fromJson(next.getStringExtra("video_object"), VideoModel.class);
        assertEquals("together", model.getImgTitle());
        assertTrue(model.getZipUrl().endsWith("/files/status/Anniversary/together.zip"));
        // The template's preview plays once the screen shows, and again after a pause.
        ActivityController<Activity_ShortReel_VideoStatusEdit> edit = Robolectric.buildActivity(Activity_ShortReel_VideoStatusEdit.class, next).setup();
        // The first pass checks the player right after setup, the second after a pause and resume
        // cycle, so a player left idle after resuming fails the loop.
        for (int i = 0; i < 2; i++) {
            assertTrue(edit.get().simpleExoPlayer.getPlayWhenReady());
            assertTrue(edit.get().simpleExoPlayer.getPlaybackState() != Player.STATE_IDLE);
            edit.pause().resume();
        }

        // A category tap shows only that category's templates.
        RecyclerView strip = list.findViewById(R.id.ad_recycle_view);
        layout(strip);
        // Strip position 1 filters to Anniversary (only together) and position 2 to Birthday (only
        // wishes); position 0 is the all entry.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, list.videoListAdapter.getItemCount());
        assertEquals("together", list.arrayVideoNew.get(0).getImgTitle());
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, list.videoListAdapter.getItemCount());
        assertEquals("wishes", list.arrayVideoNew.get(0).getImgTitle());
    }

    // Opened without extras, the list shows the first category, all templates.
    @Test
    public void listWithoutExtrasShowsAllTemplates() {
        Intent intent = new Intent(context, Activity_ShortReel_VideoStatusList.class);
        Activity_ShortReel_VideoStatusList list = Robolectric.buildActivity(Activity_ShortReel_VideoStatusList.class, intent).setup().get();
        // Uses a 10 s limit instead of the 30 s default of the one-argument waitFor.
        waitFor(() -> list.videoListAdapter != null, 10_000);
        assertEquals(2, list.videoListAdapter.getItemCount());
    }

    // Create downloads the encrypted zip, unpacks it with the configured key and opens the editor.
    @Test
    public void createDownloadsUnzipsAndOpensProgress() {
        // model maps "wishes" to Birthday, so Create fetches /files/status/Birthday/wishes.zip
        // from the server.
        Activity_ShortReel_VideoStatusEdit edit = startEdit("wishes");
        edit.findViewById(R.id.btn_create_video).performClick();
        // peek is used so the waiting loop does not consume the intent that getNextStartedActivity
        // reads next.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(Activity_ShortReel_VideoStatusProgress.class.getName(), next.getComponent().getClassName());
        // The template is unpacked under templateDir in a folder named after its title;
        // python.json there is what the progress screen loads.
        assertTrue(new File(templateDir(), "wishes/python.json").isFile());
        assertTrue(new File(templateDir(), "wishes/image1.png").isFile());
    }

    // A wrong key leaves the template packed: the editor is not opened.
    @Test
    public void wrongKeyDoesNotOpenProgress() throws Exception {
        // Overwrites the password setUp stored, so the download succeeds but extraction fails.
        AdConfig.SaveSecurePref("not-the-key", context);
        Activity_ShortReel_VideoStatusEdit edit = startEdit("together");
        edit.findViewById(R.id.btn_create_video).performClick();
        // There is no flag for a failed unzip, so after the zip lands the test sleeps 500 ms for
        // the background thread and then runs 500 ms of looper time for anything it posted.
        waitFor(() -> new File(templateDir(), "together.zip").isFile());
        Thread.sleep(500);
        idle(500);
        // Null means no activity was started at all, not just that a different one was.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertFalse(new File(templateDir(), "together/python.json").exists());
    }

    // A zip that does not unpack closes the download dialog and gives Create back.
    @Test
    public void failedUnzipClosesDownloadDialog() {
        AdConfig.SaveSecurePref("not-the-key", context);
        Activity_ShortReel_VideoStatusEdit edit = startEdit("together");
        edit.findViewById(R.id.btn_create_video).performClick();
        // isDownloading returns to false after the failed unzip; the dialog and button are checked
        // only after that point.
        waitFor(() -> !edit.isDownloading);
        assertFalse(edit.mDialog.isShowing());
        assertTrue(edit.findViewById(R.id.btn_create_video).isEnabled());
    }

    // A photo cropped to the slot and the texts go into the ffmpeg render, which opens the share screen.
    @Test
    public void fillsSlotsRendersAndOpensShare() throws Exception {
        // Skips the download: the server's zip is extracted straight into templateDir with the
        // stored key.
        unpack("Birthday", "wishes");
        Activity_ShortReel_VideoStatusProgress progress = startProgress("wishes");
        assertEquals(1, progress.imageList.size());
        assertEquals(3, progress.textListData.size());
        RecyclerView slots = progress.findViewById(R.id.rv_image_list);
        layout(slots);
        // Two grid items for one image and three texts: each image slot gets its own item, and the
        // texts share one item, opened at position 1 below.
        assertEquals(2, slots.getAdapter().getItemCount());

        // Image slot: pick a 300x200 blue photo, crop it to the slot's 1:1.
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(progress).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo(300, 200, Color.BLUE);
        // The picked photo is returned as a file URI; the screen answers by starting the cropper,
        // whose request is read next.
        shadowOf(progress).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(progress).getNextStartedActivityForResult().intent;
        // runCrop runs the real crop activity on that request, and its result intent is delivered
        // back as the crop's result.
        Intent cropped = runCrop(crop);
        shadowOf(progress).receiveResult(crop, Activity.RESULT_OK, cropped);
        String selected = progress.imageList.get(0).getSelectedPath();
        assertTrue(selected.startsWith("file:"));
        Bitmap slot = BitmapFactory.decodeFile(Uri.parse(selected).getPath());
        // 200x200 is the largest 1:1 area of the 300x200 source.
        assertEquals(200, slot.getWidth());
        assertEquals(200, slot.getHeight());

        // Text slot: name, age and date, saved to the preferences the render reads.
        layout(slots);
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog texts = ShadowDialog.getLatestDialog();
        LinearLayout fields = texts.findViewById(R.id.lin_text);
        // Three fields in the order name, age, date, one per entry of textListData.
        assertEquals(3, fields.getChildCount());
        field(fields, 0).setText("Ada");
        field(fields, 1).setText("7");
        field(fields, 2).setText("01 Jan 2027");
        texts.findViewById(R.id.btn_yes).performClick();
        // The name is stored upper-cased, "Ada" becoming "ADA", under ShortReelStatus_0, the key
        // for text 0 that the render reads.
        assertEquals("ADA", PreferenceManager.getDefaultSharedPreferences(context).getString("ShortReelStatus_0", ""));

        // Drains the started-activity queue of the picker and crop intents, so after export the
        // only intent left is the share screen.
        while (shadowOf(progress).getNextStartedActivity() != null) {
            // the picker and the crop, started above
        }
        progress.findViewById(R.id.btn_export_video).performClick();
        // Export first shows a dialog; btn_skip goes on to the render.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        // The ffmpeg render runs as an external process, hence the 120 s limit instead of 30 s.
        waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null, 120_000);
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals(Activity_ShortReel_ShareVideoStatus.class.getName(), share.getComponent().getClassName());
        // The share screen receives the rendered file's path in EXTRA_TEXT.
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(video.getName().startsWith("MyVideo_wishes") && video.getName().endsWith(".mp4"));
        assertTrue(video.length() > 0);

        // The slot shows the cropped photo, not the template's image.
        File frame = new File(context.getCacheDir(), "frame.png");
        // Pulls the frame at 1 s out of the video into a PNG with the system ffmpeg; exit code 0
        // means the extraction worked.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-ss", "1", "-i",
                video.getPath(), "-frames:v", "1", frame.getPath()).redirectErrorStream(true).start().waitFor());
        Bitmap shot = BitmapFactory.decodeFile(frame.getPath());
        // Samples a pixel 4 px in from the bottom-left corner; blue above 180 with red below 80
        // matches the solid blue photo rather than the template's own image.
        int pixel = shot.getPixel(4, shot.getHeight() - 4);
        assertTrue(Color.blue(pixel) > 180 && Color.red(pixel) < 80);
    }

    // A render that ffmpeg rejects stays on the editor: no share screen.
    @Test
    public void failedRenderDoesNotOpenShare() throws Exception {
        unpack("Birthday", "wishes");
        Activity_ShortReel_VideoStatusProgress progress = startProgress("wishes");
        // Points the only image slot at a file that was never written, so ffmpeg has no valid
        // input.
        progress.imageList.get(0).setSelectedPath(new File(context.getCacheDir(), "missing.png").getPath());
        progress.findViewById(R.id.btn_export_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        // A failure sets nothing to wait on, so a fixed 3 s lets the render end and 500 ms of
        // looper time runs whatever it posted.
        Thread.sleep(3000);
        idle(500);
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    // Each untimed date field is formatted with its own pattern.
    @Test
    public void eachDateFieldUsesItsOwnFormat() throws Exception {
        unpack("Birthday", "wishes");
        File json = new File(templateDir(), "wishes/python.json");
        JSONObject python = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        // Text 2 is the date field; it is given the pattern "yyyy", and a copy with "dd.MM" is
        // appended as text 3, so one dialog holds two date fields with different patterns.
        python.getJSONArray("texts").getJSONObject(2).put("format", "yyyy");
        python.getJSONArray("texts").put(new JSONObject(python.getJSONArray("texts").getJSONObject(2).toString()).put("format", "dd.MM"));
        // Written back before startProgress, because the screen reads python.json when it is
        // created.
        Files.write(json.toPath(), python.toString().getBytes(StandardCharsets.UTF_8));
        Activity_ShortReel_VideoStatusProgress progress = startProgress("wishes");
        RecyclerView slots = progress.findViewById(R.id.rv_image_list);
        layout(slots);
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        LinearLayout fields = ShadowDialog.getLatestDialog().findViewById(R.id.lin_text);
        field(fields, 2).performClick();
        // DatePicker months count from zero, so month 2 is March: 5 March 2027 gives "2027" under
        // yyyy and "05.03" under dd.MM.
        pickDate(2027, 2, 5);
        field(fields, 3).performClick();
        pickDate(2027, 2, 5);
        assertEquals("2027", field(fields, 2).getText().toString());
        assertEquals("05.03", field(fields, 3).getText().toString());
    }

    // Back on the editor asks first; Yes closes it.
    @Test
    public void backConfirmsBeforeLeaving() throws Exception {
        unpack("Birthday", "wishes");
        Activity_ShortReel_VideoStatusProgress progress = startProgress("wishes");
        progress.findViewById(R.id.rel_back).performClick();
        // Back alone only shows the confirm dialog; the screen keeps running until Yes.
        assertFalse(progress.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(progress.isFinishing());
    }

    // The share screen plays the video and hands it to WhatsApp through the FileProvider.
    @Test
    public void shareSendsVideoToWhatsApp() throws Exception {
        // Registers the package with Robolectric's package manager so the share screen finds the
        // target app installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        File video = new File(context.getFilesDir(), "status.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8});
        Activity_ShortReel_ShareVideoStatus share = startShare(video);
        // The view is cast to VideoView to reach its shadow; the path set on it must be the one
        // passed in EXTRA_TEXT.
        assertEquals(video.getPath(), shadowOf((android.widget.VideoView) share.videoView).getVideoPath());
        share.findViewById(R.id.lin_whatsapp).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the app's ".provider" authority rather than a file URI; the files
        // dir changes per test, which is why setUp clears the provider's cache.
        assertEquals("content", stream.getScheme());
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
    }

    // A missing app is reported, and nothing is started.
    @Test
    public void shareToMissingAppShowsToast() throws Exception {
        File video = new File(context.getFilesDir(), "status.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8});
        Activity_ShortReel_ShareVideoStatus share = startShare(video);
        // No package for this target is installed in this test, so the tap must only show the
        // install toast.
        share.findViewById(R.id.lin_insta).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(context.getString(R.string.please_install_instagram), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the edit screen directly with a model from model(title), bypassing the list.
     */
    private Activity_ShortReel_VideoStatusEdit startEdit(String title) {
        Intent intent = new Intent(context, Activity_ShortReel_VideoStatusEdit.class).putExtra("video_object", new Gson().toJson(model(title)));
        return Robolectric.buildActivity(Activity_ShortReel_VideoStatusEdit.class, intent).setup().get();
    }

    /**
     * Only create runs at first; start, resume and visible follow once the template has loaded.
     */
    private Activity_ShortReel_VideoStatusProgress startProgress(String title) throws InterruptedException {
        Intent intent = new Intent(context, Activity_ShortReel_VideoStatusProgress.class).putExtra("video_object", new Gson().toJson(model(title)));
        ActivityController<Activity_ShortReel_VideoStatusProgress> controller =
                Robolectric.buildActivity(Activity_ShortReel_VideoStatusProgress.class, intent).create();
        Activity_ShortReel_VideoStatusProgress progress = controller.get();
        // python.json is read on a background thread before the 200 ms post binds the slots.
        long end = System.currentTimeMillis() + 10_000;
        // Polls up to 10 s for the parsed template; the extra 100 ms lets the loader finish its
        // remaining work after this field is set.
        while (progress.pythonJsonObject == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        controller.start().resume().visible();
        // 250 ms of looper time runs the 200 ms delayed post that binds the slots.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return progress;
    }

    private Activity_ShortReel_ShareVideoStatus startShare(File video) {
        Intent intent = new Intent(context, Activity_ShortReel_ShareVideoStatus.class).putExtra(Intent.EXTRA_TEXT, video.getPath());
        return Robolectric.buildActivity(Activity_ShortReel_ShareVideoStatus.class, intent).setup().get();
    }

    private VideoModel model(String title) {
        // Only "wishes" is in Birthday and every other title goes to Anniversary, matching the
        // server layout /files/status/<category>/<title>.zip and .mp4.
        String category = title.equals("wishes") ? "Birthday" : "Anniversary";
        VideoModel model = new VideoModel();
        model.setId(title);
        model.setImgTitle(title);
        model.setCategory(category);
        model.setVideoUrl(base + "/files/status/" + category + "/" + title + ".mp4");
        model.setZipUrl(base + "/files/status/" + category + "/" + title + ".zip");
        return model;
    }

    private File templateDir() {
        // The folder the edit screen unpacks into: the zip_page_directory string plus a
        // .Temp_Status_Video subfolder, under the app's files dir.
        return new File(context.getFilesDir(), context.getString(R.string.zip_page_directory) + "/.Temp_Status_Video");
    }

    /** The state that Create leaves: the template unpacked under its title. */
    private void unpack(String category, String title) throws Exception {
        // Reads the zip from the server's directory on disk, given by the contentserver.dir
        // property, instead of over HTTP, and opens it with the password setUp stored.
        File zip = new File(System.getProperty("contentserver.dir"), "status/" + category + "/" + title + ".zip");
        templateDir().mkdirs();
        new ZipFile(zip, AdConfig.LoadSecureString(context).toCharArray()).extractAll(templateDir().getPath());
    }

    private Intent runCrop(Intent request) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the crop screen's root is clicked as its confirm control, which must
        // finish with RESULT_OK.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // CROP_IMAGE_EXTRA_RESULT carries the crop result that the progress screen reads.
        assertNotNull(result.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT));
        return result;
    }

    private File photo(int w, int h, int color) throws Exception {
        // Writes a solid-colour PNG of the given size to the cache dir, always named photo.png, so
        // a second call overwrites the first.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static TextInputEditText field(LinearLayout fields, int i) {
        // Each child of the field container is a TextInputLayout; the editable view is its
        // EditText.
        return (TextInputEditText) ((TextInputLayout) fields.getChildAt(i)).getEditText();
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // The positive button applies the date; the looper then runs so the listener's text update
        // lands before the assertions.
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // A fixed 1080x1920 exact size so every cell of the list gets a view holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 30_000);
    }

    /** Runs the main looper while background threads (Volley, the downloader, ffmpeg) work. */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // Each pass checks the condition, fails with "timed out" past the deadline, runs all ready
        // main-looper tasks and sleeps 20 ms so background threads can progress; a condition
        // already true returns at once.
        long end = System.currentTimeMillis() + timeoutMs;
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

    private static String get(String url) throws Exception {
        // Plain GET used only by setUp; the whole body is read and decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
