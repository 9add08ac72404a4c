// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), which renders with OpenGL: holds an
// image and a filter and applies the filter on the CPU. The source bitmap is never changed.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap currentBitmap;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void deleteImage() {
        currentBitmap = null;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(currentBitmap);
    }
}
