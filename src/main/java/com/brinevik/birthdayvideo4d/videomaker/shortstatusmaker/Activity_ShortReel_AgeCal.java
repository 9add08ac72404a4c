/*
 * Runs an age calculator screen. It takes a birth date and a current date, which starts as today,
 * either typed into day, month and year fields or chosen from date pickers. On calculate it opens
 * a dialog with the age in years, months and days, the time to the next birthday, and totals in
 * months, weeks, days, hours, minutes and seconds, and may speak the result through
 * text-to-speech. Saving passes the checked birth date to Activity_ShortReel_AddRem. onCreate
 * binds the views and preferences that every click handler reads, optionally loads a native ad,
 * and schedules a repeating broadcast to ShortReel_Service_Receiver.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Seconds;
import org.joda.time.Weeks;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util.AdConfig;
import app.util.RtlUtils;

public class Activity_ShortReel_AgeCal extends AppCompatActivity {
    LinearLayout ads_banner;
    /**
     * Read from the default preferences under AppConstants.isActive_Ads, defaulting to true; it
     * decides whether the ad container is shown and filled.
     */
    boolean ads_flag;
    public AppPrefs prefs;
    /**
     * Holds only the ad flag, while sharedPreferences below is the separate private
     * "BirthdayVideoMaker" store that holds "voice_enable".
     */
    SharedPreferences pref;
    LinearLayout btn_calculate, btn_clear, btn_save;
    LinearLayout lin_back;
    SharedPreferences sharedPreferences;
    /**
     * Created in onCreate only when "voice_enable" is true at that moment, so it stays null
     * otherwise; every speak call is guarded by the same flag.
     */
    TextToSpeech textToSpeech;
    TextView age, birth_day_come, extra;
    Context context;
    /**
     * The cd fields hold the current date and the bd fields the birth date, each as a plain number
     * with a 1-based month.
     */
    EditText et_cd_d, et_cd_m, et_cd_y, et_bd_d, et_bd_m, et_bd_y;
    /**
     * cal seeds and records the current-date picker and bd_cal the birth-date picker; both start
     * at now and use Calendar's 0-based months.
     */
    Calendar cal, bd_cal;
    ImageView btn_cd, btn_bd;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Intent alarmIntent;
    LinearLayout lo_op, lo_extra;

    /**
     * Checks input in two stages: any empty field gives the "select a date" prompt, and a date
     * that does not exist gives the "select valid date" prompt. The dialog is inflated before the
     * checks but filled and shown only when both dates pass.
     */
    @SuppressLint("WrongConstant")
    public void openDialog() {

        final Dialog cal_res = new Dialog(context);
        cal_res.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cal_res.setContentView(R.layout.dailog_shortreel_agecal);
        cal_res.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView nextbd_text = (TextView) cal_res.findViewById(R.id.nextbday);
        TextView agetext = (TextView) cal_res.findViewById(R.id.agetext);
        TextView monthtext = (TextView) cal_res.findViewById(R.id.monthtext);
        TextView weektext = (TextView) cal_res.findViewById(R.id.weektext);
        TextView daystext = (TextView) cal_res.findViewById(R.id.daystext);
        TextView hourtext = (TextView) cal_res.findViewById(R.id.hourtext);
        TextView minuttext = (TextView) cal_res.findViewById(R.id.minuttext);
        TextView secondtext = (TextView) cal_res.findViewById(R.id.secondtext);
        ImageView close = cal_res.findViewById(R.id.close);


        // check_fields trims the text, so a field holding only spaces counts as empty.
        if (check_fields(et_cd_d) && check_fields(et_cd_m) && check_fields(et_cd_y) && check_fields(et_bd_d) && check_fields(et_bd_m) && check_fields(et_bd_y)) {
            @SuppressLint("WrongConstant") int cd_d = Integer.parseInt(et_cd_d.getText().toString());
            @SuppressLint("WrongConstant") int cd_m = Integer.parseInt(et_cd_m.getText().toString());
            @SuppressLint("WrongConstant") int cd_y = Integer.parseInt(et_cd_y.getText().toString());
            @SuppressLint("WrongConstant") int bd_d = Integer.parseInt(et_bd_d.getText().toString());
            @SuppressLint("WrongConstant") int bd_m = Integer.parseInt(et_bd_m.getText().toString());
            @SuppressLint("WrongConstant") int bd_y = Integer.parseInt(et_bd_y.getText().toString());

            // The built strings are not zero-padded, for example "2024-3-5"; the strict parse
            // still accepts single digits but rejects out-of-range parts such as 2023-2-29 or
            // 2024-13-1.
            if (validateDate(cd_y + "-" + cd_m + "-" + cd_d) && validateDate(bd_y + "-" + bd_m + "-" + bd_d)) {
                int years = 0, months = 0, days = 0;
                {
                    // Counts whole years, then whole months, then leftover days from birth to the
                    // entered current date: 2000-01-15 to 2024-03-10 steps to 2024-01-15, then
                    // 2024-02-15, leaving 24 days in leap-year February, so the result is 24
                    // years, 1 month, 24 days.
                    Period datePeriod = new Period(new LocalDate(bd_y, bd_m, bd_d), new LocalDate(cd_y, cd_m, cd_d), PeriodType.yearMonthDay());
                    years = datePeriod.getYears();
                    days = datePeriod.getDays();
                    months = datePeriod.getMonths();
                }
                // The plural string is used only for values above 1, so 0 and 1 both take the
                // singular form, giving for example "24 years ,1 month ,24 days".
                String res_age = years + " " + getResources().getString(years > 1 ? R.string.years : R.string.year) + " ," + months + " " + getResources().getString(months > 1 ? R.string.months : R.string.month) + " ," + days + " " + getResources().getString(days > 1 ? R.string.days : R.string.day);


                String res_bd = "";
                int bd_months = 0, bd_days = 0;
                {
                    boolean am_age_b = false;
                    Calendar cal_today = Calendar.getInstance();
                    // Compares against the device calendar's year, not the entered current date; a
                    // birth year later than that yields the fixed English message instead of a
                    // count.
                    if (cal_today.get(Calendar.YEAR) >= bd_y) {
                        // The target is the birth month and day in the year after the current
                        // calendar year (29 February falls on the 28th where that year has none).
                        Period datePeriod = new Period(new LocalDate(), new LocalDate(bd_y, bd_m, bd_d).withYear(cal_today.get(Calendar.YEAR) + 1), PeriodType.yearMonthDay());
                        // The period starts at the device's today, and its years component is
                        // never read, so only months and days are shown: from 2024-03-10 with
                        // birth 2000-01-15 the target is 2025-01-15, which gives 10 months and 5
                        // days.
                        bd_days = datePeriod.getDays();
                        bd_months = datePeriod.getMonths();
                        am_age_b = true;
                    } else {
                        res_bd = "Invalid Birthday for Next Birthday Calculation.";
                    }
                    if (am_age_b) {
                        res_bd = bd_months + " " + getResources().getString(bd_months > 1 ? R.string.months : R.string.month) + " ," + bd_days + " " + getResources().getString(bd_days > 1 ? R.string.days : R.string.day);
                    }
                }
                LocalDate start = new LocalDate(cd_y, cd_m, cd_d);
                LocalDate end = new LocalDate(bd_y, bd_m, bd_d);

                getResources().getString(R.string.total_months);
                // end holds the birth date and start holds the entered current date. Passing end
                // first keeps the same birth-then-current order as the Period call
                // above.
                int months1 = Months.monthsBetween(end, start).getMonths();
                getResources().getString(R.string.total_weeks);
                // Joda counts only whole weeks between the two dates, so a 10-day span gives 1.
                int weeks1 = Weeks.weeksBetween(end, start).getWeeks();
                getResources().getString(R.string.total_days);
                // Exact calendar days from the birth date to the entered current date; the seconds
                // total below is derived from this.
                int days1 = Days.daysBetween(end, start).getDays();
                getResources().getString(R.string.total_hours);
                int hours1 = Hours.hoursBetween(end, start).getHours();
                getResources().getString(R.string.total_minutes);
                int minutes1 = Minutes.minutesBetween(end, start).getMinutes();
                getResources().getString(R.string.total_seconds);
                // Seconds come from whole days times 86400 in long arithmetic, since an int
                // product overflows past about 24,855 days; for 100 days the result is 8,640,000.
                long seconds1 = days1 * 86400L;


                // QUEUE_FLUSH drops any speech still queued, so only this latest sentence plays.
                if (sharedPreferences.getBoolean("voice_enable", true)) {
                    textToSpeech.speak(getResources().getString(R.string.you_age_is) + " " + res_age + " " + getResources().getString(R.string.your_next_birthday_will_come) + " " + res_bd + " " + getResources().getString(R.string.thanks), TextToSpeech.QUEUE_FLUSH, null);
                }
                String str_months1 = months1 + "";
                String str_weeks1 = weeks1 + "";
                String str_days1 = days1 + "";
                String str_houre1 = hours1 + "";
                String str_minut1 = minutes1 + "";
                String str_second1 = seconds1 + "";

                // res_bd holds either the months-and-days text or the fixed invalid-birthday
                // message from above.
                nextbd_text.setText(res_bd);
                agetext.setText(res_age);
                monthtext.setText(str_months1);
                weektext.setText(str_weeks1);
                daystext.setText(str_days1);
                hourtext.setText(str_houre1);
                minuttext.setText(str_minut1);
                secondtext.setText(str_second1);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cal_res.dismiss();
                    }
                });
                // The dialog is not kept in a field; the close icon is the only dismiss hook set
                // here.
                cal_res.show();
            } else {

                if (sharedPreferences.getBoolean("voice_enable", true)) {
                    textToSpeech.speak(getResources().getString(R.string.please_select_valid_date), TextToSpeech.QUEUE_FLUSH, null);
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_valid_date), Toast.LENGTH_SHORT).show();
            }

        } else {

            if (sharedPreferences.getBoolean("voice_enable", true)) {
                textToSpeech.speak(getResources().getString(R.string.please_select_a_date), TextToSpeech.QUEUE_FLUSH, null);
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_date), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true when the trimmed text is non-empty; only presence is checked, and parsing the
     * number is left to callers.
     */
    public static boolean check_fields(EditText editText) {
        String editTextString = editText.getText().toString().trim();
        boolean editTextBool;
        if (editTextString.equals("")) {
            editTextBool = false;
        } else {
            editTextBool = true;
        }
        return editTextBool;
    }

    /**
     * Non-lenient parsing makes out-of-range parts fail instead of rolling over, so a 32nd of
     * January is not turned into a February date; the result is true only when parsing succeeds.
     */
    public static boolean validateDate(String str) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(str);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * Sends year, month and day as strings, with the month 1-based as in the text fields, plus
     * "is_save" set to "1".
     */
    public void Add_Reminder(int y, int m, int d) {
        Intent in = new Intent(Activity_ShortReel_AgeCal.this, Activity_ShortReel_AddRem.class);
        in.putExtra("year", y + "");
        in.putExtra("month", m + "");
        in.putExtra("day", d + "");
        in.putExtra("is_save", "1");
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    /**
     * View-argument form that only delegates to clear_bd.
     */
    public void clear(View v) {
        clear_bd();
    }

    /**
     * Resets only the birth date fields and hides the two result sections; the current date fields
     * keep their values.
     */
    public void clear_bd() {
        et_bd_d.setText("");
        et_bd_m.setText("");
        et_bd_y.setText("");
        lo_op.setVisibility(View.GONE);
        lo_extra.setVisibility(View.GONE);

        if (sharedPreferences.getBoolean("voice_enable", true)) {
            textToSpeech.speak("Successfully clear.", TextToSpeech.QUEUE_FLUSH, null);
        }
        Toast.makeText(Activity_ShortReel_AgeCal.this, "Successfully Clear! ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout direction is set by hand only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new AppPrefs(this);
        // The saved locale is applied before setContentView, so the layout is inflated afterwards.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_agecal);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        ads_banner = (LinearLayout) findViewById(R.id.ads_banner);
        if (ads_flag) {
            // Any exception during ad setup is swallowed, leaving the container visible and the
            // rest of the screen working.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView nativeadlayout = (AdsDisp_TemplateView) findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerframlayot = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
                shimmerframlayot.setVisibility(View.VISIBLE);
                // The shimmer is started here and then handed to the ad helper along with the
                // template view.
                shimmerframlayot.startShimmer();
                AdsDisplayHelper.showNativeTemplateAds(Activity_ShortReel_AgeCal.this, "SMALL", nativeadlayout, shimmerframlayot, AdConfig.LoadNativeString(Activity_ShortReel_AgeCal.this));
            } catch (Exception e) {

            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }
        btn_calculate = (LinearLayout) findViewById(R.id.btn_calculate);
        btn_clear = (LinearLayout) findViewById(R.id.btn_clear);
        btn_save = (LinearLayout) findViewById(R.id.btn_save);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assigned here, before any click handler that reads "voice_enable" can fire.
        sharedPreferences = getSharedPreferences("BirthdayVideoMaker", MODE_PRIVATE);
        context = Activity_ShortReel_AgeCal.this;
        cal = Calendar.getInstance();
        bd_cal = Calendar.getInstance();
        lo_op = (LinearLayout) findViewById(R.id.lo_op);
        lo_extra = (LinearLayout) findViewById(R.id.lo_extra);
        age = (TextView) findViewById(R.id.age);
        birth_day_come = (TextView) findViewById(R.id.birth_day_come);
        extra = (TextView) findViewById(R.id.extra);
        et_cd_d = (EditText) findViewById(R.id.et_cd_d);
        et_cd_m = (EditText) findViewById(R.id.et_cd_m);
        et_cd_y = (EditText) findViewById(R.id.et_cd_y);
        et_bd_d = (EditText) findViewById(R.id.et_bd_d);
        et_bd_m = (EditText) findViewById(R.id.et_bd_m);
        et_bd_y = (EditText) findViewById(R.id.et_bd_y);
        btn_cd = (ImageView) findViewById(R.id.btn_cd);
        btn_bd = (ImageView) findViewById(R.id.btn_bd);

        // Prefills the current date with today; Calendar.MONTH is 0-based, hence the +1 for
        // display.
        et_cd_d.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
        et_cd_m.setText(Integer.toString(cal.get(Calendar.MONTH) + 1));
        et_cd_y.setText(Integer.toString(cal.get(Calendar.YEAR)));

        btn_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos 2 targets the birth date; any other value targets the current date.
                Activity_ShortReel_AgeCal.this.setDateTimeField(bd_cal, 2);
            }
        });
        btn_cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_ShortReel_AgeCal.this.setDateTimeField(cal, 1);
            }
        });

        if (sharedPreferences.getBoolean("voice_enable", true)) {
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The language is set to English only when initialisation did not report
                    // ERROR.
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.ENGLISH);
                    }
                }
            });
        }
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmIntent = new Intent(this, ShortReel_Service_Receiver.class);
        int pendingflag;
        // API 31 and above require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingflag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingflag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code -1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
        // onCreate, and setRepeating cancels an earlier alarm for an equal PendingIntent, so each
        // launch restarts the schedule from now instead of stacking alarms.
        pendingIntent = PendingIntent.getBroadcast(this, -1, alarmIntent, pendingflag);
        // Fire the receiver now and then every 12 hours
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), (60000 * 60) * 12, pendingIntent);

        btn_calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_bd();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving checks only the birth date fields; the current date plays no part in the
                // reminder.
                if ((check_fields(et_bd_d)) && (check_fields(et_bd_m)) && (check_fields(et_bd_y))) {

                    int bd_d = Integer.parseInt(et_bd_d.getText().toString());
                    int bd_m = Integer.parseInt(et_bd_m.getText().toString());
                    int bd_y = Integer.parseInt(et_bd_y.getText().toString());

                    if (validateDate(bd_y + "-" + bd_m + "-" + bd_d)) {
                        Add_Reminder(bd_y, bd_m, bd_d);
                    } else {
                        if (sharedPreferences.getBoolean("voice_enable", true)) {
                            textToSpeech.speak(getResources().getString(R.string.please_select_valid_date), TextToSpeech.QUEUE_FLUSH, null);
                        }
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_valid_date), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (sharedPreferences.getBoolean("voice_enable", true)) {
                        textToSpeech.speak(getResources().getString(R.string.please_select_a_date), TextToSpeech.QUEUE_FLUSH, null);
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_date), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The engine is null when voice was off at creation; stop halts any speech and shutdown
        // frees the engine before the activity goes away.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The calendar argument only seeds the picker's initial date; the chosen date is written to
     * bd_cal or cal according to pos. The picker's month is 0-based, so it goes into the Calendar
     * as is and into the text field plus 1.
     */
    public void setDateTimeField(final Calendar calendar, final int pos) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (pos == 2) {
                    bd_cal.set(year, monthOfYear, dayOfMonth);
                    et_bd_d.setText(Integer.toString(dayOfMonth));
                    et_bd_m.setText(Integer.toString(monthOfYear + 1));
                    et_bd_y.setText(Integer.toString(year));
                } else {
                    cal.set(year, monthOfYear, dayOfMonth);
                    et_cd_d.setText(Integer.toString(dayOfMonth));
                    et_cd_m.setText(Integer.toString(monthOfYear + 1));
                    et_cd_y.setText(Integer.toString(year));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
