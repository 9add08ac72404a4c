/*
 * Shows VideoModel items as tall thumbnail cards with their titles beneath. Each bind sizes the
 * thumbnail from the screen width, loads it with Glide, sets the title and attaches a click
 * handler to llMain. That handler passes the view and the bind-time position to the
 * VideoStatusClickListener. Nothing is downloaded or stored here.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

import app.util.AppDirectories;
import app.util.LayoutInflaterUtils;

public final class VideoStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Held by reference, so item count and binds follow whatever the caller later puts in this
     * list.
     */
    ArrayList<VideoModel> list;
    VideoStatusClickListener listener;

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumbnail;
        public LinearLayout llMain;
        public TextView tv_video_name;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            imgThumbnail = itemView.findViewById(R.id.video_list_thumb);
            llMain = itemView.findViewById(R.id.llMain);
            tv_video_name = itemView.findViewById(R.id.tv_video_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new VideoStatusAdapter.VideoViewHolder(LayoutInflaterUtils.inflate(parent,R.layout.shortreel_adtr_videostatuslist, parent, false));
    }

    public VideoStatusAdapter(Activity activity, ArrayList<VideoModel> data, VideoStatusClickListener listener) {
        this.activity = activity;
        this.list = data;
        this.listener = listener;
    }

    public int getItemCount() {
        return this.list.size();
    }

    @SuppressLint({"RecyclerView"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        VideoModel video = this.list.get(position);
        VideoStatusAdapter.VideoViewHolder holder = (VideoStatusAdapter.VideoViewHolder) viewHolder;

        // Taken from system display metrics, so the size follows the whole screen and not the
        // parent's width.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Width is half the screen minus dpToPx(8.0), and height keeps a 540:960 portrait
        // ratio. Example: 1080 px, dpToPx(8.0)=24 and dpToPx(5.0)=15 give width 516 and
        // height 501*960/540 = 890, truncated by integer division.
        int width = (screenWidth / 2) - AppDirectories.dpToPx(8.0);
        holder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, ( (width - AppDirectories.dpToPx(5.0)) * 960 ) / 540));
        // Glide shows the icon placeholder and the loading GIF until the thumbnail URL has loaded
        // into the image.
        Glide.with(activity).load(video.getThumbUrl()).placeholder(R.drawable.icon128).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(holder.imgThumbnail);

        String str = video.getImgTitle();

        holder.tv_video_name.setText(str);

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the position captured when the card was bound, not one looked up at click
                // time.
                listener.onItemClick(v, position);
            }
        });
    }

    /**
     * Implemented by the caller, who receives the clicked view and the item's position in the
     * list.
     */
    public interface VideoStatusClickListener {
        void onItemClick(View view, int i);
    }
}
