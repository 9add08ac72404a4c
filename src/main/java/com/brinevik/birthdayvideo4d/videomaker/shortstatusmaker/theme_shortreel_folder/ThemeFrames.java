package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.theme_shortreel_folder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The transition masks of the themes. A mask is opaque where the next image already shows; its
 * opaque area grows with the frame and covers the whole picture at the last frame.
 */
public class ThemeFrames {
    /** Frames drawn per transition (the editor adds 8 repeats of the last one: 30 per pair). */
    public static float ANIMATED_FRAME = 22;
    private static final RectF rect = new RectF();

    /** Clears the shared drawing rectangle before a new transition. */
    public static void resetRect() {
        rect.setEmpty();
    }

    public interface ThemeMaskFrame {
        Bitmap getMask(int width, int height, int frame);
    }

    /** 0 at the first frame, 1 at the last. */
    static float progress(int frame) {
        return Math.min(1f, Math.max(0f, frame / (ANIMATED_FRAME - 1f)));
    }

    abstract static class Mask implements ThemeMaskFrame {
        abstract void draw(Canvas canvas, int width, int height, float progress, Paint paint);

        @Override
        public Bitmap getMask(int width, int height, int frame) {
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            float p = progress(frame);
            if (p >= 1f) {
                canvas.drawColor(Color.BLACK);
                return mask;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            draw(canvas, width, height, p, paint);
            return mask;
        }
    }

    /** A circle growing from the centre. */
    public static final ThemeMaskFrame CIRCLE_IN = new Mask() {
        @Override
        void draw(Canvas canvas, int width, int height, float p, Paint paint) {
            float radius = p * (float) Math.hypot(width, height) / 2f;
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        }
    };

    /** A band sweeping in from the left. */
    public static final ThemeMaskFrame WIPE_LEFT = new Mask() {
        @Override
        void draw(Canvas canvas, int width, int height, float p, Paint paint) {
            rect.set(0, 0, p * width, height);
            canvas.drawRect(rect, paint);
        }
    };

    /** A rectangle opening from the centre. */
    public static final ThemeMaskFrame BOX_OUT = new Mask() {
        @Override
        void draw(Canvas canvas, int width, int height, float p, Paint paint) {
            rect.set(width / 2f * (1 - p), height / 2f * (1 - p), width / 2f * (1 + p), height / 2f * (1 + p));
            canvas.drawRect(rect, paint);
        }
    };
}
