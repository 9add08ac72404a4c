package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.MusicListFragment;

import java.io.File;

import app.util.MusicData;

/**
 * Lists the device's tracks (MusicListFragment), previews the one tapped, and hands the chosen
 * track to the video editor through the application.
 */
public class Activity_ShortReel_MusicList extends AppCompatActivity {
    public MusicData selectedMusicData;
    public boolean isFromItemClick;
    public String VideoTitle;
    MediaPlayer mediaPlayer;
    TextView tvSelected;
    View rel_done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_musiclist);
        tvSelected = findViewById(R.id.tvSelected);
        rel_done = findViewById(R.id.rel_done);
        rel_done.setVisibility(View.GONE);
        findViewById(R.id.rel_back).setOnClickListener(v -> finish());
        rel_done.setOnClickListener(v -> useSelected());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.musicContainer, new MusicListFragment()).commit();
        }
    }

    /** A track is being chosen: the done button shows. */
    public void updateDisplay() {
        rel_done.setVisibility(View.VISIBLE);
    }

    /** -1 stops the preview; any other value resumes it. */
    public void onPlay(int position) {
        if (mediaPlayer == null) {
            return;
        }
        if (position == -1) {
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            mediaPlayer.start();
        }
    }

    /** Prepares and plays a preview of the file. */
    public void loadFromFile(String path) {
        onPlay(-1);
        tvSelected.setText(new File(path).getName());
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void useSelected() {
        if (selectedMusicData == null) {
            Toast.makeText(this, R.string.no_music_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // The editor repeats the track by its length, so it must be known.
        if (selectedMusicData.track_duration <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(selectedMusicData.track_data);
                selectedMusicData.track_duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onPlay(-1);
        Activity_ShortReel_AppSystem.getInstance().setMusicData(selectedMusicData);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlay(-1);
    }
}
