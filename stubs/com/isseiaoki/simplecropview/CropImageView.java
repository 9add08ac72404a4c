// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), which no registry
// serves: shows the image with the crop frame of the chosen mode, rotates it, and crops the
// largest centred rectangle of the mode's ratio (no dragging of the frame).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {

    public enum CropMode {FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE}

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.FREE;
    private PointF customRatio = new PointF(1, 1);
    private int angle;
    private Bitmap source;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        cropMode = CropMode.CUSTOM;
        customRatio = new PointF(ratioX, ratioY);
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        angle = ((angle + degrees.value) % 360 + 360) % 360;
        if (source != null) {
            super.setImageBitmap(rotate(source, angle));
        }
    }

    /** Decodes the image on the worker thread, then shows it and reports on the main thread. */
    public void loadAsync(final Uri sourceUri, final LoadCallback callback) {
        executor.submit(() -> {
            try {
                final Bitmap bitmap = decode(sourceUri);
                handler.post(() -> {
                    source = bitmap;
                    angle = 0;
                    super.setImageBitmap(bitmap);
                    callback.onSuccess();
                });
            } catch (Exception e) {
                handler.post(() -> callback.onError(e));
            }
        });
    }

    /** Crops the rotated source on the worker thread and hands the result over on the main thread. */
    public void cropAsync(final Uri sourceUri, final CropCallback callback) {
        final CropMode mode = cropMode;
        final PointF ratio = new PointF(customRatio.x, customRatio.y);
        final int degrees = angle;
        executor.submit(() -> {
            try {
                final Bitmap cropped = crop(rotate(decode(sourceUri), degrees), mode, ratio);
                handler.post(() -> callback.onSuccess(cropped));
            } catch (Exception e) {
                handler.post(() -> callback.onError(e));
            }
        });
    }

    private Bitmap decode(Uri uri) throws Exception {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Width over height of the frame, or 0 where the mode keeps the whole image. */
    private static float ratio(CropMode mode, PointF custom) {
        switch (mode) {
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_16_9:
                return 16f / 9f;
            case RATIO_9_16:
                return 9f / 16f;
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                return 1f;
            case CUSTOM:
                return custom.x / custom.y;
            default:
                // FREE keeps the whole image here, where SimpleCropView lets the user drag a frame
                // of any shape.
                return 0f;
        }
    }

    /** The largest centred rectangle of the mode's ratio inside a w x h area. */
    private static RectF frame(float w, float h, CropMode mode, PointF custom) {
        float r = ratio(mode, custom);
        float fw = w, fh = h;
        if (r > 0) {
            if (w / h > r) {
                fw = h * r;
            } else {
                fh = w / r;
            }
        }
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    private static Bitmap crop(Bitmap bitmap, CropMode mode, PointF custom) {
        // The frame is always centred and as large as the ratio allows, unlike SimpleCropView,
        // where the crop follows the frame the user moved or resized.
        RectF f = frame(bitmap.getWidth(), bitmap.getHeight(), mode, custom);
        Rect r = new Rect(Math.round(f.left), Math.round(f.top), Math.round(f.right), Math.round(f.bottom));
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        if (mode != CropMode.CIRCLE) {
            return out;
        }
        Bitmap circle = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, out.getWidth(), out.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(out, 0, 0, paint);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        RectF shown = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(shown);
        // Only the frame's outline is drawn; unlike SimpleCropView there is no dimmed overlay,
        // guide lines or drag handles, and touches never move the frame.
        RectF f = frame(shown.width(), shown.height(), cropMode, customRatio);
        f.offset(shown.left + getPaddingLeft(), shown.top + getPaddingTop());
        if (cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(f, framePaint);
        } else {
            canvas.drawRect(f, framePaint);
        }
    }
}
