/*
 * Shows the images in Activity_ShortReel_AppSystem's getArrayFiles() list as thumbnails that can
 * be removed, edited or reordered. The adapter keeps no list of its own: counting, binding,
 * removal and swaps all read and change that shared list, so a change made elsewhere must be
 * followed by a notify call here. Removing an image also deletes its file, lowers min_pos, sets
 * isBreak and reports the image now in that slot through the click listener. Editing starts
 * Activity_ShortReel_ImageEdit for a result with request code 100.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_AppSystem;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_ImageEdit;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.Collections;

import app.util.ItemClickListener;

public final class ArrangeImageAdapter extends RecyclerView.Adapter<ArrangeImageAdapter.ArrangeImageViewHolder> {

    LayoutInflater inflater;
    public ItemClickListener<Object> clickListner;
    public Activity activity;
    public Activity_ShortReel_AppSystem application;
    /**
     * Built from the application context, so image loads follow the application's lifetime rather
     * than the activity's.
     */
    RequestManager glide;

    public ArrangeImageAdapter(Activity activity) {
        this.application = Activity_ShortReel_AppSystem.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity.getApplicationContext());
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return application.getArrayFiles().size();
    }

    public File getItem(int position) {
        return application.getArrayFiles().get(position);
    }

    /**
     * Removes the first equal entry from the shared list, then deletes the file from disk.
     */
    public void remove(File file) {
        application.getArrayFiles().remove(file);
        file.delete();
    }
    public final class ArrangeImageViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView ivThumb, ivRemove;
        ImageView ivEdit;
        View parent;
        View clickableView;

        public ArrangeImageViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            clickableView = itemView.findViewById(R.id.clickableView);
            ivEdit = itemView.findViewById(R.id.ivEdit);
        }

        public void onItemClick(final View view, final Object item) {
            if (clickListner != null)
                clickListner.onItemClick(view, item);
        }
    }

    @Override
    public void onBindViewHolder(ArrangeImageViewHolder holder, @SuppressLint("RecyclerView") final int pos) {
        holder.parent.setVisibility(View.VISIBLE);
        // With both caches off, every bind reads the file again, so a file changed at the same
        // path shows its new content.
        glide.load(application.getArrayFiles().get(pos).getAbsolutePath()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.ivThumb);
        // Hiding the button at two or fewer images means removal can never take the list below
        // two; with three images, one removal leaves two and the buttons disappear.
        holder.ivRemove.setVisibility(getItemCount() <= 2 ? View.GONE : View.VISIBLE);
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drag moves rows without binding them again, so the row's current place counts.
                int pos = holder.getAdapterPosition();
                // min_pos only ever decreases here: removing position 3 sets it to at most 2, and
                // removing position 0 sets it to at most 0.
                application.min_pos = Math.min(application.min_pos, Math.max(0, pos - 1));
                Activity_ShortReel_AppSystem.isBreak = true;
                // The application's selection is updated before the file list shrinks, while pos
                // still refers to the removed image.
                application.removeSelectedImage(pos);
                ArrangeImageAdapter.this.remove(getItem(pos));
                // After the removal, get(pos) returns the image that moved into this slot, or the
                // new last image when the last one was removed.
                if (ArrangeImageAdapter.this.clickListner != null)
                    clickListner.onItemClick(v, application.getArrayFiles().get(Math.min(pos, getItemCount() - 1)));
                // Rebinding every row also refreshes each row's remove-button visibility for the
                // new count.
                notifyDataSetChanged();
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is read for the same reason as in the remove
                // handler.
                int pos = holder.getAdapterPosition();
                Intent intent = new Intent(activity, Activity_ShortReel_ImageEdit.class);
                intent.putExtra("editImage", application.getArrayFiles().get(pos).getAbsolutePath());
                // The result comes back to the activity's onActivityResult under request code 100.
                activity.startActivityForResult(new Intent(intent), 100);
            }
        });
    }

    @Override
    public ArrangeImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.shortreel_adtr_arrangeimg, parent, false);
        ArrangeImageViewHolder vh = new ArrangeImageViewHolder(itemView);
        int type = getItemViewType(viewType);
        if (type == 1)
            itemView.setVisibility(View.INVISIBLE);
        else
            itemView.setVisibility(View.VISIBLE);
        return vh;
    }

    /**
     * Synchronized on the adapter. An out-of-range index makes Collections.swap throw before
     * anything changes, so the exception is printed and the list and rows stay as they were.
     */
    public synchronized void swap(int fromPosition, int toPosition) {
        try {
            Collections.swap(application.getArrayFiles(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListner(ItemClickListener<Object> onItemClickListner) {
        this.clickListner = onItemClickListner;
    }
}
