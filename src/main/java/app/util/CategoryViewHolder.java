/*
 * Looks up the row's container, title and icon views once, when the holder is created, so binding
 * code sets them through these fields instead of searching the row again.
 */
package app.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

/** Row of the category tabs (layout shortreel_adtr_titleiconlist): icon and title. */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout lin_common;
    public TextView txt_title;
    public ImageView cate_icon;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // Each field is null if the inflated row has no view with that id.
        lin_common = itemView.findViewById(R.id.lin_common);
        txt_title = itemView.findViewById(R.id.txt_title);
        cate_icon = itemView.findViewById(R.id.cate_icon);
    }
}
