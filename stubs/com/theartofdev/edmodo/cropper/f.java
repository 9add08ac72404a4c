// Stand-in for Android-Image-Cropper's crop window handler (obfuscated name f), with only the
// members that app.util.CropHandleHelper reads: the crop window and its size limits.
package com.theartofdev.edmodo.cropper;

import android.graphics.RectF;

public class f {

    /** the crop window */
    private final RectF cropWindow = new RectF();

    /** min and max crop window width and height */
    public float c, d, e, f;

    /** min and max cropped result width and height */
    public float g, h, i, j;

    /** scale factors from result size to window size, width and height */
    public float k = 1, l = 1;

    /** the crop window */
    public RectF a() {
        return cropWindow;
    }
}
