package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.IOException;

/**
 * Crops the saved wallpaper at "image_url" (a local file path) to the screen's proportions and
 * sets the result as the wallpaper.
 */
public class Activity_ShortReel_WallpaperCrop extends AppCompatActivity {

    CropImageView cropImageView;
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_wallpapercrop);
        imageUri = Uri.fromFile(new File(getIntent().getStringExtra("image_url")));
        cropImageView = findViewById(R.id.cropImageView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        cropImageView.setCustomRatio(metrics.widthPixels, metrics.heightPixels);
        cropImageView.loadAsync(imageUri, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(Activity_ShortReel_WallpaperCrop.this, R.string.wallpaper_not_loaded, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_set).setOnClickListener(view -> cropImageView.cropAsync(imageUri, new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
                try {
                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(cropped);
                    Toast.makeText(Activity_ShortReel_WallpaperCrop.this, "Set Wallpaper", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Activity_ShortReel_WallpaperCrop.this, "Wallpaper could not be set", Toast.LENGTH_LONG).show();
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(Activity_ShortReel_WallpaperCrop.this, "Wallpaper could not be cropped", Toast.LENGTH_LONG).show();
            }
        }));
    }
}
