package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The start command (see README), not a test: starts the content stand-in, launches the launcher
 * activity as on a fresh install, lets the app's clock and looper run, and follows each screen it
 * starts, printing its class and visible texts and saving a PNG of it into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(Activity_ShortReel_AppSplash.class).setup().get();
        for (int step = 1; step <= 10 && activity != null; step++) {
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            show(step, activity, dir);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    private static void show(int step, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + step + ": " + activity.getClass().getName());
        System.out.println("  texts: " + texts);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File(dir, String.format("%02d_%s.png", step, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  image: " + png.getAbsolutePath());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
