/*
 * Backs a list or grid of font samples, one row per font asset path in mobileValues. getView
 * inflates a row only when no recycled view is given, keeps its TextView in a FontViewHolder
 * stored as the view's tag, and on every call loads that position's Typeface from the app's assets
 * and applies it.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

public final class FontStyleAdapter extends BaseAdapter {
    Context context;
    /**
     * Font asset paths; the array length is the row count.
     */
    final String[] mobileValues;

    public static final class FontViewHolder {
        TextView txt_font;
        Typeface type;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public FontStyleAdapter(Context context, String[] mobileValues) {
        this.context = context;
        this.mobileValues = mobileValues;
    }

    @Override
    public int getCount() {
        return mobileValues.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FontViewHolder holder;
        if (view == null) {
            // The context is cast to Activity to get its layout inflater, so it must be an
            // Activity or this throws ClassCastException.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.shortreel_adtr_fontstylelist, parent, false);
            holder = new FontViewHolder();
            holder.txt_font = view.findViewById(R.id.img_grid_item);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }

        // Each entry is the asset path of a font file
        holder.type = Typeface.createFromAsset(context.getAssets(), mobileValues[position]);
        holder.txt_font.setTypeface(holder.type);
        return view;
    }
}
