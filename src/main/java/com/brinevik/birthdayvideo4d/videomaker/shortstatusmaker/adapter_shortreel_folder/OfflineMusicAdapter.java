/*
 * Lists local tracks, each with a use button that selects the track in the owning
 * Activity_ShortReel_MusicList. A tap calls the activity's updateDisplay and onPlay(-1). playMusic
 * then stores the chosen MusicData, loads its file and sets the title. Finally the tap marks the
 * selection as coming from an item click and rebinds every row. mSelectedChoice remembers the last
 * position, so tapping the same row again skips reloading.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_MusicList;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

import java.util.ArrayList;

import app.util.MusicData;
import app.util.LayoutInflaterUtils;

public final class OfflineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    ArrayList<MusicData> list;
    /**
     * Track path of the last loaded choice; it holds "record" until the first selection.
     */
    public String mFilename = "record";
    /**
     * -1 means nothing is chosen, which differs from every row position, so the first tap always
     * loads.
     */
    int mSelectedChoice = -1;

    public final class OfflineMusicViewHolder extends RecyclerView.ViewHolder {
        public Button btnUse;
        public TextView tvTitle;

        public OfflineMusicViewHolder(View itemView) {
            super(itemView);
            btnUse = itemView.findViewById(R.id.btnUse);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfflineMusicViewHolder(LayoutInflaterUtils.inflate(parent, R.layout.shortreel_adtr_offlinemusiclist, parent, false));
    }

    public OfflineMusicAdapter(Activity activity, ArrayList<MusicData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        OfflineMusicViewHolder b1 = (OfflineMusicViewHolder) holder;
        // Bind-time position captured for the click handler.
        final int i = position;
        String str = list.get(position).getTrack_displayName();
        b1.tvTitle.setText(str);
        b1.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity_ShortReel_MusicList) OfflineMusicAdapter.this.activity).updateDisplay();
                ((Activity_ShortReel_MusicList) OfflineMusicAdapter.this.activity).onPlay(-1);
                OfflineMusicAdapter.this.playMusic(i);
                ((Activity_ShortReel_MusicList) OfflineMusicAdapter.this.activity).isFromItemClick = true;
                OfflineMusicAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Casts activity to Activity_ShortReel_MusicList, so any other Activity throws
     * ClassCastException here.
     */
    public void playMusic(int position) {
        // Only reload the track when a different item is chosen
        if (mSelectedChoice != position) {
            ((Activity_ShortReel_MusicList) activity).selectedMusicData = list.get(position);
            mFilename = list.get(position).getTrack_data();
            ((Activity_ShortReel_MusicList) activity).loadFromFile(mFilename);
            ((Activity_ShortReel_MusicList) activity).VideoTitle = list.get(position).track_Title;
        }
        // Stored even when unchanged; a different position next time triggers a reload.
        mSelectedChoice = position;
    }
}
