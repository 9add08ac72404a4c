/*
 * Shows category names as a list of titles and highlights one of them with a selection background.
 * The highlight starts on the title that matches strCat, ignoring case, and moves to whichever
 * title is tapped. selectedPosition and strCat are shared across binds. A tap rebinds the old and
 * new rows through notifyItemChanged and then reports the tapped position to TitleClickListener.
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

public final class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<CategoryItem> categoryItemArrayList;
    Context context;
    TitleClickListener titleClickListener;
    /**
     * The name of the title to highlight. It is compared ignoring case during bind and replaced on
     * each tap.
     */
    String strCat;
    ArrayList<CategoryItem> list = new ArrayList<>();

    /**
     * -1 until a bound title matches strCat or a title is tapped. If several names match, the one
     * bound last wins.
     */
    int selectedPosition = -1;

    public TitleAdapter(Context context, ArrayList<CategoryItem> arrayList, String strCategory, TitleClickListener titleClickListener1) {
        this.categoryItemArrayList = arrayList;
        this.context = context;
        this.titleClickListener = titleClickListener1;
        this.strCat = strCategory;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.categoryItemArrayList.size();
    }

    @SuppressLint({"RecyclerView"})
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int i) {
        TitleViewHolder titlehHolder = (TitleViewHolder) holder;
        final CategoryItem categoryItem = this.categoryItemArrayList.get(i);
        titlehHolder.txt_title.setText(categoryItem.getApp_name());

        // Selection is set during bind, so the match is found only when its row is bound, for
        // example once it is scrolled into view.
        if (this.strCat.equalsIgnoreCase(categoryItem.getApp_name())) {
            this.selectedPosition = i;
        }

        if (this.selectedPosition == i) {

            titlehHolder.itemView.setSelected(true);
            // Both branches use white text. Only the selected state and the background differ.
            titlehHolder.txt_title.setTextColor(ContextCompat.getColor(titlehHolder.txt_title.getContext(), R.color.white));
            titlehHolder.txt_title.setBackground(ContextCompat.getDrawable(titlehHolder.txt_title.getContext(), R.drawable.ic_status_title_select));
        } else {
            titlehHolder.itemView.setSelected(false);
            titlehHolder.txt_title.setTextColor(ContextCompat.getColor(titlehHolder.txt_title.getContext(), R.color.white));
            titlehHolder.txt_title.setBackground(ContextCompat.getDrawable(titlehHolder.txt_title.getContext(), R.color.transparent));
        }
        titlehHolder.lin_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws the old title unselected, skipped while nothing is selected yet at -1.
                if (TitleAdapter.this.selectedPosition >= 0)
                    notifyItemChanged(TitleAdapter.this.selectedPosition);
                // strCat is updated before the queued rebinds run, so the old row no longer
                // matches it and does not take the selection back.
                strCat = categoryItem.getApp_name();
                TitleAdapter.this.selectedPosition = i;
                notifyItemChanged(TitleAdapter.this.selectedPosition);
                // Reports the bound position after the highlight has moved.
                TitleAdapter.this.titleClickListener.onItemClick(view, i);
            }

        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the shortreel_adtr_titlelist layout whatever the viewType.
        return new TitleViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_titlelist, viewGroup, false));
    }

    /**
     * Looks up the title text and its clickable container once per inflated row.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lin_common;
        public TextView txt_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.txt_title = itemView.findViewById(R.id.txt_title);
            this.lin_common = itemView.findViewById(R.id.lin_common);

        }
    }

    public interface TitleClickListener {
        /**
         * position is the adapter index of the tapped title.
         */
        void onItemClick(View view, int position);
    }
}
