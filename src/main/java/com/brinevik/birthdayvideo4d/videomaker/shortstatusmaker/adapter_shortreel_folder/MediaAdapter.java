package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.util.AppDirectories;
import app.util.LayoutInflaterUtils;
import util.MediaItem;

/**
 * Grid of status files (images and videos). A tap opens the file in a viewer; Share sends it
 * through a chooser; Save copies it into the saved-status folder, and is offered only for files
 * that are not already there.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    FragmentActivity activity;
    ArrayList<MediaItem> items;

    public MediaAdapter(FragmentActivity activity, ArrayList<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /** The saved-status folder that StatusGalleryFragment lists, ending in a separator. */
    public static String getSavedFolder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AppDirectories.getDirectoryV30(context, "Whatsapp");
        }
        return AppDirectories.getDirectory("Whatsapp");
    }

    public static boolean isVideo(String path) {
        return path.toLowerCase().endsWith(".mp4");
    }

    /** Copies the file into the saved-status folder under its own name and returns the copy. */
    public static File save(Context context, File source) throws IOException {
        File target = new File(getSavedFolder(context), source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return target;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MediaViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_media, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        final File file = new File(item.getPath());
        final String type = isVideo(item.getPath()) ? "video/*" : "image/*";
        Glide.with(activity).load(file).placeholder(R.drawable.icon128).into(holder.thumb);
        holder.video.setVisibility(isVideo(item.getPath()) ? View.VISIBLE : View.GONE);
        boolean saved = new File(getSavedFolder(activity), item.getName()).getAbsolutePath().equals(file.getAbsolutePath());
        holder.save.setVisibility(saved ? View.GONE : View.VISIBLE);

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(getUri(file), type);
                view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(view);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND).setType(type);
                share.putExtra(Intent.EXTRA_STREAM, getUri(file));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
            }
        });
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    save(activity, file);
                    Toast.makeText(activity, R.string.status_saved, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    Uri getUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView video;
        TextView save;
        TextView share;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.media_thumb);
            video = itemView.findViewById(R.id.media_video);
            save = itemView.findViewById(R.id.media_save);
            share = itemView.findViewById(R.id.media_share);
        }
    }
}
