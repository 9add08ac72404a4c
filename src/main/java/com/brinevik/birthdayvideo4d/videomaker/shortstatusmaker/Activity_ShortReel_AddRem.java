/*
 * Lets the user add a new birthday reminder or edit a stored one, with a title, a date, an
 * optional photo thumbnail and an optional alarm time. onCreate reads the "is_save" extra to pick
 * the mode. It fills the form from intent extras or from the database row, then wires the date
 * picker, time picker, photo picker and save button. The pickers and save share one Calendar,
 * bd_cal, plus the bday_time and imagePath strings, so whatever was picked last is what gets
 * stored and scheduled. save checks the fields, inserts or updates the row, sets the alarm when
 * the reminder is checked, and opens the saved-reminder screen.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.AdConfig;
import app.util.StringHelper;
import app.util.ReminderDbHelper;
import app.util.RtlUtils;

public class Activity_ShortReel_AddRem extends AppCompatActivity {
    Context context;
    LinearLayout reminder_bday_layout, btn_save_reminder, bdayimg;
    TextView bdaytext;
    ImageView btn_bd;
    /**
     * The day, month and year fields hold the date as plain numbers; save parses them with
     * Integer.parseInt, so they must hold digits only when saving.
     */
    EditText et_bd_d, et_bd_m, et_bd_y, et_title, reminder_bday_time;
    CheckBox cb_reminder_bday;
    /**
     * bday_time holds the alarm time as hour and padded minute, with the hour in 24-hour form. In
     * add mode it stays null until the time picker sets it; in edit mode it comes from the row.
     * imagePath stays null until a photo is saved or an edited row supplies one.
     */
    String day = "16", month = "03", year = "2017", bd_hour, bd_min, bday_time, imagePath = null;
    public AppPrefs prefs;
    /**
     * Shared by both pickers and by save: the date picker writes its date part, the time picker
     * writes its hour and minute, and save passes it to the alarm.
     */
    Calendar bd_cal;
    /**
     * is_save is 1 in add mode and any other value means edit mode; reminderId is only filled in
     * edit mode.
     */
    int is_save, reminderId;
    ImageView photo_view, select_photo;
    RelativeLayout back;
    boolean ads_flag;
    LinearLayout ads_banner;
    SharedPreferences pref;


    /**
     * Steps run in this order: layout direction and locale before the layout is inflated, then
     * ads, view lookup, loading the form values, seeding bd_cal, and last the listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 and above the whole window is mirrored for right-to-left languages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API level 26
            int direction = RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            getWindow().getDecorView().setLayoutDirection(direction);
        }
        // The stored language is applied before setContentView, so the layout's strings come from
        // that locale.
        prefs = new AppPrefs(Activity_ShortReel_AddRem.this);
        String languageCode = prefs.getAppLocalizationCode();
        prefs.setLocale(languageCode,  Activity_ShortReel_AddRem.this);
        setContentView(R.layout.activity_shortreel_addrem);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads show unless the stored flag is false; a missing flag counts as true.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag == true) {
            // The shimmer runs as a placeholder while the native ad loads. Any exception here is
            // swallowed, so screen setup carries on without the ad.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView templateView = findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                AdsDisplayHelper.showNativeTemplateAds(this,"SMALL", templateView, shimmerFrameLayout,
                        AdConfig.LoadNativeString(this));
            } catch (Exception e) {
            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }
        back = (RelativeLayout) findViewById(R.id.rel_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_AddRem.this.finish();
            }
        });
        context = getApplicationContext();
        bdaytext = (TextView) findViewById(R.id.bdaytext);
        bdayimg = (LinearLayout) findViewById(R.id.bdayimg);
        et_bd_d = (EditText) findViewById(R.id.et_bd_d);
        et_bd_m = (EditText) findViewById(R.id.et_bd_m);
        et_bd_y = (EditText) findViewById(R.id.et_bd_y);
        et_title = (EditText) findViewById(R.id.title);
        reminder_bday_time = (EditText) findViewById(R.id.reminder_bday_time);
        cb_reminder_bday = (CheckBox) findViewById(R.id.reminder_bday);
        btn_bd = (ImageView) findViewById(R.id.btn_bd);
        btn_save_reminder = (LinearLayout) findViewById(R.id.btn_save_reminder);
        select_photo = (ImageView) findViewById(R.id.select_photo);
        reminder_bday_layout = (LinearLayout) findViewById(R.id.reminder_bday_layout);
        photo_view = (ImageView) findViewById(R.id.photo_view);
        Intent intent = getIntent();
        // The extra is read as a string and parsed, so the caller must pass "is_save" as digits.
        is_save = Integer.parseInt(intent.getStringExtra("is_save"));
        bd_cal = Calendar.getInstance();
        // The default reminder time is taken in 24-hour form.
        bd_hour = Integer.toString(bd_cal.get(Calendar.HOUR_OF_DAY));
        bd_min = Integer.toString(bd_cal.get(Calendar.MINUTE));
        // Add mode takes the date from the year, month and day extras; edit mode reads it from the
        // stored row below.
        if (is_save == 1) {
            setTitle(getResources().getString(R.string.add_birthday));
            year = intent.getStringExtra("year");
            month = intent.getStringExtra("month");
            day = intent.getStringExtra("day");
        } else {
            setTitle(getResources().getString(R.string.edit_birthday));
            reminderId = Integer.parseInt(intent.getStringExtra("id"));
            ReminderDbHelper dbHelper = new ReminderDbHelper(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cur;
            // Columns are read by position: 1 title, 2 image path, 3 date as year-month-day, 4
            // reminder flag (1 means on), 5 time. If no row matches, the form keeps its defaults.
            cur = dbHelper.getReminderInfo(db, reminderId);
            if (cur.moveToFirst()) {
                String title = cur.getString(1);
                String imgPath = cur.getString(2);
                imagePath = imgPath;
                String bday_date = cur.getString(3);
                int reminder_bday = cur.getInt(4);
                bday_time = cur.getString(5);
                et_title.setText(title);
                // An empty stored path means no photo, so the default profile drawable is shown.
                if (imgPath.equals("")) {
                    photo_view.setImageResource(R.drawable.profile_photo);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    photo_view.setImageBitmap(bitmap);
                }
                // The -1 limit keeps empty pieces; the three pieces are taken as year, month and
                // day in that order.
                String[] bday = bday_date.split("-", -1);
                year = bday[0];
                month = bday[1];
                day = bday[2];
                cb_reminder_bday.setChecked(reminder_bday == 1);
                if (reminder_bday == 1) {
                    // The stored 24-hour time is turned into 12-hour text for display, while
                    // bd_hour and bd_min keep the 24-hour values for bd_cal. Traced through the
                    // branches: 0:05 shows "12:05 AM", 12:30 shows "12:30 PM", 21:07 shows "9:07
                    // PM" and 9:45 shows "9:45 AM".
                    String[] time = bday_time.split(":", -1);
                    String tempHour, tempMin2;
                    bd_hour = time[0];
                    bd_min = time[1];
                    int tempint = Integer.parseInt(bd_min);
                    int h = Integer.parseInt(bd_hour);
                    String am_pm;
                    tempMin2 = StringHelper.concat("", tempint);
                    // Minutes below 10 get a leading zero, so 5 shows as "05".
                    if (tempint < 10) {
                        tempMin2 = StringHelper.concat("0", tempint);
                    }
                    if (h == 0) {
                        am_pm = "AM";
                        tempHour = "12";
                    } else {
                        if (h >= 12) {
                            am_pm = "PM";
                            if (h == 12) {
                                tempHour = Integer.toString(h);
                            } else {
                                tempHour = Integer.toString(h - 12);
                            }
                        } else {
                            am_pm = "AM";
                            tempHour = Integer.toString(h);
                        }
                    }
                    reminder_bday_time.setText(tempHour + ":" + tempMin2 + " " + am_pm);
                } else {
                    // With the reminder off, the time row starts greyed out and disabled, matching
                    // what the checkbox listener does on uncheck.
                    bdaytext.setTextColor(getResources().getColor(R.color.greycolor));
                    bdayimg.setClickable(false);
                    bdayimg.setEnabled(false);
                    reminder_bday_time.setClickable(false);
                    reminder_bday_time.setFocusable(false);
                    reminder_bday_time.setEnabled(false);
                }
            }
            // The cursor, database and helper are closed before the form is wired, so the read
            // does not stay open for the life of the screen.
            cur.close();
            db.close();
            dbHelper.close();
        }
        // Calendar months run from 0, hence month minus one: "03" becomes 2. In add mode the hour
        // and minute are the current time; in edit mode with a reminder they are the stored ones.
        bd_cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), Integer.parseInt(bd_hour), Integer.parseInt(bd_min));
        et_bd_d.setText(day);
        et_bd_m.setText(month);
        et_bd_y.setText(year);
        // The date picker opens on bd_cal's current date.
        btn_bd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_AddRem.this.setDateTimeField(Activity_ShortReel_AddRem.this.bd_cal, 2);
            }
        });
        btn_save_reminder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_AddRem.this.save(view);
            }
        });
        // No input type keeps the soft keyboard from opening, so the time can only be
        // set through the picker.
        reminder_bday_time.setInputType(InputType.TYPE_NULL);
        // Both reminder_bday_layout and bdayimg open the time picker. The keyboard is hidden first
        // so it does not sit over the dialog.
        this.reminder_bday_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_AddRem.this.hideKeyboard(view);
                Activity_ShortReel_AddRem.this.setTimeField(Activity_ShortReel_AddRem.this.bd_cal, 2);
            }
        });
        this.bdayimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_AddRem.this.hideKeyboard(view);
                Activity_ShortReel_AddRem.this.setTimeField(Activity_ShortReel_AddRem.this.bd_cal, 2);
            }
        });
        // Request code 2 marks a gallery pick; onActivityResult handles any code other than 1 this
        // way.
        select_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_AddRem.this.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
            }
        });
        // Checking the box enables bdayimg and the time field, and unchecking greys them out and
        // disables them. reminder_bday_layout is not touched here.
        cb_reminder_bday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Activity_ShortReel_AddRem.this.bdaytext.setTextColor(Activity_ShortReel_AddRem.this.getResources().getColor(R.color.grey));
                    Activity_ShortReel_AddRem.this.bdayimg.setClickable(true);
                    Activity_ShortReel_AddRem.this.bdayimg.setEnabled(true);
                    Activity_ShortReel_AddRem.this.reminder_bday_time.setClickable(true);
                    Activity_ShortReel_AddRem.this.reminder_bday_time.setFocusable(true);
                    Activity_ShortReel_AddRem.this.reminder_bday_time.setEnabled(true);
                    return;
                }
                Activity_ShortReel_AddRem.this.bdaytext.setTextColor(Activity_ShortReel_AddRem.this.getResources().getColor(R.color.greycolor));
                Activity_ShortReel_AddRem.this.bdayimg.setClickable(false);
                Activity_ShortReel_AddRem.this.bdayimg.setEnabled(false);
                Activity_ShortReel_AddRem.this.reminder_bday_time.setClickable(false);
                Activity_ShortReel_AddRem.this.reminder_bday_time.setFocusable(false);
                Activity_ShortReel_AddRem.this.reminder_bday_time.setEnabled(false);
            }
        });
    }

    /**
     * Checks run in order: all three date fields non-blank, then a real calendar date, then title
     * and time. Each failure shows its own toast and nothing is stored.
     */
    public void save(View view) {
        if (check_fields(et_bd_d) && check_fields(et_bd_m) && check_fields(et_bd_y)) {
            getApplicationContext();
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Each field is parsed as a plain integer, so "03" becomes 3.
            int d = Integer.parseInt(et_bd_d.getText().toString());
            int m = Integer.parseInt(et_bd_m.getText().toString());
            int y = Integer.parseInt(et_bd_y.getText().toString());
            // The string is built without padding, with a one-digit month such as 3 left as "3",
            // which the parser still accepts.
            if (validateDate(y + "-" + m + "-" + d)) {
                String title = et_title.getText().toString();
                // A title of 0 or 1 characters fails.
                int valid = title.length() < 2 ? 0 : 1;
                int reminder_bday = cb_reminder_bday.isChecked() ? 1 : 0;
                // A checked reminder also needs a time: bday_time must be set and at least three
                // characters long after trimming, otherwise valid becomes 0.
                if (reminder_bday != 0 && (bday_time == null || bday_time.trim().length() < 3)) {
                    valid = 0 * 0;
                }
                if (valid == 1) {
                    String tempm = Integer.toString(m);
                    // Only the month is padded to two digits: month 3 with day 5 stores the month
                    // part as "03" and the day part as "5".
                    tempm = (m < 10) ? StringHelper.concat("0", m) : tempm;
                    String bday_date = y + "-" + tempm + "-" + d;
                    // The alarm rings on the date in the fields, typed or picked.
                    bd_cal.set(y, m - 1, d);
                    ReminderDbHelper dbHelper = new ReminderDbHelper(getApplicationContext());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Add mode inserts a new row; edit mode updates the row with reminderId using
                    // the same values.
                    if (is_save == 1) {
                        long id = dbHelper.insertReminderInfo(db, title, imagePath, bday_date, reminder_bday, bday_time);
                        // The database is closed before the alarm is set and the next screen
                        // starts.
                        db.close();
                        dbHelper.close();
                        AlarmScheduler myalarm = new AlarmScheduler(context);
                        // Both add and edit use row id + 100 as the alarm key, e.g. row 7 gives
                        // 107. Keep the two paths in step. Only a checked reminder rings.
                        if (reminder_bday == 1) {
                            myalarm.setAlarm(bd_cal, Integer.parseInt("" + id) + 100, title,
                                    0, imagePath, bday_date);
                        }
                        // An id of -1 shows an error toast; any other id opens the saved-reminder
                        // screen with the id passed as a string extra.
                        if (id != -1) {
                            Intent intent = new Intent(this, Activity_ShortReel_RemSave.class);
                            intent.putExtra("id", "" + id);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        int result = dbHelper.updateReminderInfo(db, reminderId, title, imagePath, bday_date, reminder_bday, bday_time);
                        db.close();
                        dbHelper.close();
                        AlarmScheduler myalarm = new AlarmScheduler(context);
                        if (reminder_bday == 1) {
                            myalarm.setAlarm(bd_cal, reminderId + 100, title, 0, imagePath, bday_date);
                        }
                        // A result above zero opens the saved screen with reminderId; zero or less
                        // shows an error toast.
                        if (result > 0) {
                            Intent intent = new Intent(this, Activity_ShortReel_RemSave.class);
                            intent.putExtra("id", "" + reminderId);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_provide), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_valid_date), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_date), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the field holds at least one non-space character; a field of only spaces counts as
     * empty.
     */
    public static boolean check_fields(EditText editText) {
        return !editText.getText().toString().trim().equals("");
    }

    /**
     * Leniency is off, so a date that does not exist fails: month 2 with day 30 returns false,
     * while month 3 with day 16 returns true. One-digit months and days still parse.
     */
    public static boolean validateDate(String inDate) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(inDate);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        getApplicationContext();
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Request code 1 takes the small bitmap in the "data" extra, and any other code loads the full
     * picture from the returned URI. Both paths end in save_image, which shows the stored
     * thumbnail and sets imagePath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The bitmap is shown at once, then replaced when save_image decodes the written file.
            if (requestCode == 1) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                photo_view.setImageBitmap(bitmap);
                save_image(bitmap);
                return;
            }
            // If loading fails, the error is printed and the old photo and imagePath stay as they
            // were.
            Bitmap bitmap2 = null;
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap2 != null) {
                save_image(bitmap2);
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Writes a thumbnail to app-private storage and points imagePath at it, so the next save
     * stores this path in the row.
     */
    public void save_image(Bitmap bitmap) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int height = 100;
        // Height is fixed at 100 and width follows the aspect ratio: a 400x300 image has ratio
        // 1.333 and becomes 133x100.
        int width = (int) (aspectRatio * height);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        File directory = getApplicationContext().getFilesDir();
        // The file is named after the current time down to the second.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        File file = new File(directory, timeStamp + ".jpeg");
        try {
            FileOutputStream stream = new FileOutputStream(file);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // Both bitmaps are recycled once the JPEG is written, so neither may be used
            // afterwards; the view is fed a bitmap decoded from the file instead.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
            // imagePath only changes after the file is written. If writing throws, the trace is
            // printed and the old path stays.
            String filepath = file.getAbsolutePath();
            imagePath = filepath;
            Bitmap pbitmap = BitmapFactory.decodeFile(filepath);
            photo_view.setImageBitmap(pbitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker starts from the given calendar; its listener writes the chosen date into bd_cal
     * and into the three fields.
     */
    public void setDateTimeField(final Calendar calendar, int i) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Activity_ShortReel_AddRem.this.bd_cal.set(year, month, day);
                et_bd_d.setText(Integer.toString(day));
                // DatePicker months run from 0, so 2 is shown as 3. Day and month are written
                // without padding.
                et_bd_m.setText(Integer.toString(month + 1));
                et_bd_y.setText(Integer.toString(year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * The dialog uses 12-hour mode (the false argument) and starts from the calendar's hour and
     * minute.
     */
    public void setTimeField(final Calendar calendar, int i) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hour, int minute) {
                String am_pm;
                String tempMinute = minute + "";
                // A picked minute of 7 becomes "07".
                tempMinute = (minute < 10) ? StringHelper.concat("0", minute) : tempMinute;
                String tempHour;
                if (hour == 0) {
                    am_pm = "AM";
                    tempHour = "12";
                } else {
                    if (hour >= 12) {
                        am_pm = "PM";
                        if (hour == 12) {
                            tempHour = Integer.toString(hour);
                        } else {
                            tempHour = Integer.toString(hour - 12);
                        }
                    } else {
                        am_pm = "AM";
                        tempHour = Integer.toString(hour);
                    }
                }
                // bd_cal keeps the picked hour and minute for the alarm and for the next time the
                // picker opens.
                Activity_ShortReel_AddRem.this.bd_cal.set(Calendar.HOUR_OF_DAY, hour);
                Activity_ShortReel_AddRem.this.bd_cal.set(Calendar.MINUTE, minute);
                // bday_time keeps the 24-hour hour while the field shows 12-hour text: 21:07 is
                // stored as "21:07" and shown as "9:07 PM", and 0:30 is stored as "0:30" and shown
                // as "12:30 AM".
                bday_time = hour + ":" + tempMinute;
                reminder_bday_time.setText(tempHour + ":" + tempMinute + " " + am_pm);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }
}
