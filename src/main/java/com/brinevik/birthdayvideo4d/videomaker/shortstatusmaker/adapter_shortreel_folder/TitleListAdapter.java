/*
 * Shows category titles with exactly one row highlighted as selected, starting with the first. A
 * tap moves the highlight by asking for rebinds of the old and new rows, then reports the tapped
 * position to the listener. Text colour is the same in both states; only the background drawable
 * and the selected flag change.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

import java.util.ArrayList;

import app.util.CategoryItem;
import app.util.LayoutInflaterUtils;

public final class TitleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<CategoryItem> data;
    /**
     * Index of the highlighted row; it starts at 0 and is only ever set to a tapped position, so
     * it is never negative.
     */
    int selectedPosition;
    TitleClickListener listener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(LayoutInflaterUtils.inflate(parent, R.layout.shortreel_adtr_titlelist,parent, false));
    }

    public interface TitleClickListener {
        void onItemClick(View v, int pos);
    }

    public TitleListAdapter(Context context, ArrayList<CategoryItem> data, TitleClickListener listener) {
        new ArrayList<>();
        this.data = data;
        this.context = context;
        this.listener = listener;
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        TitleViewHolder hearderHolder = (TitleViewHolder) holder;
        CategoryItem category = data.get(position);

        hearderHolder.txt_title.setText(category.getApp_name());
        // The comparison runs on every bind, so a recycled holder always picks up the right look
        // for its new position.
        if (selectedPosition == position) {
            hearderHolder.itemView.setSelected(true);
            hearderHolder.txt_title.setTextColor(ContextCompat.getColor(hearderHolder.txt_title.getContext(), R.color.white));
            hearderHolder.txt_title.setBackground(ContextCompat.getDrawable(hearderHolder.txt_title.getContext(), R.drawable.ic_status_title_select));

        } else {
            hearderHolder.itemView.setSelected(false);
            hearderHolder.txt_title.setTextColor(ContextCompat.getColor(hearderHolder.txt_title.getContext(), R.color.white));
            hearderHolder.txt_title.setBackground(ContextCompat.getDrawable(hearderHolder.txt_title.getContext(), R.color.transparent));

        }
        hearderHolder.lin_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous row is rebound first so it loses its highlight. For example, with
                // row 2 selected, tapping row 5 calls notifyItemChanged(2), sets the selection to
                // 5, then calls notifyItemChanged(5). Tapping the row that is already selected
                // just rebinds that row twice.
                if (selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                // The listener is called after both rebinds are queued and receives the position
                // captured when the row was bound.
                listener.onItemClick(v, position);
            }
        });
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lin_common;
        public TextView txt_title;

        public TitleViewHolder(View view) {
            super(view);
            txt_title = itemView.findViewById(R.id.txt_title);
            lin_common = itemView.findViewById(R.id.lin_common);
        }
    }
}
