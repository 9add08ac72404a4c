package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.IntentUtils;
import app.util.LayoutInflaterUtils;
import app.util.VideoData;
import app.util.VideoSorter;

public final class ShortReelVideoStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;
    final LayoutInflater inflater;
    final int resource;
    /**
     * The constructor replaces this with the caller's list and keeps the same list object, so
     * index removals show up for the caller too.
     */
    List<VideoData> videoEntities = new ArrayList<>();

    public ShortReelVideoStatusAdapter(Context context, int resource, List<VideoData> videoEntities) {
        this.context = context;
        this.resource = resource;
        this.videoEntities = videoEntities;
        this.inflater = LayoutInflater.from(context);
    }

    private Uri getImageUri(String aImagePath) {
        return Uri.parse("file://" + aImagePath);
    }

    @Override
    public int getItemCount() {
        return videoEntities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoStatusViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_creat_videostatuslist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        VideoStatusViewHolder holder = (VideoStatusViewHolder) holder1;

        // Glide receives the video path directly and renders a frame of it into the cover, with
        // icon128 as the placeholder and the loading GIF as a quicker thumbnail.
        Glide.with(context).load(videoEntities.get(position).getFilePath()).placeholder(R.drawable.icon128).thumbnail(Glide.with(context).load(R.drawable.ic_loading_gif)).into(holder.mCoverImage);

        holder.mNameText.setText(videoEntities.get(position).getFileName());
        // The duration comes from VideoData and is turned into display text by
        // VideoSorter.convertDuration.
        holder.mTimeText.setText(VideoSorter.convertDuration(videoEntities.get(position).getDuration()));

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dial = new Dialog(context);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.dailog_shortreel_deletealert);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // Setting cancelable to false keeps back presses and outside taps from closing it,
                // so only yes and no dismiss the dialog.
                dial.setCancelable(false);
                Button delete = (Button) dial.findViewById(R.id.dial_yes);
                Button cancel = (Button) dial.findViewById(R.id.dial_no);

                delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        final File file = new File(videoEntities.get(position).getFilePath());
                        // The return value of delete() is not used; each later step is gated on
                        // exists(), so a successful first delete skips them.
                        file.delete();
                        if (file.exists()) {
                            try {
                                // Deleting through the canonical form covers paths that reach the
                                // file through a link or relative segments; an IOException here
                                // only prints a trace.
                                file.getCanonicalFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Context.deleteFile works on names inside getFilesDir, so it is tried
                            // only when the file's parent directory is exactly filesDir, e.g.
                            // <filesDir>/clip.mp4 qualifies but <filesDir>/videos/clip.mp4 does
                            // not.
                            if (file.exists() && context.getFilesDir().equals(file.getAbsoluteFile().getParentFile())) {
                                context.deleteFile(file.getName());
                            }
                        }
                        // The row is removed only once the file is gone. Removal is by index and
                        // is followed by a full refresh, and a failed delete closes the dialog
                        // silently.
                        if (!file.exists()) {
                            videoEntities.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                        }
                        dial.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dial.dismiss();
                    }
                });
                dial.show();

            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = IntentUtils.createIntent(Intent.ACTION_SEND, "video/*");
                String packageName = context.getApplicationContext().getPackageName();
                // The provider authority is the package name with ".provider" appended;
                // FileProvider.getUriForFile throws IllegalArgumentException if no provider covers
                // the file.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, packageName + ".provider", new File(videoEntities.get(position).getFilePath())));
                context.startActivity(Intent.createChooser(share, "Share Video"));
            }
        });
    }

    public final class VideoStatusViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_delete;
        public ImageView img_share;
        public ImageView mCoverImage;
        public LinearLayout llMain;
        public TextView mNameText;
        public TextView mTimeText;

        public VideoStatusViewHolder(View itemView) {
            super(itemView);

            mCoverImage = itemView.findViewById(R.id.iv_item_my_video_cover);
            img_delete = itemView.findViewById(R.id.img_delete);
            img_share = itemView.findViewById(R.id.img_share);
            mNameText = itemView.findViewById(R.id.tv_item_my_video_name);
            // Unlike the row in ShortReelVideoAdapter, this layout needs a
            // tv_item_my_video_duration view to hold the duration text.
            mTimeText = itemView.findViewById(R.id.tv_item_my_video_duration);
            llMain = itemView.findViewById(R.id.llMain);

            int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = itemView.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
