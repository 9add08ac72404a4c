package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.sticker_shortreel_folder;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling for a StickerView: a touch first reports onTouchCallback (the editors clear every
 * selection there) and then selects the touched item; one finger drags it, two fingers scale it
 * and, when rotation is enabled, turn it; a tap on the delete handle removes it.
 */
public class StickerTouchListener implements View.OnTouchListener {

    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchMoveCallback(View view);

        void onTouchUpCallback(View view);
    }

    private boolean rotationEnabled;
    private TouchCallback callback;
    private float lastX, lastY;
    private float lastSpacing, lastAngle;
    private int activePointers;

    public StickerTouchListener enableRotation(boolean enable) {
        rotationEnabled = enable;
        return this;
    }

    public StickerTouchListener setOnTouchCallbackListener(TouchCallback touchCallback) {
        callback = touchCallback;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof StickerView)) {
            return false;
        }
        StickerView sticker = (StickerView) view;
        if (sticker.getParent() == null) {
            // The rest of the touch that deleted this item: nothing to move or report.
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && sticker.isOnDeleteHandle(event.getX(), event.getY())) {
            sticker.delete();
            return true;
        }
        // Work in the parent's coordinates, which do not change as the view moves or turns.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        Matrix toParent = view.getMatrix();
        parentEvent.transform(toParent);
        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (callback != null) {
                        callback.onTouchCallback(view);
                    }
                    sticker.setBorderVisibility(true);
                    sticker.bringToFront();
                    lastX = parentEvent.getX();
                    lastY = parentEvent.getY();
                    activePointers = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (parentEvent.getPointerCount() >= 2) {
                        lastSpacing = spacing(parentEvent);
                        lastAngle = angle(parentEvent);
                        activePointers = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activePointers >= 2 && parentEvent.getPointerCount() >= 2) {
                        float spacing = spacing(parentEvent);
                        if (lastSpacing > 10f && spacing > 10f) {
                            sticker.scaleBy(spacing / lastSpacing);
                        }
                        lastSpacing = spacing;
                        float angle = angle(parentEvent);
                        if (rotationEnabled) {
                            sticker.rotateBy(angle - lastAngle);
                        }
                        lastAngle = angle;
                    } else if (activePointers == 1) {
                        sticker.moveBy(parentEvent.getX() - lastX, parentEvent.getY() - lastY);
                    }
                    // parentEvent was read against the view's place when the event came, so it
                    // holds the finger's true position in the parent.
                    lastX = parentEvent.getX();
                    lastY = parentEvent.getY();
                    if (callback != null) {
                        callback.onTouchMoveCallback(view);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Dragging resumes only with a new touch, so the item does not jump to the
                    // finger that stays down. A cancelled touch (as when the item is deleted)
                    // reports nothing.
                    activePointers = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    activePointers = 0;
                    if (callback != null) {
                        callback.onTouchUpCallback(view);
                    }
                    break;
            }
        } finally {
            parentEvent.recycle();
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
