package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.MediaAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.WappGuideFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import util.MediaItem;

/**
 * The statuses that WhatsApp keeps in its status folders, in a grid where each one can be opened,
 * shared or saved into the saved-status folder. With none found, the guide is shown instead.
 */
public class Activity_ShortReel_StatusWApp extends AppCompatActivity {
    RecyclerView recyclerView;
    View guideContainer;
    ArrayList<MediaItem> statusList = new ArrayList<>();

    /** The status folders under external storage: the old one and the one of Android 11 and later. */
    protected String[] getStatusFolders() {
        return new String[]{"WhatsApp/Media/.Statuses", "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"};
    }

    protected int getTitleRes() {
        return R.string.whatsapp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_statuswapp);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        guideContainer = findViewById(R.id.guide_container);
        recyclerView = findViewById(R.id.rv_status);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStatuses();
    }

    /** Lists the images and videos of every status folder, newest first. */
    void loadStatuses() {
        statusList.clear();
        ArrayList<File> files = new ArrayList<>();
        for (String folder : getStatusFolders()) {
            File[] listed = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            if (listed != null) {
                files.addAll(Arrays.asList(listed));
            }
        }
        files.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".mp4"))) {
                statusList.add(new MediaItem(file.getAbsolutePath(), file.getName()));
            }
        }
        if (statusList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            guideContainer.setVisibility(View.VISIBLE);
            if (getSupportFragmentManager().findFragmentById(R.id.guide_container) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.guide_container, new WappGuideFragment()).commit();
            }
        } else {
            guideContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new MediaAdapter(this, statusList));
        }
    }
}
