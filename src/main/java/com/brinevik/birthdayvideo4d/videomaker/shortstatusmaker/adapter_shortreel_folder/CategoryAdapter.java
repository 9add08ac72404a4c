/*
 * Lists category items as an icon and a title and marks one of them as selected. The selection
 * starts from the category name given to the constructor, matched ignoring case while rows bind.
 * It moves on a tap, when the old and new rows are redrawn and the listener receives the tapped
 * position. Icons load through Glide with a placeholder, plus a loading GIF as the thumbnail.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import app.util.CategoryItem;
import app.util.CategoryViewHolder;
import app.util.LayoutInflaterUtils;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    Context context;
    /**
     * -1 means no row is selected. Binding also sets it whenever a row's name matches strCat.
     */
    int selectedPosition = -1; // no selection by default
    String strCat;
    ArrayList<CategoryItem> data = new ArrayList<>();
    CategoryClickListener listener;

    /**
     * This constructor leaves context, strCat and listener unset, and onBindViewHolder uses all
     * three.
     */
    public CategoryAdapter() {
    }

    public CategoryAdapter(Context context, ArrayList<CategoryItem> data,String category, CategoryClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        strCat=category;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View view = LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_titleiconlist, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final CategoryItem data_Objects = data.get(position);
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> registry = manager.load(data_Objects.getApp_icon()).placeholder(R.drawable.icon128);
        registry.thumbnail(Glide.with(context).load(R.drawable.ic_loading_gif)).into(holder.cate_icon);
        holder.txt_title.setText(data_Objects.getApp_name());
        // Binding the row whose name equals strCat apart from case makes that row the selection,
        // even before any tap.
        if (strCat.equalsIgnoreCase(data_Objects.getApp_name())) selectedPosition = position;
        // Both branches set the color and background, because a recycled view may still carry the
        // other state.
        if (selectedPosition == position) {
            holder.itemView.setSelected(true);
            holder.txt_title.setTextColor(ContextCompat.getColor(holder.txt_title.getContext(), R.color.white));
            holder.txt_title.setBackground(ContextCompat.getDrawable(holder.txt_title.getContext(), R.drawable.ic_status_title_select));
        } else {
            holder.itemView.setSelected(false);
            holder.txt_title.setTextColor(ContextCompat.getColor(holder.txt_title.getContext(), R.color.white));
            holder.txt_title.setBackground(ContextCompat.getDrawable(holder.txt_title.getContext(), R.drawable.ic_status_title_black));
        }
        // position is captured when the row binds, so the listener receives the index the row had
        // at its last bind.
        holder.lin_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Below line is to check if we have selected a previous item or not.
                if (selectedPosition >= 0) notifyItemChanged(selectedPosition);
                // Updating strCat makes later binds match the tapped row instead of the
                // constructor's category.
                strCat = data_Objects.getApp_name();
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                // Below line is to notify on item click in the form of interface.
                listener.onItemClick(itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface CategoryClickListener {
        void onItemClick(View itemView, int position);
    }
}
