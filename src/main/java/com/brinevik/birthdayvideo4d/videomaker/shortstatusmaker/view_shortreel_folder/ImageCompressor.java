/*
 * Decodes an image file down to at most 612 x 816 pixels and writes it as a JPEG at quality 80 in
 * the cache folder images, under the same file name. It first reads only the size to pick a
 * power-of-two sample size, then decodes and scales the rest of the way exactly.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a camera photo before it is cropped: decodes it at most 612 x 816 pixels and writes it
 * as a JPEG (quality 80) of the same name in the cache folder "images".
 */
public class ImageCompressor {
    private static final int MAX_WIDTH = 612;
    private static final int MAX_HEIGHT = 816;
    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        // A file the decoder cannot read reports no size, so it fails here instead of later.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + imageFile);
        }
        int sample = 1;
        // The sample doubles only while both sides would stay at least the maximum, so decoding
        // never goes below the target: 2448 x 3264 gives 4, which decodes to 612 x 816.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
        // The scale is capped at 1, so smaller images are never enlarged. Taking the smaller ratio
        // keeps both sides within bounds and keeps the proportions.
        float scale = Math.min(1f, Math.min(MAX_WIDTH / (float) bitmap.getWidth(), MAX_HEIGHT / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // Same name as the source, so compressing another file with that name overwrites the
        // earlier result.
        File out = new File(dir, imageFile.getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        }
        return out;
    }
}
