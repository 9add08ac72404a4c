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

public final class ShortReelVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;
    final LayoutInflater inflater;
    final int resource;
    /**
     * The constructor replaces this empty list with the caller's list without copying it, so
     * deletions here also shrink the caller's list.
     */
    List<VideoData> videoEntities = new ArrayList<>();

    public ShortReelVideoAdapter(Context context, int resource, List<VideoData> videoEntities) {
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
        return new VideoViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_creat_videolist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        VideoViewHolder holder = (VideoViewHolder) holder1;

        // The video's file path goes straight to Glide, which draws a frame from it as the cover.
        // icon128 covers the wait, and the loading GIF runs as a thumbnail.
        Glide.with(context).load(videoEntities.get(position).getFilePath()).placeholder(R.drawable.icon128).thumbnail(Glide.with(context).load(R.drawable.ic_loading_gif)).into(holder.mCoverImage);

        holder.mNameText.setText(videoEntities.get(position).getFileName());

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dial = new Dialog(context);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.dailog_shortreel_deletealert);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // The dialog is non-cancelable, so back or an outside tap cannot close the alert;
                // only yes or no do.
                dial.setCancelable(false);
                Button delete = (Button) dial.findViewById(R.id.dial_yes);
                Button cancel = (Button) dial.findViewById(R.id.dial_no);

                delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Deletion escalates from a plain delete, to a delete through the
                        // canonical path (which resolves links or relative parts), to
                        // Context.deleteFile. Each later step is tried only if the file still
                        // exists.
                        final File file = new File(videoEntities.get(position).getFilePath());
                        file.delete();
                        if (file.exists()) {
                            try {
                                // An IOException from resolving the canonical path is printed and
                                // ignored, and the later checks still run.
                                file.getCanonicalFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // deleteFile takes a bare name inside getFilesDir. It is used only
                            // when the file's absolute path equals filesDir plus its name, e.g.
                            // <filesDir>/clip.mp4, but not a file in a subfolder or on external
                            // storage.
                            if (file.exists() && new File(context.getFilesDir(), file.getName()).equals(file.getAbsoluteFile())) {
                                context.deleteFile(file.getName());
                            }
                        }
                        // Removal is by index, not by path. When every step fails the dialog still
                        // closes, but the row stays and no toast appears.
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
                // The authority is the package name plus ".provider"; FileProvider.getUriForFile
                // throws IllegalArgumentException when no matching provider covers the video's
                // folder.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, packageName + ".provider", new File(videoEntities.get(position).getFilePath())));
                context.startActivity(Intent.createChooser(share, "Share Video"));
            }
        });
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView mCoverImage;
        public ImageView img_delete;
        public ImageView img_share;
        public TextView mNameText;
        public LinearLayout llMain;

        public VideoViewHolder(View itemView) {
            super(itemView);

            // Cover and name views use the my_video ids, so the row layout must define them along
            // with img_delete, img_share and llMain.
            mCoverImage = itemView.findViewById(R.id.iv_item_my_video_cover);
            img_delete = itemView.findViewById(R.id.img_delete);
            img_share = itemView.findViewById(R.id.img_share);
            mNameText = itemView.findViewById(R.id.tv_item_my_video_name);
            llMain = itemView.findViewById(R.id.llMain);

            int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = itemView.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
