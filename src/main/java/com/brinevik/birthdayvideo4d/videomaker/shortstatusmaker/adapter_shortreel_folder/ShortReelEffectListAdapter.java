/*
 * Binds an int array of drawable resource IDs to RecyclerView rows, one row per ID, loading each
 * ID into the row's appicon through Picasso. It uses the same row layout as ShortReelEffectAdapter
 * and keeps no state beyond the array and context.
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

public final class ShortReelEffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    int[] data;

    public ShortReelEffectListAdapter(Context context, int[] strArr) {
        data = strArr;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is only one view type, and the viewType argument i is not read.
        return new EffectListViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_effectview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        EffectListViewHolder myViewHolder = (EffectListViewHolder) holder;

        int resId = data[pos];

        Picasso imageLoader = Picasso.get();
        // Zero is rejected here, so a 0 anywhere in the array throws when that position is bound,
        // not when the adapter is built.
        if (resId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        imageLoader.load(resId).into(myViewHolder.appicon);
    }

    public final class EffectListViewHolder extends RecyclerView.ViewHolder {

        public ImageView appicon;

        public EffectListViewHolder(View view) {
            super(view);
            appicon = view.findViewById(R.id.appicon);
        }
    }
}
