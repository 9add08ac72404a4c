/*
 * Shows a grid of video thumbnails from a list of VideoModel items and loads each thumbnail URL
 * with Glide. Taps go to the ItemClickListener given to the constructor, along with the row's
 * position. Cell size is set from the screen dimensions in the view holder.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;

import java.util.ArrayList;

import app.util.LayoutInflaterUtils;

public final class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    private ArrayList<VideoModel> list;
    ItemClickListener listener;

    /**
     * Row tap callback: receives the tapped llMain view and the row's position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ThumbnailViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_wallpaperlist, viewGroup, false));
    }


    public WallpaperAdapter(Activity activity, ArrayList<VideoModel> arrayList, ItemClickListener itemClickListener) {
        this.activity = activity;
        this.list = arrayList;
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
        VideoModel videoModelObject = this.list.get(i);
        // The placeholder icon shows until the URL loads, and the loading GIF is a thumbnail
        // request that shows meanwhile.
        com.bumptech.glide.Glide.with(this.activity).load(videoModelObject.getThumbUrl()).placeholder(R.drawable.icon128)
                .thumbnail(com.bumptech.glide.Glide.with(this.activity).load(R.drawable.ic_loading_gif))
                .into(thumbnailViewHolder.imgThumbnail);

        thumbnailViewHolder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, not one read at click time.
                listener.onItemClick(v, i);

            }
        });
    }

    public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Instance field initializers run after super(view) has set itemView, so the lookups see
         * the inflated layout.
         */
        public ImageView imgThumbnail = this.itemView.findViewById(R.id.imgThumbnail);
        public LinearLayout llMain = this.itemView.findViewById(R.id.llMain);


        public ThumbnailViewHolder(View view) {
            super(view);
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            int height = itemView.getResources().getDisplayMetrics().heightPixels;
            double width2 = width;
            // Width is the screen width divided by 3.2 and height the screen height divided by
            // 3.3, both truncated: on a 1080 by 2340 display, 337.5 becomes 337 and about 709.1
            // becomes 709.
            double d = width2 / 3.2d;
            double height2 = height / 3.3d;
            llMain.getLayoutParams().width = (int) d;
            llMain.getLayoutParams().height = (int) height2;
        }
    }
}
