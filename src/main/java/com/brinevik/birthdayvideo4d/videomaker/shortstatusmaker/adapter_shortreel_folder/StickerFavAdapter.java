/*
 * Shows favourite stickers from a list of local file paths, loading each through Glide as a file
 * URI into a cell sized from the screen. Tapping a cell passes its layout position, an index into
 * the same path list, to the FavItemClickListener.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.util.LayoutInflaterUtils;

public final class StickerFavAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * File paths; each is wrapped in a File and turned into a file URI at bind time.
     */
    private List<String> list;
    FavItemClickListener listener;

    public StickerFavAdapter(Activity paramActivity, List<String> paramList, FavItemClickListener paramItemClickListener){
        this.activity = paramActivity;
        this.list = paramList;
        this.listener = paramItemClickListener;
    }

    @Override
    public int getItemCount(){
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final FavViewHolder itemHolder = (FavViewHolder) holder;
        Uri imageUri = Uri.fromFile(new File(this.list.get(i)));
        Glide.with(this.activity).load(imageUri).placeholder(R.drawable.icon128).thumbnail(Glide.with(this.activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);
        itemHolder.llMain.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView)
            {
                // Uses the holder's layout position at click time rather than the i captured when
                // the cell was bound.
                StickerFavAdapter.this.listener.onItemClick(paramAnonymousView, itemHolder.getLayoutPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
        return new FavViewHolder(LayoutInflaterUtils.inflate(paramViewGroup, R.layout.shortreel_adtr_stickerfavlist, paramViewGroup, false));
    }

    public static abstract interface FavItemClickListener
    {
        public abstract void onItemClick(View paramView, int paramInt);
    }

    public final class FavViewHolder
            extends RecyclerView.ViewHolder
    {
        public ImageView imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
        public LinearLayout llMain = itemView.findViewById(R.id.llMain);

        /**
         * Cell size comes from the screen, not the parent: height is the screen height divided by
         * 6 with integer division, width the screen width divided by 3.5 and truncated, e.g. 1080
         * by 1920 pixels gives 308 wide and 320 high.
         */
        public FavViewHolder(View paramItemView)
        {
            super(paramItemView);
            int i = itemView.getResources().getDisplayMetrics().widthPixels;
            int j = itemView.getResources().getDisplayMetrics().heightPixels;
            double d1 = i;
            double d2 = 3.5D;
            double d3 = j / 6;

            // The existing layout params object is changed in place rather than replaced with
            // setLayoutParams.
            this.llMain.getLayoutParams().height = (int)d3;
            this.llMain.getLayoutParams().width = (int)(d1 / d2);
        }
    }
}
