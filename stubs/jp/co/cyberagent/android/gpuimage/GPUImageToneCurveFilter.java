// Stand-in for GPUImage's GPUImageToneCurveFilter (jp.co.cyberagent.android:gpuimage): reads a
// Photoshop .acv curve file and maps every pixel through its curves on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    // Curve 0 applies to all channels, curves 1 to 3 to red, green and blue.
    private final int[][] curves = {identity(), identity(), identity(), identity()};

    /**
     * An .acv file is big-endian shorts: version, number of curves, then for each curve the
     * number of points and each point as (output, input), both 0..255. A file that cannot be read
     * leaves the curves that were read before the error, and the rest as they were.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            int count = in.readShort();
            for (int c = 0; c < count; c++) {
                int n = in.readShort();
                float[] xs = new float[n];
                float[] ys = new float[n];
                for (int i = 0; i < n; i++) {
                    ys[i] = in.readShort();
                    xs[i] = in.readShort();
                }
                if (c < curves.length && n > 0) {
                    curves[c] = spline(xs, ys);
                }
            }
        } catch (IOException e) {
            // Keep what was read.
        }
    }

    @Override
    Bitmap apply(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] rgb = curves[0], r = curves[1], g = curves[2], b = curves[3];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = (p & 0xFF000000) | rgb[r[(p >> 16) & 0xFF]] << 16 | rgb[g[(p >> 8) & 0xFF]] << 8 | rgb[b[p & 0xFF]];
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] identity() {
        int[] lut = new int[256];
        for (int i = 0; i < 256; i++) {
            lut[i] = i;
        }
        return lut;
    }

    /** A 256-entry table through the points by a natural cubic spline, flat beyond the ends. */
    static int[] spline(float[] xs, float[] ys) {
        int n = xs.length;
        int[] lut = new int[256];
        if (n == 1) {
            java.util.Arrays.fill(lut, clamp(ys[0]));
            return lut;
        }
        // Second derivatives of the natural spline (tridiagonal system, zero at both ends).
        float[] m = new float[n];
        float[] u = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
            float p = sig * m[i - 1] + 2;
            m[i] = (sig - 1) / p;
            float d = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
            u[i] = (6 * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        m[n - 1] = 0;
        for (int k = n - 2; k >= 0; k--) {
            m[k] = m[k] * m[k + 1] + u[k];
        }
        int seg = 0;
        for (int x = 0; x < 256; x++) {
            if (x <= xs[0]) {
                lut[x] = clamp(ys[0]);
                continue;
            }
            if (x >= xs[n - 1]) {
                lut[x] = clamp(ys[n - 1]);
                continue;
            }
            while (x > xs[seg + 1]) {
                seg++;
            }
            float hSeg = xs[seg + 1] - xs[seg];
            float a = (xs[seg + 1] - x) / hSeg;
            float b = (x - xs[seg]) / hSeg;
            float y = a * ys[seg] + b * ys[seg + 1] + ((a * a * a - a) * m[seg] + (b * b * b - b) * m[seg + 1]) * hSeg * hSeg / 6;
            lut[x] = clamp(y);
        }
        return lut;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
