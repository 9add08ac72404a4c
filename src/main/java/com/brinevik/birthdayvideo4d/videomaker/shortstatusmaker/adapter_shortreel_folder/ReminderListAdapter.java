/*
 * Fills a ListView with reminder rows, each showing a title, a photo and a date. Each row is
 * inflated once and reuses lookups cached in a holder stored in its tag. Each row animates in from
 * a direction chosen by comparing its position with the last one bound. The stored yyyy-MM-dd date
 * is shown as an ordinal day followed by the English month and year, for example "21st March, 2024
 * ".
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.util.ReminderItem;

public final class ReminderListAdapter extends ArrayAdapter<ReminderItem> implements View.OnClickListener {
    ArrayList<ReminderItem> data;
    Context context;
    /**
     * Starting at -1 makes the first row shown count as scrolling down.
     */
    int lastPosition = -1;

    public static final class ReminderViewHolder {
        TextView datetime1;
        ImageView pic;
        TextView title;

        private ReminderViewHolder() {
        }
    }

    /**
     * Days 11 to 13 take "th" whatever their last digit. For example, 12 gives "12th", 22 gives
     * "22nd" and 31 gives "31st".
     */
    private static String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    public ReminderListAdapter(ArrayList<ReminderItem> data, Context context) {
        super(context, R.layout.shortreel_adtr_remlist, data);
        this.data = data;
        this.context = context;
    }

    /**
     * This method is empty, and nothing in this class registers it as a listener.
     */
    public void onClick(View v) {
    }

    @SuppressLint({"SimpleDateFormat"})
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        ReminderItem dataModel = getItem(position);
        ReminderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ReminderViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.shortreel_adtr_remlist, parent, false);
            viewHolder.pic = convertView.findViewById(R.id.pic);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.datetime1 = convertView.findViewById(R.id.datetime1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReminderViewHolder) convertView.getTag();
        }
        // Scrolling down animates from the top, scrolling up from the bottom
        convertView.startAnimation(AnimationUtils.loadAnimation(this.context,
                position > this.lastPosition ? R.anim.up_bottom : R.anim.down_top));
        this.lastPosition = position;
        viewHolder.title.setText(dataModel.getTitle());

        String pic_path = dataModel.getPhoto();
        if (pic_path != null && !pic_path.isEmpty()) {
            // decodeFile returns null for a missing or undecodable file, which leaves the image
            // empty.
            viewHolder.pic.setImageBitmap(BitmapFactory.decodeFile(pic_path));
        } else {
            viewHolder.pic.setImageResource(R.drawable.profile_photo);
        }
        String date_ = dataModel.getTodaydate();
        try {
            // The limit of -1 keeps trailing empty parts. "2024-03-21" splits into 2024, 03 and
            // 21, so index 2 is the day. If there are fewer parts or the parse fails, the
            // exception is printed and the date text is left as it was.
            String[] datearr = date_.split("-", -1);
            int number = Integer.parseInt(datearr[2]);
            // Month names are always English, whatever the device locale.
            String date = getDayNumberSuffix(number) + new SimpleDateFormat(" MMMM, yyyy ", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd").parse(date_));
            viewHolder.datetime1.setText(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Stores the row position on the image view. Nothing in this class reads it.
        viewHolder.pic.setTag(position);
        return convertView;
    }
}
