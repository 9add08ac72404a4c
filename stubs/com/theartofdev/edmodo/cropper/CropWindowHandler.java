// Stand-in for Android-Image-Cropper's crop window handler, with only the
// members that app.util.CropHandleHelper reads: the crop window and its size limits.
package com.theartofdev.edmodo.cropper;

import android.graphics.RectF;

public class CropWindowHandler {

    /** the crop window */
    private final RectF cropWindow = new RectF();

    /** min and max crop window width and height */
    public float minCropWindowWidth, minCropWindowHeight, maxCropWindowWidth, maxCropWindowHeight;

    /** min and max cropped result width and height */
    public float minCropResultWidth, minCropResultHeight, maxCropResultWidth, maxCropResultHeight;

    /** scale factors from result size to window size, width and height */
    public float scaleFactorWidth = 1, scaleFactorHeight = 1;

    /** the crop window */
    public RectF getRect() {
        return cropWindow;
    }
}
