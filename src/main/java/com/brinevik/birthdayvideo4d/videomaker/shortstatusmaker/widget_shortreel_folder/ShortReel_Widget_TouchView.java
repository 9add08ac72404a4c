/*
 * Shows one bitmap through a single Matrix that starts as a centre crop and is then changed in
 * place by touch. setPinchWidget and onSizeChanged clear the fitted flag, and onDraw rebuilds the
 * crop only once the view has a non-zero size, so the crop uses the real dimensions. onTouchEvent
 * adds translations for one finger and scales for two on top of that matrix, and invalidate
 * redraws after each move.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.widget_shortreel_folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The user's photo under a cake or frame template: it first fills the view (centre crop), then
 * one finger drags it and two fingers zoom it around their midpoint.
 */
public class ShortReel_Widget_TouchView extends View {
    /**
     * Holds the whole bitmap-to-view transform: fit() resets it, and each touch step
     * post-multiplies onto it, so gestures add up until the next fit.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /**
     * False means fit() must rebuild the matrix at the next draw. Any new bitmap or view size sets
     * it back to false, which also drops the current pan and zoom.
     */
    private boolean fitted;
    private float lastX, lastY, lastSpacing;
    private int pointers;

    public ShortReel_Widget_TouchView(Context context) {
        super(context);
    }

    public ShortReel_Widget_TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinchWidget(Bitmap bm) {
        bitmap = bm;
        fitted = false;
        invalidate();
    }

    private void fit() {
        matrix.reset();
        // The larger ratio makes the image cover the whole view and cuts off the overflow. For
        // example, a 300 x 200 bitmap in a 400 x 400 view gets max(1.33, 2) = 2, so it becomes 600
        // x 400 and is shifted by (400 - 600) / 2 = -100 on x and 0 on y.
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        fitted = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the size is zero and fit() would compute a zero scale. Returning here
        // leaves fitted false, so the first draw with a real size does the fit.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!fitted) {
            fit();
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap the touch is not consumed, so no later events of the gesture arrive
            // here.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                pointers = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                pointers = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointers == 2 && event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    // Below 10 px apart the ratio can jump wildly, so those steps only record the
                    // distance. For example, fingers going from 40 to 80 px apart give a scale of
                    // 2 about their midpoint; lastSpacing becomes 80, so the next step scales
                    // relative to that.
                    if (lastSpacing > 10f && spacing > 10f) {
                        float scale = spacing / lastSpacing;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpacing = spacing;
                } else if (pointers == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, even one of two, stops both gestures. The remaining finger
                // therefore never drags from a stale lastX/lastY until a new ACTION_DOWN.
                pointers = 0;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
