/*
 * Runs the photo editors end to end on the JVM: the gallery picker, the crop screen, the cake,
 * frame and card editors, the text editor, the single-photo editor and the share screen. It checks
 * the intents they start, the files they write and the pixels of the saved images. A test
 * media-store provider supplies the gallery rows, and setUp registers providers and points
 * external storage at a temp folder. Helpers start screens, tap views, wait for background work
 * and send synthetic touches. Each screen is built alone, so results are passed from one screen to
 * the next by hand with receiveResult. Many tests set static fields, such as the AppConstants
 * bitmaps, Media.rows and FileUtils.Menu_Category_Type, before starting a screen.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder.StickerView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.AppDirectories;

/**
 * Native graphics mode makes Bitmap pixels, compression and decoding real, and the size and pixel
 * assertions rely on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The media store as SelectSingle queries it: rows of (path, bucket). */
    public static class Media extends ContentProvider {
        /**
         * Static and shared by every query until a test replaces it, so each test that opens the
         * gallery sets it first.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored, so every query returns all rows under
            // the projection's column names. MatrixCursor rejects a row whose length differs from
            // the projection's length.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps each authority's roots in a static cache, which would keep pointing
        // at an earlier test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registered under the media store's authority, so MediaStore queries from the screens
        // reach Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        // What the platform does for the providers the manifest declares, and a device's layout
        // of shared storage (Pictures, where the camera writes, under the external storage root).
        Robolectric.buildContentProvider(PicassoProvider.class).create(context.getPackageName() + ".com.squareup.picasso");
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("external-files"));
    }

    /**
     * Writes a solid w x h PNG into the app's files folder and returns it. The extension comes
     * only from the name, so "anim.gif" still holds PNG data.
     */
    private File png(String name, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each pass runs the main looper and then sleeps 10 ms, for at most 500 passes (about 5 s), so
     * work posted from background threads gets delivered. The final assertion fails if done is
     * still false.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() runs create, start, resume and the first layout; idling afterwards delivers anything
     * posted during them.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next start of the given screen by this activity, waiting for background work. */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // Each pass drains every started intent, so intents for other screens are consumed and
        // lost, and a later call cannot find them.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(screen.getName())) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickItem(ViewGroup list, int index) {
        // Measuring and laying out with up to 1000 px per side makes the list create its child
        // views before one is tapped. The index counts laid-out children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SelectSingle: opens the first folder and taps its first image. */
    private Activity_ShortReel_SelectSingle pickFirstImage(Intent intent) {
        // The first tap opens the folder grid's first album and must reveal the image grid; the
        // second tap picks that album's first image.
        Activity_ShortReel_SelectSingle select = start(Activity_ShortReel_SelectSingle.class, intent);
        clickItem(select.gridFolder, 0);
        assertEquals(View.VISIBLE, select.gridSubfolder.getVisibility());
        clickItem(select.gridSubfolder, 0);
        return select;
    }

    /** CropImg: once the image has loaded, taps the given buttons and then Done. */
    private Activity_ShortReel_CropImg crop(Intent intent, int... buttons) throws InterruptedException {
        Activity_ShortReel_CropImg cropImg = start(Activity_ShortReel_CropImg.class, intent);
        ImageView cropView = cropImg.findViewById(R.id.cropImageView);
        // The crop view gets its image later, so the buttons are tapped only once it has a
        // drawable. Done finishes the activity afterwards, hence the second wait.
        waitUntil(() -> cropView.getDrawable() != null);
        for (int button : buttons) {
            click(cropImg, button);
        }
        click(cropImg, R.id.rel_done);
        waitUntil(cropImg::isFinishing);
        return cropImg;
    }

    /** One finger from one point of the view to another, given in the view's coordinates, through its parent. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // The events go to the parent, which routes them to the child under the point. The view's
        // coordinates are therefore shifted by its position in the parent, and any touch handling
        // in the parent runs as well.
        float x = view.getX(), y = view.getY();
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + fromX, y + fromY, 0));
        // A single move covers the whole distance, so the view sees one step of (to - from).
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + toX, y + toY, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + toX, y + toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers on the view, from (x0, y0, x1, y1) to (x0', y0', x1', y1'), in the view's coordinates. */
    private static void twoFingers(View view, float[] from, float[] to) {
        // Unlike drag, the events go straight to the view, so the coordinates are the view's own.
        // Pointer 0 goes down, pointer 1 joins, both move to the target points, then pointer 1 and
        // pointer 0 lift.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // The pointer index goes in the action's upper bits: 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT marks pointer 1 as the one going down or up.
        view.dispatchTouchEvent(twoPointer(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        view.dispatchTouchEvent(twoPointer(t, MotionEvent.ACTION_MOVE, to));
        view.dispatchTouchEvent(twoPointer(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    private static MotionEvent twoPointer(long t, int action, float[] xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Two pointers with ids 0 and 1, read from xy as x0, y0, x1, y1. The remaining arguments
        // give zero meta and button state, precision 1, device 0, and no edge flags, source or
        // flags.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cakeEditorSavesPhotoEffectStickerAndTextThenOpensShare() throws Exception {
        // A grey cake template with a transparent window over the middle.
        Bitmap template = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        template.eraseColor(0xFF808080);
        // Pixels 10 to 89 on each axis become transparent, leaving a 10 px grey border around an
        // 80 x 80 window.
        for (int y = 10; y < 90; y++) {
            for (int x = 10; x < 90; x++) {
                template.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        // Set before the editor starts, so the editor is built with this template.
        AppConstants.add_cake_frame = template;
        // One 300 x 200 blue image in a folder named Camera.
        Media.rows = new String[][]{{png("photo.png", 300, 200, Color.BLUE).getPath(), "Camera"}};
        Activity_ShortReel_CakeEdit cake = start(Activity_ShortReel_CakeEdit.class, new Intent());
        ShadowActivity shadowCake = shadowOf(cake);

        // Own photo: gallery, SelectSingle, CropImg at 1:1.
        click(cake, R.id.lin_gallery);
        ShadowActivity.IntentForResult pick = shadowCake.getNextStartedActivityForResult();
        Activity_ShortReel_SelectSingle select = pickFirstImage(pick.intent);
        // SelectSingle's result is handed back to the cake editor by hand, which then asks for the
        // crop.
        shadowCake.receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ShadowActivity.IntentForResult cropRequest = shadowCake.getNextStartedActivityForResult();
        assertEquals("Cake_Gallery_Crop", cropRequest.intent.getStringExtra("Photo_Crop_Intent"));
        Activity_ShortReel_CropImg cropImg = crop(cropRequest.intent, R.id.button1_1);
        shadowCake.receiveResult(cropRequest.intent, shadowOf(cropImg).getResultCode(), shadowOf(cropImg).getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(cropRequest.intent.getStringExtra("image-path"));
        // button1_1 is the 1:1 ratio, so the cropped file must be square.
        assertEquals(cropped.getWidth(), cropped.getHeight());

        // Effect: first pack, sixth curve.
        click(cake, R.id.imgEffect);
        // The taps go to laid-out children: effect pack 0, then the sixth curve of that pack.
        clickItem(cake.findViewById(R.id.ad_effect_view), 0);
        clickItem(cake.findViewById(R.id.ad_sub_effect_view), 5);

        // Sticker from the sticker list, dragged up and left.
        click(cake, R.id.imgSticker);
        click(cake, R.id.lin_addSticker);
        ShadowActivity.IntentForResult stickerRequest = shadowCake.getNextStartedActivityForResult();
        // 99 is the request code the sticker list is expected to be started with.
        assertEquals(99, stickerRequest.requestCode);
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The sticker list's result carries the bitmap itself in the sticker_result extra.
        shadowCake.receiveResult(stickerRequest.intent, Activity.RESULT_OK, new Intent().putExtra("sticker_result", red));
        ViewGroup stickers = cake.findViewById(R.id.canvasSticker);
        StickerView sticker = (StickerView) stickers.getChildAt(0);
        // Idling lets the new sticker's layout finish, so getX returns its placed position.
        shadowOf(Looper.getMainLooper()).idle();
        float startX = sticker.getX();
        drag(sticker, 70, 70, 20, 20);
        // The finger moves from (70, 70) to (20, 20), a shift of -50 px, so the sticker's x must
        // drop by 50 within half a pixel.
        assertEquals(startX - 50, sticker.getX(), 0.5f);

        // Yellow text from the text editor.
        click(cake, R.id.imgText);
        click(cake, R.id.lin_addText);
        // The text editor is started with a plain startActivity, so the test rebuilds it from the
        // captured intent.
        Activity_ShortReel_TextEditor textEditor = start(Activity_ShortReel_TextEditor.class, started(cake, Activity_ShortReel_TextEditor.class));
        ((EditText) textEditor.findViewById(R.id.edt_text)).setText("Happy Birthday");
        GridView colors = textEditor.findViewById(R.id.grid_color);
        // Grid position 3 is the colour that the check below treats as yellow: red and green above
        // 200, blue below 60.
        colors.performItemClick(null, 3, 0);
        click(textEditor, R.id.rel_done);
        // Done must finish the text editor and place the text in the cake's text layer without any
        // result being passed back.
        assertTrue(textEditor.isFinishing());
        ViewGroup texts = cake.findViewById(R.id.canvasText);
        assertEquals(1, texts.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();

        // Save writes the PNG and opens ShareImg with its name.
        click(cake, R.id.rel_done);
        // started() waits in case the save posts the share screen's start later.
        Intent share = started(cake, Activity_ShortReel_ShareImg.class);
        assertEquals("ShortReel_Cake_Intent", share.getStringExtra("shortreel_share_img"));
        // The file name is appended directly to the folder string returned by getDirectoryV30.
        File saved = new File(AppDirectories.getDirectoryV30(context, "ShortReel_Cake_Img") + share.getStringExtra("name"));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        View relMain = cake.findViewById(R.id.relMain);
        // The saved image must be as wide as relMain, the area being composed.
        assertEquals(relMain.getWidth(), out.getWidth());

        // Pixel (1, 1) lies in the 10 px grey border, which was 0x80 in each channel. The effect
        // must push red above 148 and blue below 108, which shows it reaches the template's
        // border.
        int border = out.getPixel(1, 1);
        assertTrue("effect lifts red", Color.red(border) > 0x80 + 20);
        assertTrue("effect lowers blue", Color.blue(border) < 0x80 - 20);
        // The window spans 10% to 90% of the template's side, so the point 15% across and 85% down
        // must show the blue photo.
        int photo = out.getPixel(out.getWidth() * 15 / 100, out.getHeight() * 85 / 100);
        assertTrue("photo shows in the window", Color.blue(photo) > 200 && Color.red(photo) < 60);
        // The centre of the sticker view, in relMain's coordinates, must be the red sticker.
        int stickerPixel = out.getPixel((int) (sticker.getX() + sticker.getWidth() / 2), (int) (sticker.getY() + sticker.getHeight() / 2));
        assertTrue("sticker drawn", Color.red(stickerPixel) > 200 && Color.blue(stickerPixel) < 60);
        View text = texts.getChildAt(0);
        // Counts yellow pixels inside the text view's box and records the first and last rows that
        // hold them, to measure how tall the drawn text is.
        int yellow = 0, top = Integer.MAX_VALUE, bottom = 0;
        for (int y = (int) text.getY(); y < text.getY() + text.getHeight(); y++) {
            for (int x = (int) text.getX(); x < text.getX() + text.getWidth(); x++) {
                int p = out.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 60) {
                    yellow++;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue("text drawn", yellow > 20);
        // The wide text keeps its proportions in its square box instead of being stretched to fill it.
        assertTrue("text not squeezed", bottom - top < text.getHeight() / 2);
    }

    @Test
    public void singlePhotoGoesFromGalleryThroughCropAndEditorToTheVideoEditor() throws Exception {
        // With this category, SelectSingle must finish and start the crop itself instead of
        // returning a result.
        FileUtils.Menu_Category_Type = "Single_Photo";
        Media.rows = new String[][]{{png("single.png", 400, 300, 0xFF3366CC).getPath(), "Shots"}};
        Activity_ShortReel_SelectSingle select = pickFirstImage(new Intent());
        assertTrue(select.isFinishing());
        Intent cropIntent = started(select, Activity_ShortReel_CropImg.class);
        assertEquals("VM_Single_Crop", cropIntent.getStringExtra("Photo_Crop_Intent"));

        Activity_ShortReel_CropImg cropImg = crop(cropIntent, R.id.button16_9);
        // In this flow the free-ratio button is hidden, and the chosen ratio is recorded as
        // LANDSCAPE.
        assertEquals(View.GONE, cropImg.findViewById(R.id.buttonFree).getVisibility());
        assertEquals("LANDSCAPE", AppDirectories.ImgCropType);
        Bitmap cropped = AppConstants.single_image_crop;
        // The 16:9 crop must give width / height within 0.02 of 1.78.
        assertEquals(16.0 / 9, (double) cropped.getWidth() / cropped.getHeight(), 0.02);
        Intent editIntent = started(cropImg, Activity_ShortReel_ImageEdit.class);

        Activity_ShortReel_ImageEdit edit = start(Activity_ShortReel_ImageEdit.class, editIntent);
        click(edit, R.id.imgEffect);
        clickItem(edit.findViewById(R.id.ad_effect_view), 1);
        clickItem(edit.findViewById(R.id.ad_sub_effect_view), 2);
        // The crop is a solid 0xFF3366CC, so any change at (5, 5) after pack 1, curve 2 shows the
        // effect was applied.
        int shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) edit.findViewById(R.id.imgSize)).getDrawable()).getBitmap().getPixel(5, 5);
        assertTrue("effect applied", shown != cropped.getPixel(5, 5));

        click(edit, R.id.rel_done);
        started(edit, Activity_ShortReel_SingleVideoEdit.class);
        // The picture reaches the video editor as a file in the temp folder, and the test expects
        // it at 800 x 480.
        Bitmap handed = BitmapFactory.decodeFile(AppDirectories.getFileDirectory(context, "temp") + "single_vm_image.jpg");
        assertEquals(800, handed.getWidth());
        assertEquals(480, handed.getHeight());
    }

    @Test
    public void shareImageShowsTheSavedImageAndSharesItThroughTheChooser() throws Exception {
        // The image is placed in the card folder, and the intent names the card kind and the file.
        File saved = new File(AppDirectories.getDirectoryV30(context, "ShortReel_Card_Img"), "card.png");
        png("card.png", 60, 40, Color.MAGENTA).renameTo(saved);
        Intent intent = new Intent().putExtra("name", "card.png").putExtra("shortreel_share_img", "ShortReel_Card_Intent");
        Activity_ShortReel_ShareImg share = start(Activity_ShortReel_ShareImg.class, intent);
        ImageView shown = share.findViewById(R.id.imgView_back_image);
        // The 60 px width shows the saved 60 x 40 card was loaded.
        assertEquals(60, shown.getDrawable().getIntrinsicWidth());

        // An app that is not installed gets a toast, not a share.
        click(share, R.id.lin_whatsapp);
        // The app behind this button is not installed on the test device, so the tap must only
        // show the install toast.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.please_install_whatsapp), ShadowToast.getTextOfLatestToast());

        click(share, R.id.lin_more);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The general share wraps an ACTION_SEND in a chooser. Its stream must be a content URI
        // under the app's ".provider" authority, and reading that URI back must give a decodable
        // image.
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(context.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void cropRotatesBeforeCuttingTheChosenRatioAndOverwritesTheSource() throws Exception {
        File photo = png("rotate.png", 300, 200, Color.CYAN);
        Intent intent = new Intent().putExtra("image-path", photo.getPath()).putExtra("Photo_Crop_Intent", "Frame_Gallery_Crop");
        // Rotating 300 x 200 to the right gives 200 x 300. A 9:16 cut at full height is then 300 ×
        // 9 / 16 = 168.75 px wide, which fits within 200, so the output must be 300 high with a
        // ratio of 0.5625 within 0.01.
        Activity_ShortReel_CropImg cropImg = crop(intent, R.id.buttonRotateRight, R.id.button9_16);
        assertEquals(Activity.RESULT_OK, shadowOf(cropImg).getResultCode());
        // The result points at the input path, because the crop writes over the source.
        assertEquals(photo.getPath(), shadowOf(cropImg).getResultIntent().getStringExtra("image-path"));
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(300, out.getHeight());
        assertEquals(9.0 / 16, (double) out.getWidth() / out.getHeight(), 0.01);
    }

    @Test
    public void galleryGroupsImagesWithoutBucketUnderZeroAndRefusesGifs() throws Exception {
        FileUtils.Menu_Category_Type = "Frame_Gallery";
        // The first row has a null bucket and the .gif name over PNG data; the second is an
        // ordinary image in the Cam folder.
        Media.rows = new String[][]{{png("anim.gif", 10, 10, Color.RED).getPath(), null}, {png("still.png", 10, 10, Color.RED).getPath(), "Cam"}};
        Activity_ShortReel_SelectSingle select = pickFirstImage(new Intent());
        // The null bucket must become a folder named "0", listed first, for two albums in all.
        // Picking its image must leave the picker open and show the images-only toast.
        assertEquals("0", Activity_ShortReel_SelectSingle.AllMainAlbum.get(0).getFolderName());
        assertEquals(2, Activity_ShortReel_SelectSingle.AllMainAlbum.size());
        assertFalse(select.isFinishing());
        assertEquals(select.getString(R.string.please_select_only_images), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorToolsWaitForThePhoto() {
        AppConstants.add_photo_frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Activity_ShortReel_FrameEdit frame = start(Activity_ShortReel_FrameEdit.class, new Intent());
        // No photo has been added, so Done and the sticker tool must start nothing and only show a
        // toast.
        click(frame, R.id.rel_done);
        click(frame, R.id.imgSticker);
        assertNull(shadowOf(frame).getNextStartedActivity());
        assertEquals(View.GONE, frame.findViewById(R.id.rel_sticker).getVisibility());
        assertEquals(frame.getString(R.string.first_add_image_to_frame), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveHidesThePanelWithoutResizingTheSavedArea() throws Exception {
        AppConstants.add_cake_frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        AppConstants.add_photo_frame = AppConstants.add_cake_frame;
        Activity_ShortReel_CakeEdit cake = start(Activity_ShortReel_CakeEdit.class, new Intent());
        // Marked as already holding a photo, so Done saves without one being picked.
        cake.check_gallery = 1;
        Activity_ShortReel_FrameEdit frame = start(Activity_ShortReel_FrameEdit.class, new Intent());
        frame.check_gallery = 1;
        for (Activity editor : new Activity[]{cake, frame}) {
            // Opening the gallery panel and then saving must leave relMain's height unchanged, and
            // the saved PNG must be exactly relMain's size.
            click(editor, R.id.gallery);
            View relMain = editor.findViewById(R.id.relMain);
            int height = relMain.getHeight();
            click(editor, R.id.rel_done);
            Intent share = started(editor, Activity_ShortReel_ShareImg.class);
            assertEquals(height, relMain.getHeight());
            String folder = editor == cake ? "ShortReel_Cake_Img" : "ShortReel_Frame_Img";
            Bitmap out = BitmapFactory.decodeFile(AppDirectories.getDirectoryV30(context, folder) + share.getStringExtra("name"));
            assertEquals(height, out.getHeight());
            assertEquals(relMain.getWidth(), out.getWidth());
        }
    }

    @Test
    public void cameraPhotoIsShrunkBeforeItIsCropped() throws Exception {
        AppConstants.add_photo_frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the editor finds a camera to launch.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity_ShortReel_FrameEdit frame = start(Activity_ShortReel_FrameEdit.class, new Intent());
        click(frame, R.id.gallery);
        click(frame, R.id.lin_camera);
        ShadowActivity.IntentForResult capture = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The camera writes a 2000 x 1500 photo into the file it was given.
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The editor is expected to have created exactly one file under Pictures for the camera;
        // the test writes a 2000 x 1500 JPEG into it.
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shots[0])) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the photo is read from that file.
        shadowOf(frame).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult cropRequest = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals("Frame_Gallery_Crop", cropRequest.intent.getStringExtra("Photo_Crop_Intent"));
        Bitmap shrunk = BitmapFactory.decodeFile(cropRequest.intent.getStringExtra("image-path"));
        // 612 x 459 keeps the 4:3 shape, since both sides are 0.306 of 2000 x 1500.
        assertEquals(612, shrunk.getWidth());
        assertEquals(459, shrunk.getHeight());
    }

    @Test
    public void cameraThatWritesNoPhotoLeavesTheEditorOpenWithoutACrop() {
        AppConstants.add_cake_frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        AppConstants.add_photo_frame = AppConstants.add_cake_frame;
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity cake = start(Activity_ShortReel_CakeEdit.class, new Intent());
        Activity frame = start(Activity_ShortReel_FrameEdit.class, new Intent());
        for (Activity editor : new Activity[]{cake, frame}) {
            click(editor, R.id.gallery);
            click(editor, R.id.lin_camera);
            ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
            // The camera reports success but leaves the file it was given empty.
            shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
            // With the file left empty, the editor must start no crop and stay open.
            assertNull(shadowOf(editor).getNextStartedActivityForResult());
            assertFalse(editor.isFinishing());
        }
    }

    @Test
    public void saveThatCannotWriteTheFileSaysSoInsteadOfOpeningShare() throws Exception {
        AppConstants.add_cake_frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        AppConstants.add_photo_frame = AppConstants.add_cake_frame;
        AppConstants.add_greeting_card = AppConstants.add_cake_frame;
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A plain file where each editor's output folder should be, so no PNG can be written.
        for (String folder : new String[]{"ShortReel_Cake_Img", "ShortReel_Frame_Img", "ShortReel_Card_Img"}) {
            // createNewFile succeeding proves each name was free, so the folder cannot exist and
            // no PNG can be written into it.
            assertTrue(new File(dcim, folder).createNewFile());
        }
        Activity_ShortReel_CakeEdit cake = start(Activity_ShortReel_CakeEdit.class, new Intent());
        cake.check_gallery = 1;
        Activity_ShortReel_FrameEdit frame = start(Activity_ShortReel_FrameEdit.class, new Intent());
        frame.check_gallery = 1;
        Activity card = start(Activity_ShortReel_CardEdit.class, new Intent());
        for (Activity editor : new Activity[]{cake, frame, card}) {
            // Reset for each editor, so a toast from the previous editor cannot satisfy the wait.
            ShadowToast.reset();
            click(editor, R.id.rel_done);
            // The save may finish later, so the test waits for the toast and then checks that no
            // share screen was started.
            waitUntil(() -> editor.getString(R.string.photo_file_cant_be_created).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
    }

    @Test
    public void stickersAreSelectedFadedDeletedScaledAndTurnedByTouch() {
        AppConstants.add_greeting_card = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Activity_ShortReel_CardEdit card = start(Activity_ShortReel_CardEdit.class, new Intent());
        Bitmap bm = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Two stickers are added, and the second one, added last, ends up selected.
        for (int i = 0; i < 2; i++) {
            click(card, R.id.lin_addSticker);
            ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
            shadowOf(card).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("sticker_result", bm));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup canvas = card.findViewById(R.id.canvasSticker);
        StickerView first = (StickerView) canvas.getChildAt(0);
        StickerView second = (StickerView) canvas.getChildAt(1);
        assertFalse(first.getBorderVisbilty());

        SeekBar opacity = card.findViewById(R.id.sbSticker);
        // The opacity bar acts only on the selected sticker: the second becomes 100 while the
        // first keeps 255.
        opacity.setProgress(100);
        assertEquals(100, second.getComponentInfo().getOPACITY());
        assertEquals(255, first.getComponentInfo().getOPACITY());

        // The second, dragged aside, stays selected; touching the first selects it alone; its
        // delete handle then removes it.
        drag(second, 70, 70, 10, 10);
        assertTrue(second.getBorderVisbilty());
        // A touch with no movement near the bottom-right corner selects the first sticker, and the
        // bar then shows its 255.
        drag(first, first.getWidth() - 5, first.getHeight() - 5, first.getWidth() - 5, first.getHeight() - 5);
        assertTrue(first.getBorderVisbilty());
        assertFalse(second.getBorderVisbilty());
        assertEquals(255, opacity.getProgress());
        // A touch 3 px in from the top-right corner lands on the delete handle, leaving one
        // sticker and hiding the bar.
        drag(first, first.getWidth() - 3, 3, first.getWidth() - 3, 3);
        assertEquals(1, canvas.getChildCount());
        assertEquals(View.GONE, opacity.getVisibility());

        // Two fingers spreading from 40 to 80 px apart and turning a quarter turn double the
        // other sticker and rotate it.
        int size = second.getLayoutParams().width;
        // The fingers start 40 px apart horizontally and end 80 px apart vertically, both times
        // around the midpoint (70, 70).
        twoFingers(second, new float[]{50, 70, 90, 70}, new float[]{70, 30, 70, 110});
        assertEquals(2 * size, second.getLayoutParams().width);
        // Normalising into 0 to 360 lets a turn stored as -270 or 450 also count as 90.
        assertEquals(90, ((second.getRotation() % 360) + 360) % 360, 0.5f);
    }
}
