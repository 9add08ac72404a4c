/*
 * Drives the editing grid for a video template, where each ImageItem becomes a slot showing either
 * the chosen replacement picture or the template's own image. Tapping an image slot passes its
 * current adapter position to getNewImage on the static videoMakingActivity reference. When
 * textCount is above zero, the text dialog is built at runtime from textListData. The dialog fills
 * its fields from default shared preferences under "ShortReelStatus_" plus the field index, lets
 * date fields fill themselves through date and time pickers, and on confirm writes every field
 * back under the same keys along with the count. The m-prefixed fields are scratch values shared
 * by every date field and set just before each picker opens.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_VideoStatusProgress;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.ImageItem;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.TextFormatSpec;

/**
 * Grid of video slots: one per entry in imageList and, when textCount is above zero, extra
 * positions after them. The first extra position opens a dialog that edits texts kept in default
 * shared preferences.
 */
public final class VideoStatusAdapter2 extends RecyclerView.Adapter<VideoStatusAdapter2.VideoViewHolder> {
    Context context;
    /**
     * Held by reference and read on every bind, so an item changed in place shows its new picture
     * the next time its row is bound.
     */
    ArrayList<ImageItem> imageList;

    /**
     * textCount is the count of extra positions after the images.
     */
    int textCount;
    /**
     * One entry per field in the text dialog. The entry's type, compared without case against
     * "counter", "text" and "date", picks the input kind, and its label becomes the hint when
     * nothing is saved. It stays null when built through the two-argument constructor.
     */
    ArrayList<TextFormatSpec> textListData;
    /**
     * Shared by all date fields: each tap on a date field overwrites them, and the static getters
     * read them back as the pickers' starting values.
     */
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mMonth;
    private int mYear;
    SharedPreferences pref;


    /**
     * textCount stays 0, so every position is an image slot and the text dialog is never offered.
     */
    public VideoStatusAdapter2(Context context, ArrayList<ImageItem> imageList) {
        this.context = context;
        this.imageList = imageList;
        this.pref = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public VideoStatusAdapter2(Context context, ArrayList<ImageItem> imageList, int textCount, ArrayList<TextFormatSpec> textListData) {
        this.context = context;
        this.imageList = imageList;
        this.textListData = textListData;
        this.textCount = textCount;
        this.pref = PreferenceManager.getDefaultSharedPreferences(context);
    }


    @Override
    public int getItemCount() {
        // Example: 6 images with textCount 1 give 7 items, and the seventh is the text entry.
        if (this.textCount > 0) {
            return this.imageList.size() + this.textCount;
        }
        return this.imageList.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, int i) {
        // With no text positions, every position indexes imageList directly.
        if (this.textCount == 0) {
            videoViewHolder.ivPlus.setImageResource(R.drawable.img_add_photo);
            if (this.imageList.get(i).getSelectedPath() != null) {
                com.bumptech.glide.Glide.with(this.context).load(this.imageList.get(i).getSelectedPath()).into(videoViewHolder.ivVideoImage);
                // The plus badge hides once a replacement
                // path is picked and shows over the template image otherwise.
                videoViewHolder.ivPlus.setVisibility(View.GONE);
            } else {
                com.bumptech.glide.Glide.with(this.context).load(this.imageList.get(i).getImagePath()).into(videoViewHolder.ivVideoImage);
                videoViewHolder.ivPlus.setVisibility(View.VISIBLE);
            }
        } else if (i >= this.imageList.size()) {
            videoViewHolder.ivPlus.setImageResource(R.drawable.img_add_text);
            videoViewHolder.ivVideoImage.setImageDrawable(null);
            videoViewHolder.ivPlus.setVisibility(View.VISIBLE);
        } else {
            videoViewHolder.ivPlus.setImageResource(R.drawable.img_add_photo);
            if (this.imageList.get(i).getSelectedPath() != null) {
                com.bumptech.glide.Glide.with(this.context).load(this.imageList.get(i).getSelectedPath()).into(videoViewHolder.ivVideoImage);
                videoViewHolder.ivPlus.setVisibility(View.GONE);
            } else {
                com.bumptech.glide.Glide.with(this.context).load(this.imageList.get(i).getImagePath()).into(videoViewHolder.ivVideoImage);
                videoViewHolder.ivPlus.setVisibility(View.VISIBLE);
            }
        }
        if (this.textCount == 0) {
            videoViewHolder.cvParentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // getAdapterPosition is read when the tap happens, not when the row was bound,
                    // so the index follows rows that have moved since binding.
                    Activity_ShortReel_VideoStatusProgress.videoMakingActivity.getNewImage(videoViewHolder.getAdapterPosition());
                }
            });
            return;
        }
        // The item after the images opens a dialog for entering the video's texts
        if (this.imageList.size() == i) {
            videoViewHolder.cvParentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {


                    final Dialog dialog = new Dialog(VideoStatusAdapter2.this.context);
                    dialog.setContentView(R.layout.dailog_shortreel_videostatus_addtext);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    // ADJUST_RESIZE shrinks the dialog window above the soft keyboard, so lower
                    // fields and the Yes and No buttons stay reachable while typing.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    final LinearLayout linText = dialog.findViewById(R.id.lin_text);
                    // Edit fields are added here in creation order, and the confirm handler reads
                    // this list by the same index it uses for textListData and the preference
                    // keys.
                    final List<TextInputEditText> allEds = new ArrayList<>();


                    // This i shadows the bind position; it is the field's index and sets both its
                    // view id and its preference key.
                    for (int i = 0; i < textListData.size(); i++) {
                        // One LayoutParams object per field, applied to both the outlined box and
                        // its edit text.
                        TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                        params.setMargins(8, 4, 8, 4);
                        if (textListData.get(i).getTxtType().equalsIgnoreCase("counter")) {
                            TextInputLayout outlinedTextField = new TextInputLayout(VideoStatusAdapter2.this.context, null, 2);
                            outlinedTextField.setLayoutParams(params);
                            outlinedTextField.setHintTextColor(ColorStateList.valueOf(Color.BLACK));
                            outlinedTextField.setBoxStrokeWidth(2);
                            outlinedTextField.setBoxBackgroundMode(2);
                            outlinedTextField.setBoxStrokeColor(Color.BLACK);
                            TextInputEditText editText = new TextInputEditText(outlinedTextField.getContext(), null);
                            allEds.add(editText);
                            editText.setLayoutParams(params);
                            editText.setId(i);
                            editText.setHintTextColor(Color.BLACK);
                            editText.setSingleLine(true);
                            editText.setMaxLines(1);
                            editText.setLines(1);
                            editText.setTextColor(Color.BLACK);

                            // A missing key and a saved empty string both read as "", and either
                            // way the label is shown as a hint instead of as text.
                            String txt = pref.getString("ShortReelStatus_" + i, "");
                            if (txt.equalsIgnoreCase("")) {
                                editText.setHint(textListData.get(i).getTxtLabel());
                            } else {
                                editText.setText(txt);
                            }

                            // The number input type opens the numeric keyboard, so counter fields
                            // take digits only.
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            outlinedTextField.addView(editText);
                            linText.addView(outlinedTextField);
                        } else if (textListData.get(i).getTxtType().equalsIgnoreCase("text")) {
                            TextInputLayout outlinedTextField = new TextInputLayout(VideoStatusAdapter2.this.context, null, 2);
                            outlinedTextField.setLayoutParams(params);
                            outlinedTextField.setHintTextColor(ColorStateList.valueOf(Color.BLACK));
                            outlinedTextField.setBoxStrokeWidth(2);
                            outlinedTextField.setBoxBackgroundMode(2);
                            outlinedTextField.setBoxStrokeColor(Color.BLACK);

                            TextInputEditText aa = new TextInputEditText(outlinedTextField.getContext(), null);
                            allEds.add(aa);
                            aa.setLayoutParams(params);
                            aa.setId(i);

                            aa.setSingleLine(true);
                            aa.setMaxLines(1);
                            aa.setLines(1);
                            aa.setHintTextColor(Color.BLACK);
                            aa.setTextColor(Color.BLACK);

                            String txt = pref.getString("ShortReelStatus_" + i, "");
                            if (txt.equalsIgnoreCase("")) {
                                aa.setHint(textListData.get(i).getTxtLabel());
                            } else {
                                aa.setText(txt);
                            }


                            // TextView.setText also runs input filters, so restored values show in
                            // capitals, not only typed ones.
                            aa.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            outlinedTextField.addView(aa);
                            linText.addView(outlinedTextField);
                        } else if (textListData.get(i).getTxtType().equalsIgnoreCase("date")) {
                            TextInputLayout outlinedTextField1 = new TextInputLayout(VideoStatusAdapter2.this.context, null, 2);
                            outlinedTextField1.setLayoutParams(params);
                            outlinedTextField1.setHintTextColor(ColorStateList.valueOf(Color.BLACK));
                            outlinedTextField1.setBoxStrokeWidth(2);
                            outlinedTextField1.setBoxBackgroundMode(2);
                            outlinedTextField1.setBoxStrokeColor(Color.BLACK);

                            final TextInputEditText txted = new TextInputEditText(outlinedTextField1.getContext(), null);
                            allEds.add(txted);
                            txted.setLayoutParams(params);
                            txted.setId(i);

                            txted.setSingleLine(true);
                            txted.setMaxLines(1);
                            txted.setLines(1);
                            txted.setHintTextColor(Color.BLACK);
                            txted.setTextColor(Color.BLACK);

                            // Clickable but not focusable, so a tap runs the click listener below
                            // rather than opening the keyboard; text arrives only from the pickers
                            // or the saved value.
                            txted.setClickable(true);
                            txted.setFocusable(false);

                            String txt = pref.getString("ShortReelStatus_" + i, "");
                            if (txt.equalsIgnoreCase("")) {
                                txted.setHint(textListData.get(i).getTxtLabel());
                            } else {
                                txted.setText(txt);
                            }


                            // Because setText runs filters, the month names and the AM/PM marker
                            // written by the pickers also appear in capitals.
                            txted.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            outlinedTextField1.addView(txted);
                            linText.addView(outlinedTextField1);

                            // Each date field keeps its own index, so the untimed branch below
                            // reads this field's format pattern.
                            final int pos = i;

                            // Read once while the dialog is being built: true sends the chosen
                            // date on through a time picker and a fixed format, false uses the
                            // field's own pattern.
                            boolean is_time = textListData.get(i).isIs_Time();

                            txted.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    final Calendar calTask = Calendar.getInstance();
                                    // The picker opens on today's date.
                                    VideoStatusAdapter2.setYear(VideoStatusAdapter2.this, calTask.get(Calendar.YEAR));
                                    VideoStatusAdapter2.setMonth(VideoStatusAdapter2.this, calTask.get(Calendar.MONTH));
                                    VideoStatusAdapter2.setDay(VideoStatusAdapter2.this, calTask.get(Calendar.DAY_OF_MONTH));

                                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                            try {
                                                SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy");
                                                // DatePicker months are zero-based, hence the +1:
                                                // day 7 in picker month 0 becomes "7-1-" followed by
                                                // the year, which spf1 parses day first.
                                                final String dateVal = day + "-" + (month + 1) + "-" + year;


                                                if (is_time) {
                                                    Calendar date = Calendar.getInstance();
                                                    // The time picker opens at the current time.
                                                    VideoStatusAdapter2.setHour(VideoStatusAdapter2.this, date.get(Calendar.HOUR_OF_DAY));
                                                    VideoStatusAdapter2.setMinute(VideoStatusAdapter2.this, date.get(Calendar.MINUTE));


                                                    // The last constructor argument, false, makes the
                                                    // picker use a 12-hour clock.
                                                    TimePickerDialog datePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                                            try {
                                                                // Example: hour 14 and minute 5 give "14:5". Parsing
                                                                // ignores the pattern's digit count, so this reads
                                                                // as 14:05 and is formatted as "02.05" followed by
                                                                // the locale's PM marker.
                                                                String timeGMT = hour + ":" + minute;
                                                                SimpleDateFormat spf2 = new SimpleDateFormat("HH:mm");
                                                                Date newDate2 = spf2.parse(timeGMT);
                                                                spf2 = new SimpleDateFormat("hh.mm a");
                                                                String timeStamp = spf2.format(newDate2);

                                                                SimpleDateFormat spf3 = new SimpleDateFormat("dd MMMM yyyy");
                                                                String dateStamp = spf3.format(spf1.parse(dateVal));
                                                                // The result holds the two-digit day, the full month
                                                                // name and the four-digit year, then the 12-hour
                                                                // time in parentheses.
                                                                String dateTime = dateStamp + " (" + timeStamp + ")";

                                                                txted.setText(dateTime);

                                                            } catch (ParseException e) {
                                                                // A parse failure only prints a stack trace, and the
                                                                // field keeps its previous text.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, VideoStatusAdapter2.getHour(VideoStatusAdapter2.this), VideoStatusAdapter2.getMinute(VideoStatusAdapter2.this), false);
                                                    datePickerDialog.show();
                                                } else {
                                                    // A pattern that SimpleDateFormat rejects, or a
                                                    // failed parse, throws into the empty catch below,
                                                    // and the field keeps its previous text.
                                                    SimpleDateFormat spf2 = new SimpleDateFormat(textListData.get(pos).getTxtFormat());
                                                    String dateStamp = spf2.format(spf1.parse(dateVal));
                                                    txted.setText(dateStamp);
                                                }


                                            } catch (Exception e) {
                                            }
                                        }
                                    }, VideoStatusAdapter2.getYear(VideoStatusAdapter2.this), VideoStatusAdapter2.getMonth(VideoStatusAdapter2.this), VideoStatusAdapter2.getDay(VideoStatusAdapter2.this)).show();
                                }
                            });
                        }
                    }


                    final LinearLayout btn_yes = dialog.findViewById(R.id.btn_yes);
                    LinearLayout btn_no = dialog.findViewById(R.id.btn_no);

                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor ed = VideoStatusAdapter2.this.pref.edit();
                            // Every index's key is removed and written again in one editor, and
                            // the field count goes under its own key beside them.
                            ed.putInt("ShortReelStatus_size", textListData.size());
                            for (int i = 0; i < textListData.size(); i++) {
                                ed.remove("ShortReelStatus_" + i);
                                // An empty field is saved as "", which the next opening of the
                                // dialog treats like a missing value, showing the label as a hint.
                                ed.putString("ShortReelStatus_" + i, allEds.get(i).getText().toString());
                            }
                            ed.commit();
                            ed.apply();
                            dialog.dismiss();
                        }

                    });
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing is written on No, so edits made in the dialog are dropped
                            // and the saved values stay as they were.
                            dialog.dismiss();

                        }
                    });
                    dialog.show();

                }
            });
            return;
        }
        // When text positions exist, the image slots before them get the same image-picking tap as
        // in the case with no text positions.
        videoViewHolder.cvParentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_VideoStatusProgress.videoMakingActivity.getNewImage(videoViewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Image slots and text entries share one row layout; onBindViewHolder picks the badge and
        // the picture for each position.
        return new VideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.shortreel_adtr_videostatusprogress, viewGroup, false));
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView cvParentLayout;
        ImageView ivPlus;
        ImageView ivVideoImage;

        public VideoViewHolder(View view) {
            super(view);
            this.cvParentLayout = view.findViewById(R.id.cv_parent_layout);
            this.ivPlus = view.findViewById(R.id.iv_plus);
            this.ivVideoImage = view.findViewById(R.id.iv_video_image);
        }
    }

    /**
     * Static accessors for the picker scratch fields; the anonymous listeners call these with the
     * adapter instance.
     */
    public static int getYear(VideoStatusAdapter2 adapter) {
        return adapter.mYear;
    }

    public static void setYear(VideoStatusAdapter2 adapter, int value) {
        adapter.mYear = value;
    }

    public static int getMonth(VideoStatusAdapter2 adapter) {
        return adapter.mMonth;
    }

    public static void setMonth(VideoStatusAdapter2 adapter, int value) {
        adapter.mMonth = value;
    }

    public static int getDay(VideoStatusAdapter2 adapter) {
        return adapter.mDay;
    }

    public static void setDay(VideoStatusAdapter2 adapter, int value) {
        adapter.mDay = value;
    }

    public static int getHour(VideoStatusAdapter2 adapter) {
        return adapter.mHour;
    }

    public static void setHour(VideoStatusAdapter2 adapter, int value) {
        adapter.mHour = value;
    }

    public static int getMinute(VideoStatusAdapter2 adapter) {
        return adapter.mMinute;
    }

    public static void setMinute(VideoStatusAdapter2 adapter, int value) {
        adapter.mMinute = value;
    }
}
