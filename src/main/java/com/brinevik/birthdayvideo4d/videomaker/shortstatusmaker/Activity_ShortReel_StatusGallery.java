package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.StatusGalleryFragment;

/**
 * The saved statuses: hosts StatusGalleryFragment, which lists the saved-status folder.
 */
public class Activity_ShortReel_StatusGallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_statuswapp);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.saved_statuses);
        findViewById(R.id.rv_status).setVisibility(View.GONE);
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.guide_container, new StatusGalleryFragment()).commit();
        }
    }
}
