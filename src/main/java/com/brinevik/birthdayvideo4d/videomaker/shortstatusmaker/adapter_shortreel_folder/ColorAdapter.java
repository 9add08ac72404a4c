/*
 * Shows one swatch per int in mobileValues by tinting the image in each row with that color. Row
 * views are reused through a ColorViewHolder stored as the row's tag, so the image lookup runs
 * only when a view is first inflated. getItem returns null and getItemId returns 0, so callers
 * must work from the position alone.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

public final class ColorAdapter extends BaseAdapter {
    final int[] mobileValues;
    Context context;

    public static final class ColorViewHolder {
        ImageView imageItem;
    }

    public ColorAdapter(Context context, int[] mobileValues) {
        this.context = context;
        this.mobileValues = mobileValues;

    }

    public int getCount() {
        return this.mobileValues.length;
    }

    public Object getItem(int i) {
        return null;

    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity, because its layout inflater is reached through this
            // cast; any other Context throws ClassCastException on the first row.
            convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.shortreel_adtr_colorlist, parent, false);
            holder = new ColorViewHolder();
            holder.imageItem = convertView.findViewById(R.id.imgbutton);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }
        holder.imageItem.setTag(holder);

        // Tints with the int taken as a packed ARGB color, so every entry must be a color value
        // rather than a resource id.
        holder.imageItem.setColorFilter(this.mobileValues[i]);
        return convertView;
    }
}
