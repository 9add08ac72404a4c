/*
 * Lists MP3 tracks of at least ten seconds from the shared audio media store in a vertical list.
 * onCreateView starts LoadMusicTask, which shows a progress dialog and queries the tracks into
 * mMusicDatas on a background thread. That step picks the first track as selectedMusicData and
 * stores its path in mFilename. Back on the UI thread, the task builds the list only when
 * mFilename is no longer "record", and otherwise shows a no-music toast. mFilename therefore acts
 * as the empty-result flag passed from the background step to the UI step.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.OfflineMusicAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.util.MusicData;

public class MusicListFragment extends Fragment {

    RecyclerView mMusicList;
    View view;
    OfflineMusicAdapter mAdapter;
    Context mContext;
    public ArrayList<MusicData> mMusicDatas;
    public MusicData selectedMusicData;
    /**
     * Acts as a sentinel: it stays "record" until a scan finds a track, and doInBackground writes
     * "record" back whenever a scan finds none.
     */
    public String mFilename = "record";

    /**
     * Two placeholders: the path must end in .mp3 (LIKE with a leading % wildcard), and the
     * duration must be at least the second argument. Media store durations are in milliseconds, so
     * 10 seconds becomes the string "10000".
     */
    String selection = MediaStore.Audio.Media.DATA + " like ?  AND "
            + MediaStore.Audio.Media.DURATION + " >= ?";
    String[] selectionArgs = {"%"+".mp3",
            String.valueOf(TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS))
    };

    /**
     * A second path check run on each row after the query. It returns false for null or empty
     * paths, and endsWith is case-sensitive, so "song.MP3" is rejected here.
     */
    private boolean isAudioFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.endsWith(".mp3");
    }

    /**
     * Queries external audio sorted by title ascending and returns one MusicData per row that
     * passes both the path check and the 10000 ms duration check. The query's own selection
     * applies the same two conditions, so a row must pass each of them twice. This is called from
     * LoadMusicTask's background step.
     */
    public ArrayList<MusicData> getMusicFiles() {
        Cursor cursor;
        ArrayList<MusicData> musicDatas = new ArrayList<>();
        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri songUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = android.provider.MediaStore.Audio.Media.TITLE + " ASC";

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };
        cursor = contentResolver.query(songUri,
                projection,
                selection,
                selectionArgs,
                sortOrder);

        MusicData musicData1;
        // Indexes are looked up by column name, so the projection's order does not decide which
        // index reads which value.
        int idColumn = cursor.getColumnIndex(projection[0]);
        int titleColumn = cursor.getColumnIndex(projection[1]);
        int nameColumn = cursor.getColumnIndex(projection[3]);
        int dataColumn = cursor.getColumnIndex(projection[2]);
        int durationColumn = cursor.getColumnIndex(projection[4]);

        boolean filenameC;
        while (cursor.moveToNext()) {
            String name = cursor.getString(dataColumn);
            filenameC = isAudioFile(name);
            if(filenameC) {
                musicData1 = new MusicData();
                musicData1.track_Id = cursor.getLong(idColumn);
                musicData1.track_Title = cursor.getString(titleColumn);
                musicData1.track_data = name;
                musicData1.track_duration = cursor.getLong(durationColumn);
                musicData1.track_displayName = cursor.getString(nameColumn);
                // For example, a 9500 ms track is dropped and a 10000 ms track is kept.
                if (musicData1.track_duration >= 10000L) {
                    musicDatas.add(musicData1);
                }
            }
        }
        cursor.close();
        return musicDatas;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.creation_frag_offlinemusiclist, viewGroup, false);
        this.mContext = getActivity();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Keeps the soft keyboard hidden whenever this window takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.mMusicList = this.view.findViewById(R.id.rvMusicList);
        // onPreExecute runs right away on this thread and calls getActivity, which is non-null
        // while onCreateView runs.
        new LoadMusicTask().execute(new Void[0]);
        return this.view;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadMusicTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;

        /**
         * The dismiss is wrapped because the dialog's window may already be detached. The
         * attachment check that follows stops all UI work if the fragment was removed while
         * loading.
         */
        public void onPostExecute(Void r1) {
            super.onPostExecute(r1);
            if (this.pDialog.isShowing()) {
                try {
                    this.pDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The dialog's window is already gone.
                }
            }
            if (MusicListFragment.this.getActivity() == null || !MusicListFragment.this.isAdded()) {
                return;
            }
            // Branches on mFilename rather than on the list: any track found sets it to that
            // track's path, so the list is built. With no tracks it stays "record" and the list
            // size is 0, so the toast shows.
            if (!MusicListFragment.this.mFilename.equals("record")) {
                MusicListFragment.this.setUpRecyclerView();
                // Asks the host activity to recreate its options menu now that tracks are loaded.
                MusicListFragment.this.getActivity().supportInvalidateOptionsMenu();
            } else if (MusicListFragment.this.mMusicDatas.size() == 0) {
                Toast.makeText(MusicListFragment.this.getActivity().getApplicationContext(), MusicListFragment.this.getActivity().getResources().getString(R.string.no_music_found), Toast.LENGTH_LONG).show();
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.pDialog = new ProgressDialog(MusicListFragment.this.getActivity());
            this.pDialog.setTitle(MusicListFragment.this.getActivity().getResources().getString(R.string.please_wait));
            this.pDialog.setMessage(MusicListFragment.this.getActivity().getResources().getString(R.string.loading_music));
            this.pDialog.show();
        }

        /**
         * Runs off the UI thread and writes mMusicDatas, selectedMusicData and mFilename, which
         * onPostExecute reads after this returns. For example, with tracks titled "A" and "B",
         * selectedMusicData is A's entry and mFilename is A's path.
         */
        public Void doInBackground(Void... voidArr) {
            String str;
            MusicListFragment.this.mMusicDatas = MusicListFragment.this.getMusicFiles();
            if (MusicListFragment.this.mMusicDatas.size() > 0) {
                MusicListFragment.this.selectedMusicData = MusicListFragment.this.mMusicDatas.get(0);
                str = MusicListFragment.this.selectedMusicData.getTrack_data();
            } else {
                str = "record";
            }
            MusicListFragment.this.mFilename = str;
            return null;
        }
    }

    /**
     * Builds a new adapter over mMusicDatas on each call and lays the list out vertically, top to
     * bottom, unreversed.
     */
    public void setUpRecyclerView() {
        this.mAdapter = new OfflineMusicAdapter(getActivity(), this.mMusicDatas);

        this.mMusicList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        this.mMusicList.setItemAnimator(new DefaultItemAnimator());
        this.mMusicList.setAdapter(this.mAdapter);
    }
}
