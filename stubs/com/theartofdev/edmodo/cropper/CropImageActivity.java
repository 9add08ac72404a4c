// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper, not
// served): shows the source picture with a Crop button; the crop window is the largest centred
// rectangle of the requested aspect ratio (the whole picture when the ratio is not fixed). Crop
// writes that part as a JPEG in the cache folder and returns it as a CropImage.ActivityResult.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private Uri source;
    private CropImageOptions options;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImageOptions();
        }
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            // An unreadable picture ends the activity with no result set, where the library
            // returns its error result code with the exception.
            Toast.makeText(this, "Failed to load the image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The largest rectangle of the options' ratio centred in a w x h picture. */
    static Rect cropWindow(int w, int h, CropImageOptions options) {
        if (!options.fixAspectRatio) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        int ch = (int) ((long) w * options.aspectRatioY / options.aspectRatioX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * options.aspectRatioX / options.aspectRatioY);
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + Math.max(cw, 1), top + Math.max(ch, 1));
    }

    void cropAndFinish() {
        Rect rect = cropWindow(bitmap.getWidth(), bitmap.getHeight(), options);
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        try {
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, Uri.fromFile(out), rect));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            // A failed crop also finishes with no result set, so the caller sees a cancelled
            // result, not the library's error result code.
            Toast.makeText(this, "Failed to crop the image", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
