package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util.ComponentInfo;

/**
 * One sticker or text item on an editor canvas (a RelativeLayout). It shows its bitmap at the
 * ComponentInfo's position and size; StickerTouchListener moves, scales and rotates it. While its
 * border is visible it is the selected item: the border and a delete handle in the top right
 * corner are drawn, and a tap on the handle removes the view and reports onDelete.
 */
public class StickerView extends View {

    public interface DeleteCallback {
        void onDelete(View view);
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    private final int handleSize;
    private ComponentInfo info;
    private Bitmap bitmap;
    private boolean borderVisible;
    private int mainWidth, mainHeight;
    private DeleteCallback deleteCallback;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleSize = Math.max(1, (int) (24 * density));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setComponentInfoBitmap(ComponentInfo componentInfo, Bitmap bm) {
        info = componentInfo;
        bitmap = bm;
        setLayoutParams(new RelativeLayout.LayoutParams(componentInfo.getWIDTH(), componentInfo.getHEIGHT()));
        setX(componentInfo.getPOS_X());
        setY(componentInfo.getPOS_Y());
        setRotation(componentInfo.getROTATION());
        settransparency(componentInfo.getOPACITY());
        invalidate();
    }

    public ComponentInfo getComponentInfo() {
        return info;
    }

    /** Bounds of the canvas holding this item; a move keeps the item's centre inside them. */
    public void setMainLayoutWH(int width, int height) {
        mainWidth = width;
        mainHeight = height;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public void settransparency(int opacity) {
        setAlpha(opacity / 255f);
        if (info != null) {
            info.setOPACITY(opacity);
        }
    }

    public void setOnTouchCallbackListener(DeleteCallback callback) {
        deleteCallback = callback;
    }

    /** Moves by (dx, dy) in parent pixels, keeping the centre inside the main layout if known. */
    void moveBy(float dx, float dy) {
        float x = getX() + dx;
        float y = getY() + dy;
        if (mainWidth > 0 && mainHeight > 0) {
            x = Math.max(-getWidth() / 2f, Math.min(x, mainWidth - getWidth() / 2f));
            y = Math.max(-getHeight() / 2f, Math.min(y, mainHeight - getHeight() / 2f));
        }
        setX(x);
        setY(y);
        if (info != null) {
            info.setPOS_X(x);
            info.setPOS_Y(y);
        }
    }

    /** Multiplies the size by scale around the centre; the item stays between 20 px and twice the canvas. */
    void scaleBy(float scale) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int w = Math.round(lp.width * scale);
        int h = Math.round(lp.height * scale);
        int max = Math.max(mainWidth, mainHeight) * 2;
        if (w < 20 || h < 20 || (max > 0 && Math.max(w, h) > max)) {
            return;
        }
        float cx = getX() + lp.width / 2f;
        float cy = getY() + lp.height / 2f;
        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);
        if (info != null) {
            info.setWIDTH(w);
            info.setHEIGHT(h);
        }
        moveBy(cx - w / 2f - getX(), cy - h / 2f - getY());
    }

    void rotateBy(float degrees) {
        setRotation((getRotation() + degrees) % 360f);
        if (info != null) {
            info.setROTATION(getRotation());
        }
    }

    /** True when a point in this view's own coordinates falls on the delete handle. */
    boolean isOnDeleteHandle(float x, float y) {
        return borderVisible && x >= getWidth() - handleSize && y <= handleSize;
    }

    void delete() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (deleteCallback != null) {
            deleteCallback.onDelete(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // Centred and scaled to fit, keeping the bitmap's proportions (a wide text stays wide).
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
            dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
        }
        if (borderVisible) {
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
            float r = handleSize / 2f;
            float cx = getWidth() - r;
            canvas.drawCircle(cx, r, r, handlePaint);
            float d = r / 2;
            canvas.drawLine(cx - d, r - d, cx + d, r + d, crossPaint);
            canvas.drawLine(cx - d, r + d, cx + d, r - d, crossPaint);
        }
    }
}
