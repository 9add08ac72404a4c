// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android:gpuimage), which needs OpenGL:
// the base filter, which leaves each pixel as it is. Filters work on the CPU here.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** Returns a new bitmap of the source's size with the filter applied. */
    Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
