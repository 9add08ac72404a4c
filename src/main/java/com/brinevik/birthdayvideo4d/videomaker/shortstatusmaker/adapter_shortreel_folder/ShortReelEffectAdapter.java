/*
 * Feeds a RecyclerView one row per int in the array, treating each int as a drawable resource ID
 * that Picasso draws into the row's appicon view. All rows share one layout, so binding is just an
 * index lookup followed by an image load.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.squareup.picasso.Picasso;

import app.util.LayoutInflaterUtils;

public final class ShortReelEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Drawable resource IDs in display order; the array passed in is stored as is, so its length
     * sets getItemCount.
     */
    int[] data;

    public ShortReelEffectAdapter(Context context, int[] strArr) {

        data = strArr;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EffectViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_effectview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        EffectViewHolder myViewHolder = (EffectViewHolder) holder;

        int resId = data[pos];

        Picasso imageLoader = Picasso.get();
        // A zero entry stops binding with an IllegalArgumentException before any image load is
        // queued, e.g. {r1, 0} fails when row 1 is bound.
        if (resId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        imageLoader.load(resId).into(myViewHolder.appicon);

    }

    public final class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView appicon;

        public EffectViewHolder(View view) {
            super(view);
            appicon = view.findViewById(R.id.appicon);

        }
    }
}
