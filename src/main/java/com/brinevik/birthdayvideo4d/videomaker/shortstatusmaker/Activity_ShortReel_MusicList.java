package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.OnlineMusicAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.MusicListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.MusicData;
import util.VolleySingleton;

/**
 * Lists the server's tracks (OnlineMusicAdapter, downloaded when chosen) above the device's tracks
 * (MusicListFragment), previews the one tapped, and hands the chosen track to the video editor
 * through the application.
 */
public class Activity_ShortReel_MusicList extends AppCompatActivity {
    public MusicData selectedMusicData;
    public boolean isFromItemClick;
    public String VideoTitle;
    MediaPlayer mediaPlayer;
    TextView tvSelected;
    View rel_done;
    RecyclerView rvOnlineMusic;
    ArrayList<MusicData> onlineMusicList = new ArrayList<>();

    static {
        System.loadLibrary("shortstatusmaker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_musiclist);
        tvSelected = findViewById(R.id.tvSelected);
        rel_done = findViewById(R.id.rel_done);
        rel_done.setVisibility(View.GONE);
        findViewById(R.id.rel_back).setOnClickListener(v -> finish());
        rel_done.setOnClickListener(v -> useSelected());
        rvOnlineMusic = findViewById(R.id.rvOnlineMusic);
        rvOnlineMusic.setLayoutManager(new LinearLayoutManager(this));
        rvOnlineMusic.setAdapter(new OnlineMusicAdapter(this, onlineMusicList));
        loadOnlineMusic();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.musicContainer, new MusicListFragment()).commit();
        }
    }

    /** Fills the online list with the server's tracks of the birthday category. */
    void loadOnlineMusic() {
        VolleySingleton.getInstance(this).addToRequestQueue(new StringRequest(Request.Method.POST, stringFromGetAllMusic(), result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("success") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MusicData musicData = new MusicData();
                        musicData.track_Title = jsonArray.getJSONObject(i).optString("imgtitle");
                        musicData.setFullUrl(jsonArray.getJSONObject(i).optString("fullurl"));
                        onlineMusicList.add(musicData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rvOnlineMusic.getAdapter().notifyDataSetChanged();
        }, error -> {
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(stringFromGetAllMusicStr1(), "birthday");
                params.put(stringFromGetAllMusicStr2(), "music");
                return params;
            }
        });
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

    /** Prepares and plays a preview of the file, which becomes the chosen track's file. */
    public void loadFromFile(String path) {
        onPlay(-1);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            selectedMusicData.track_data = path;
            tvSelected.setText(new File(path).getName());
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            onPlay(-1);
            selectedMusicData = null;
            Toast.makeText(this, R.string.no_music_found, Toast.LENGTH_SHORT).show();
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
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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

    // Request URL and parameter keys are supplied by the native library.
    public native String stringFromGetAllMusic();
    public native String stringFromGetAllMusicStr1();
    public native String stringFromGetAllMusicStr2();
}
