package app.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Utility class for calculating changes in the crop window.
 */
public final class CropHandleHelper {

    static {
        new Matrix();
    }

    /** distance of the touch point from the edge that is being moved */
    public final PointF touchOffset = new PointF();

    /** the handle that is being moved */
    public final int handleType;

    /** the min crop allowed size */
    public final float minWidth;

    /** the min crop allowed size */
    public final float minHeight;

    /** the max crop allowed size */
    public final float maxWidth;

    /** the max crop allowed size */
    public final float maxHeight;

    /**
     * Records which handle is being dragged and the gap between the touch and that handle. Later
     * moves subtract this gap to keep the edge under the finger.
     */
    public CropHandleHelper(int type, com.theartofdev.edmodo.cropper.CropWindowHandler cropWindowHandler, float touchX, float touchY) {

        handleType = type;
        // Each minimum takes the larger of two candidates and each maximum the smaller, so the
        // tighter limit always wins.
        minWidth = Math.max(cropWindowHandler.minCropWindowWidth, cropWindowHandler.minCropResultWidth / cropWindowHandler.scaleFactorWidth);
        minHeight = Math.max(cropWindowHandler.minCropWindowHeight, cropWindowHandler.minCropResultHeight / cropWindowHandler.scaleFactorHeight);
        maxWidth = Math.min(cropWindowHandler.maxCropWindowWidth, cropWindowHandler.maxCropResultWidth / cropWindowHandler.scaleFactorWidth);
        maxHeight = Math.min(cropWindowHandler.maxCropWindowHeight, cropWindowHandler.maxCropResultHeight / cropWindowHandler.scaleFactorHeight);
        RectF cropWindowRect = cropWindowHandler.getRect();

        // 0 is not a valid handle type
        if (type == 0) {
            // throw null raises a NullPointerException, so type 0 fails at construction.
            throw null;
        }

        // Calculates the distance of the actual touch point from the
        // exact crop window border. So we can always minus this
        // difference when we move the  crop.
        float touchOffsetX = 0;
        float touchOffsetY = 0;


        // Types 1 to 4 are the left-top, right-top, left-bottom and right-bottom corners. Types 5
        // to 8 are the left, top, right and bottom edges, and 9 is the center. Any other value
        // leaves both offsets at zero. Example: left 100 with a touch at 110 gives offsetX -10.
        switch (type) {
            case 1:
                touchOffsetX = cropWindowRect.left - touchX;
                touchOffsetY = cropWindowRect.top - touchY;
                break;
            case 2:
                touchOffsetX = cropWindowRect.right - touchX;
                touchOffsetY = cropWindowRect.top - touchY;
                break;
            case 3:
                touchOffsetX = cropWindowRect.left - touchX;
                touchOffsetY = cropWindowRect.bottom - touchY;
                break;
            case 4:
                touchOffsetX = cropWindowRect.right - touchX;
                touchOffsetY = cropWindowRect.bottom - touchY;
                break;
            case 5:
                touchOffsetX = cropWindowRect.left - touchX;
                break;
            case 6:
                touchOffsetY = cropWindowRect.top - touchY;
                break;
            case 7:
                touchOffsetX = cropWindowRect.right - touchX;
                break;
            case 8:
                touchOffsetY = cropWindowRect.bottom - touchY;
                break;
            case 9:
                touchOffsetX = cropWindowRect.centerX() - touchX;
                touchOffsetY = cropWindowRect.centerY() - touchY;
                break;
        }
        touchOffset.x = touchOffsetX;
        touchOffset.y = touchOffsetY;
    }

    /**
     * Fix the given rect to keep it in the given aspect ratio, assumes that rect is already in the
     * bounds
     *
     * @param cropWindowRect       rectangle to fix its aspect ratio
     * @param targetAspectRatio    the aspect ratio to maintain
     * @param bounds               rect that the crop window left/right cannot pass
     */
    public static void clampToAspectWidth(RectF cropWindowRect, RectF bounds, float targetAspectRatio) {

        // Height is kept and width is recomputed, with half the difference removed from each side
        // so the center stays put. Example: 200x100 at ratio 1.5 gives width 150, inset 25 on each
        // side. A negative difference widens the rect.
        float newWidth = cropWindowRect.height() * targetAspectRatio;
        float halfDiffWidth = (cropWindowRect.width() - newWidth) / 2;
        cropWindowRect.inset(halfDiffWidth, 0);

        // keep the crop in it original boundaries
        if (cropWindowRect.left < bounds.left) {
            cropWindowRect.offset(bounds.left - cropWindowRect.left, 0);
        }
        if (cropWindowRect.right > bounds.right) {
            cropWindowRect.offset(bounds.right - cropWindowRect.right, 0);
        }
    }

    /**
     * Fix the given rect to keep it in the given aspect ratio, assumes that rect is already in the
     * bounds
     *
     * @param cropWindowRect       rectangle to fix its aspect ratio
     * @param targetAspectRatio    the aspect ratio to maintain
     * @param bounds               rect that the crop window top/bottom cannot pass
     */
    public static void clampToAspectHeight(RectF cropWindowRect, RectF bounds, float targetAspectRatio) {

        // Width is kept and height is recomputed as width divided by the ratio, trimmed evenly
        // from top and bottom. The shifting rules match clampToAspectWidth.
        float newHeight = cropWindowRect.width() / targetAspectRatio;
        float halfDiffHeight = (cropWindowRect.height() - newHeight) / 2;
        cropWindowRect.inset(0, halfDiffHeight);

        // keep the crop in it original boundaries
        if (cropWindowRect.top < bounds.top) {
            cropWindowRect.offset(0, bounds.top - cropWindowRect.top);
        }
        if (cropWindowRect.bottom > bounds.bottom) {
            cropWindowRect.offset(0, bounds.bottom - cropWindowRect.bottom);
        }
    }

    /**
     * Update the bottom crop window edge to the required position.
     *
     * @param cropWindowRect    the rect to update, the result will be set to it
     * @param y                 the position of the edge
     * @param bounds            the bounding box that the bottom edge cannot cross
     * @param viewHeight        The bounding image view height used to calculate edge jumps
     * @param snapMargin        the snap distance to snap the window
     * @param aspectRatio       the target aspect ratio to maintain
     * @param leftMoves         is the left edge also moves because of maintaining aspect ratio
     * @param rightMoves        is the right edge also moves because of maintaining aspect ratio
     */
    public void updateBottom(
            RectF cropWindowRect,
            float y,
            RectF bounds,
            int viewHeight,
            float snapMargin,
            float aspectRatio,
            boolean leftMoves,
            boolean rightMoves) {

        // Past the view height, the overshoot is damped and the touch offset is pulled back.
        // Example: view 1000 and y 1021 give dy 1020, and touchOffset.y drops by about 18.2.
        float dy = y;
        if (dy > viewHeight) {
            dy = (dy - viewHeight) / 1.05f + viewHeight;
            touchOffset.y -= (dy - viewHeight) / 1.1f;
        }
        // Half the overshoot past the bounds is taken from the touch offset. dy itself is clamped
        // only by the snap below.
        if (dy > bounds.bottom) {
            touchOffset.y -= (dy - bounds.bottom) / 2;
        }
        // When snapMargin is not negative, any dy within snapMargin of bounds.bottom, or beyond
        // it, becomes exactly bounds.bottom.
        if (bounds.bottom - dy < snapMargin) {
            dy = bounds.bottom;
        }
        // Minimum and maximum height are measured from the current top. The maximum is applied
        // second, so it wins if the two conflict.
        if (dy - cropWindowRect.top < minHeight) {
            dy = cropWindowRect.top + minHeight;
        }
        if (dy - cropWindowRect.top > maxHeight) {
            dy = cropWindowRect.top + maxHeight;
        }
        // The snap is repeated because the height limits can move dy back into the snap zone.
        if (bounds.bottom - dy < snapMargin) {
            dy = bounds.bottom;
        }

        // The ratio is width over height, and zero or less means free resizing. Each correction
        // below is capped at bounds.bottom, so a limit may stay unmet at the image edge.
        if (aspectRatio > 0) {
            float newWidth = (dy - cropWindowRect.top) * aspectRatio;
            if (newWidth < minWidth) {
                dy = Math.min(bounds.bottom, cropWindowRect.top + minWidth / aspectRatio);
                newWidth = (dy - cropWindowRect.top) * aspectRatio;
            }
            if (newWidth > maxWidth) {
                dy = Math.min(bounds.bottom, cropWindowRect.top + maxWidth / aspectRatio);
                newWidth = (dy - cropWindowRect.top) * aspectRatio;
            }
            // When both sides grow, the width may not exceed the bounds width, so the height is
            // capped at bounds width divided by the ratio.
            if (leftMoves && rightMoves) {
                dy =
                        Math.min(
                                dy,
                                Math.min(bounds.bottom, cropWindowRect.top + bounds.width() / aspectRatio));
            } else {
                if (leftMoves) {
                    // locked on the right and top, so left should move.
                    if (cropWindowRect.right - newWidth < bounds.left) {
                        dy = Math.min(bounds.bottom, cropWindowRect.top + (cropWindowRect.right - bounds.left) / aspectRatio);
                        newWidth = (dy - cropWindowRect.top) * aspectRatio;
                    }
                }
                if (rightMoves) {
                    // locked on the left and top so right should move.
                    if (cropWindowRect.left + newWidth > bounds.right) {
                        // This only ever lowers dy, so it cannot undo the earlier caps.
                        dy = Math.min(dy, Math.min(bounds.bottom, cropWindowRect.top + (bounds.right - cropWindowRect.left) / aspectRatio));
                    }
                }
            }
        }
        cropWindowRect.bottom = dy;
    }

    /**
     * Update the left crop window edge to the required position.
     *
     * @param cropWindowRect    the rect to update, the result will be set to it
     * @param x                 the position of the edge
     * @param bounds            the bounding box that the left edge cannot cross
     * @param snapMargin        the snap distance to snap the window
     * @param aspectRatio       the target aspect ratio to maintain
     * @param topMoves          is the top edge also moves because of maintaining aspect ratio
     * @param bottomMoves       is the bottom edge also moves because of maintaining aspect ratio
     */
    public void updateLeft(
            RectF cropWindowRect,
            float x,
            RectF bounds,
            float snapMargin,
            float aspectRatio,
            boolean topMoves,
            boolean bottomMoves) {

        float dx = x;
        // Positions left of 0 are damped. Example: x -21 gives dx -20, and touchOffset.x grows by
        // about 18.2 because the diff is negative.
        if (dx < 0) {
            float diff = dx / 1.05f;
            touchOffset.x -= diff / 1.1f;
            dx = diff;
        }
        if (dx < bounds.left) {
            // The overshoot here is negative, so subtracting half of it moves the offset right.
            touchOffset.x -= (dx - bounds.left) / 2;
        }
        // This also catches any dx left of the bounds and snaps it to bounds.left.
        if (dx - bounds.left < snapMargin) {
            dx = bounds.left;
        }
        // Width is measured back from the fixed right edge. The maximum is checked last and wins.
        if (cropWindowRect.right - dx < minWidth) {
            dx = cropWindowRect.right - minWidth;
        }
        if (cropWindowRect.right - dx > maxWidth) {
            dx = cropWindowRect.right - maxWidth;
        }
        // The snap is repeated because the width limits can move dx back into the snap zone.
        if (dx - bounds.left < snapMargin) {
            dx = bounds.left;
        }

        // Height is width divided by the ratio. Each correction is floored at bounds.left.
        if (aspectRatio > 0) {
            float newHeight = (cropWindowRect.right - dx) / aspectRatio;
            if (newHeight < minHeight) {
                dx = Math.max(bounds.left, cropWindowRect.right - minHeight * aspectRatio);
                newHeight = (cropWindowRect.right - dx) / aspectRatio;
            }
            if (newHeight > maxHeight) {
                dx = Math.max(bounds.left, cropWindowRect.right - maxHeight * aspectRatio);
                newHeight = (cropWindowRect.right - dx) / aspectRatio;
            }
            // Math.max moves the edge right, which keeps the width at or below the bounds height
            // times the ratio.
            if (topMoves && bottomMoves) {
                dx = Math.max(
                                dx,
                                Math.max(bounds.left, cropWindowRect.right - bounds.height() * aspectRatio));
            } else {
                if (topMoves) {
                    // locked on the right and bottom, so top should move.
                    if (cropWindowRect.bottom - newHeight < bounds.top) {
                        dx = Math.max(bounds.left, cropWindowRect.right - (cropWindowRect.bottom - bounds.top) * aspectRatio);
                        newHeight = (cropWindowRect.right - dx) / aspectRatio;
                    }
                }
                if (bottomMoves) {
                    // locked on the right and top so bottom should move.
                    if (cropWindowRect.top + newHeight > bounds.bottom) {
                        // This only ever raises dx.
                        dx = Math.max(dx, Math.max(bounds.left, cropWindowRect.right - (bounds.bottom - cropWindowRect.top) * aspectRatio));
                    }
                }
            }
        }
        cropWindowRect.left = dx;
    }

    /**
     * Update the right crop window edge to the required position.
     *
     * @param cropWindowRect    the rect to update, the result will be set to it
     * @param x                 the position of the edge
     * @param bounds            the bounding box that the right edge cannot cross
     * @param viewWidth         The bounding image view width used to calculate edge jumps
     * @param snapMargin        the snap distance to snap the window
     * @param aspectRatio       the target aspect ratio to maintain
     * @param topMoves          is the top edge also moves because of maintaining aspect ratio
     * @param bottomMoves       is the bottom edge also moves because of maintaining aspect ratio
     */
    public void updateRight(
            RectF cropWindowRect,
            float x,
            RectF bounds,
            int viewWidth,
            float snapMargin,
            float aspectRatio,
            boolean topMoves,
            boolean bottomMoves) {

        // Mirrors updateBottom on the horizontal axis, damping any overshoot past viewWidth.
        float dx = x;
        if (dx > viewWidth) {
            dx = (dx - viewWidth) / 1.05f + viewWidth;
            touchOffset.x -= (dx - viewWidth) / 1.1f;
        }
        if (dx > bounds.right) {
            touchOffset.x -= (dx - bounds.right) / 2;
        }
        if (bounds.right - dx < snapMargin) {
            dx = bounds.right;
        }
        if (dx - cropWindowRect.left < minWidth) {
            dx = cropWindowRect.left + minWidth;
        }
        if (dx - cropWindowRect.left > maxWidth) {
            dx = cropWindowRect.left + maxWidth;
        }
        if (bounds.right - dx < snapMargin) {
            dx = bounds.right;
        }

        // Height is width divided by the ratio. Each correction is capped at bounds.right.
        if (aspectRatio > 0) {
            float newHeight = (dx - cropWindowRect.left) / aspectRatio;
            if (newHeight < minHeight) {
                dx = Math.min(bounds.right, cropWindowRect.left + minHeight * aspectRatio);
                newHeight = (dx - cropWindowRect.left) / aspectRatio;
            }
            if (newHeight > maxHeight) {
                dx = Math.min(bounds.right, cropWindowRect.left + maxHeight * aspectRatio);
                newHeight = (dx - cropWindowRect.left) / aspectRatio;
            }
            if (topMoves && bottomMoves) {
                dx =
                        Math.min(
                                dx,
                                Math.min(bounds.right, cropWindowRect.left + bounds.height() * aspectRatio));
            } else {
                if (topMoves) {
                    // locked on left and bottom, so top should move.
                    if (cropWindowRect.bottom - newHeight < bounds.top) {
                        dx = Math.min(
                                        bounds.right,
                                        cropWindowRect.left + (cropWindowRect.bottom - bounds.top) * aspectRatio);
                        newHeight = (dx - cropWindowRect.left) / aspectRatio;
                    }
                }
                if (bottomMoves) {
                    // locked on left and top so bottom should move.
                    if (cropWindowRect.top + newHeight > bounds.bottom) {
                        // This only ever lowers dx.
                        dx = Math.min(
                                        dx,
                                        Math.min(bounds.right, cropWindowRect.left + (bounds.bottom - cropWindowRect.top) * aspectRatio));
                    }
                }
            }
        }
        cropWindowRect.right = dx;
    }

    // update the top crop window edge to the required position.

    public void updateTop(
            RectF cropWindowRect,
            float y,
            RectF bounds,
            float snapMargin,
            float aspectRatio,
            boolean leftMoves,
            boolean rightMoves) {

        // Mirrors updateLeft on the vertical axis, damping positions above 0.
        float dy = y;
        if (dy < 0) {
            float diff = dy / 1.05f;
            touchOffset.y -= diff / 1.1f;
            dy = diff;
        }
        if (dy < bounds.top) {
            touchOffset.y -= (dy - bounds.top) / 2;
        }
        if (dy - bounds.top < snapMargin) {
            dy = bounds.top;
        }
        if (cropWindowRect.bottom - dy < minHeight) {
            dy = cropWindowRect.bottom - minHeight;
        }
        if (cropWindowRect.bottom - dy > maxHeight) {
            dy = cropWindowRect.bottom - maxHeight;
        }
        if (dy - bounds.top < snapMargin) {
            dy = bounds.top;
        }

        // Width is height times the ratio. Each correction is floored at bounds.top.
        if (aspectRatio > 0) {
            float newWidth = (cropWindowRect.bottom - dy) * aspectRatio;
            if (newWidth < minWidth) {
                dy = Math.max(bounds.top, cropWindowRect.bottom - minWidth / aspectRatio);
                newWidth = (cropWindowRect.bottom - dy) * aspectRatio;
            }
            if (newWidth > maxWidth) {
                dy = Math.max(bounds.top, cropWindowRect.bottom - maxWidth / aspectRatio);
                newWidth = (cropWindowRect.bottom - dy) * aspectRatio;
            }
            if (leftMoves && rightMoves) {
                dy =
                        Math.max(
                                dy, Math.max(bounds.top, cropWindowRect.bottom - bounds.width() / aspectRatio));
            } else {
                if (leftMoves) {
                    // locked on the right and bottom, so left should move.
                    if (cropWindowRect.right - newWidth < bounds.left) {
                        dy = Math.max(bounds.top, cropWindowRect.bottom - (cropWindowRect.right - bounds.left) / aspectRatio);
                        newWidth = (cropWindowRect.bottom - dy) * aspectRatio;
                    }
                }
                if (rightMoves) {
                    // locked on the left and bottom so right should move.
                    if (cropWindowRect.left + newWidth > bounds.right) {
                        // This only ever raises dy.
                        dy = Math.max(dy, Math.max(bounds.top, cropWindowRect.bottom - (bounds.right - cropWindowRect.left) / aspectRatio));
                    }
                }
            }
        }
        cropWindowRect.top = dy;
    }
}
