/*
 * Shows a saved reminder loaded from the database by the id string in the intent: photo, name,
 * birth date, alert state and time, current age, time left to the next birthday, and totals of
 * months, weeks, days, hours, minutes and seconds lived. onCreate sets up the layout and the
 * optional native ad first. It then reads one cursor row and fills every view in a single pass. If
 * no row matches the id, the views keep their layout defaults, and the cursor and helper are
 * closed at the end either way.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.AdConfig;
import app.util.StringHelper;
import app.util.ReminderDbHelper;
import app.util.RtlUtils;

public class Activity_ShortReel_RemSave extends AppCompatActivity
{
	TextView age;
	TextView birth_day_come;
	RelativeLayout back;
	SharedPreferences pref;
	boolean ads_flag;
	LinearLayout ads_banner;
	public AppPrefs prefs;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().getDecorView().setLayoutDirection(
					RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR
			);
		}

		prefs = new AppPrefs(this);
		String localeCode = prefs.getAppLocalizationCode();
		prefs.setLocale(localeCode,this);
		setContentView(R.layout.activity_shortreel_remsave);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference counts as ads on.
		ads_flag=pref.getBoolean(AppConstants.isActive_Ads, true);
		
		ads_banner=findViewById(R.id.ads_banner);
		
		if(ads_flag)
		{
			try
			{
				ads_banner.setVisibility(View.VISIBLE);
				AdsDisp_TemplateView template = findViewById(R.id.my_template);
				ShimmerFrameLayout container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
				container.setVisibility(View.VISIBLE);
				container.startShimmer();
				
				String load_native = AdConfig.LoadNativeString(this);

				// Requests a small native template ad; any exception is swallowed so the screen
				// still builds.
				AdsDisplayHelper.showNativeTemplateAds(this, "SMALL", template, container, load_native);
			}
			catch (Exception e) {
				// ad loading failures are ignored
			}
		}
		else
		{
			ads_banner.setVisibility(View.GONE);
		}
		
		back = (RelativeLayout)findViewById(R.id.rel_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		age = (TextView) findViewById(R.id.age);
		birth_day_come = (TextView) findViewById(R.id.birth_day_come);

		// The id arrives as a String extra, not an int, so a missing or non-numeric value throws
		// NumberFormatException here.
		int id = Integer.parseInt(getIntent().getStringExtra("id"));

		ReminderDbHelper reminderDbHelper = new ReminderDbHelper(this);

		Cursor reminderCursor = reminderDbHelper.getReminderInfo(reminderDbHelper.getReadableDatabase(), id);
		// Columns are read by position: 1 is the name, 2 the image path, 3 the birth date as
		// yyyy-MM-dd, 4 the alert flag and 5 the alert time as HH:mm.
		if (reminderCursor.moveToFirst())
		{
			// Get the column values
			String name = reminderCursor.getString(1);
			String image = reminderCursor.getString(2);
			String dob = reminderCursor.getString(3);
			int notificationFlag = reminderCursor.getInt(4);
			String notificationTime = reminderCursor.getString(5);

			TextView datetime = (TextView) findViewById(R.id.datetime1);
			TextView textview_on_off = (TextView) findViewById(R.id.alert_on_bd);
			TextView textview_on_off_title = (TextView) findViewById(R.id.alert_on_bd_title);

			ImageView bd_friend_image = (ImageView) findViewById(R.id.photo_view);
			TextView bd_friend_name = (TextView) findViewById(R.id.nametitle);

			bd_friend_name.setText(name);
			if (image == null || image.isEmpty())
				bd_friend_image.setImageResource(R.drawable.profile_photo);
			else
				bd_friend_image.setImageBitmap(BitmapFactory.decodeFile(image));

			try
			{
				// A day part of 23 gives "23rd", followed by " MMMM, yyyy " in English; a parse
				// failure only leaves this text unset.
				String[] dateParts = dob.split("-", -1);
				String inputPattern = "yyyy-MM-dd";

				Date strDate = new SimpleDateFormat(inputPattern).parse(dob);
				DateFormat format1 = new SimpleDateFormat(" MMMM, yyyy ", Locale.ENGLISH);
				String currentDay = getDayNumberSuffix(Integer.parseInt(dateParts[2])) + format1.format(strDate);

				datetime.setText(currentDay);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Flag 1 means the alert is on; any other value shows the off title and hides the time
			// view.
			textview_on_off_title.setText(getResources().getString( (notificationFlag == 1) ? R.string.birthday_alert_on : R.string.birthday_alert_off  ));

			if ( notificationFlag == 1 )
			{
				String timeParts[] = notificationTime.split(":", -1);

				// Converts the 24-hour time to 12-hour. "18:05" gives minute 5, padded to "05",
				// and hour 18 reduced to 6 PM, so "6:05 PM". Hour 0 becomes 12 AM and hour 12
				// stays 12 PM.
				int min_val = Integer.parseInt(timeParts[1]);
				int hours_val = Integer.parseInt(timeParts[0]);

				String min1 = StringHelper.concat("", min_val);
				if (min_val < 10)
					min1 = StringHelper.concat("0", min_val);

				String format = "AM";
				if (hours_val == 0) {
					hours_val = 12;
				} else if (hours_val >= 12) {
					format = "PM";
					if (hours_val != 12) {
						hours_val -= 12;
					}
				}

				textview_on_off.setText(hours_val + ":" + min1 + " " + format);
			}
			else
			{
				textview_on_off.setVisibility(View.GONE);
			}

			String input = dob;
			String[] dateParts = input.split("-", -1);

			int year_user = Integer.parseInt(dateParts[0]);
			int month_user = Integer.parseInt(dateParts[1]);
			int date_user = Integer.parseInt(dateParts[2]);

			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			// Joda LocalDate takes 1-based months, which matches the stored date, while the
			// Calendar month needs the +1 on the next line.
			LocalDate birthDate = new LocalDate(year_user, month_user, date_user);
			LocalDate currentDate = new LocalDate(year, (month + 1), day);

			Period result = new Period(birthDate, currentDate, PeriodType.yearMonthDay());

			int years = result.getYears();
			int days_age = result.getDays();
			int months_age = result.getMonths();

			StringBuilder toShow = new StringBuilder();

			StringBuilder tempString = new StringBuilder();
			// Only counts above 1 take the plural resource, so 0 and 1 both use the singular form;
			// the parts are joined with " ,".
			tempString.append(years)
						.append(" ")
						.append(((years > 1) ? getResources().getString(R.string.years) : getResources().getString(R.string.year)))
						.append(" ,");
			toShow.append(tempString.toString());

			tempString = new StringBuilder();
			tempString.append(months_age)
						.append(" ")
						.append(((months_age > 1) ? getResources().getString(R.string.months) : getResources().getString(R.string.month)))
						.append(" ,");
			toShow.append(tempString.toString());

			tempString = new StringBuilder();
			tempString.append(days_age)
						.append(" ")
						.append(((days_age > 1) ? getResources().getString(R.string.days) : getResources().getString(R.string.day)));
			toShow.append(tempString.toString());

			Calendar now = Calendar.getInstance();

			tempString = new StringBuilder();
			// The target is the birthday in the year after the current one (29 February falls on
			// the 28th where that year has none). A birth year later
			// than the current year gets a fixed English message instead.
			if (now.get(Calendar.YEAR) >= year_user) {
				// Only the months and days of the period to that date are shown. If the birthday
				// falls 2 months and 10 days after today's date in the current year, the period to
				// next year's date is 1 year, 2 months, 10 days, and the text reads "2 months ,10
				// days".
				int year_birthDate = (now.get(Calendar.YEAR) + 1);
				int month_birthDate = month_user;
				int day_birthDate = date_user;

				LocalDate birthDate_modi = new LocalDate(year_user, month_birthDate, day_birthDate).withYear(year_birthDate);
				// new LocalDate() is today in the default time zone, read separately from the
				// Calendar values above.
				LocalDate currentDate_modi = new LocalDate();

				Period result_for_birthday_come = new Period(currentDate_modi, birthDate_modi, PeriodType.yearMonthDay());

				int days_birthdaycome = result_for_birthday_come.getDays();
				int months_birthdaycome = result_for_birthday_come.getMonths();

				tempString.append(months_birthdaycome)
							.append(" ")
							.append(((months_birthdaycome > 1) ? getResources().getString(R.string.months) : getResources().getString(R.string.month)))
							.append(" ,")
							.append(days_birthdaycome)
							.append(" ")
							.append(((days_birthdaycome > 1) ? getResources().getString(R.string.days) : getResources().getString(R.string.day)))
							.append(" ");
			}
			else {
				tempString.append("Invalid Birthday for Next Birthday Calculation.");
			}

			LocalDate now1 = new LocalDate(year, month + 1, day);
			LocalDate birth = new LocalDate(year_user, month_user, date_user);

			//get months
			getResources().getString(R.string.total_months);
			Months.monthsBetween(birth, now1);

			//get Weeks
			getResources().getString(R.string.total_weeks);
			Weeks.weeksBetween(birth, now1);

			// get days
			getResources().getString(R.string.total_days);
			Days.daysBetween(birth, now1);

			//get Hours
			getResources().getString(R.string.total_hours);
			Hours.hoursBetween(birth, now1);

			//get Minutes
			getResources().getString(R.string.total_minutes);
			Minutes.minutesBetween(birth, now1);

			//get Seconds
			getResources().getString(R.string.total_seconds);

			age.setText(toShow.toString());
			birth_day_come.setText(tempString.toString());

			// Each total is computed from birth to today with its own Joda count. Seconds are
			// whole days times 86400, so 10 days gives 864000.
			String monthvalue = String.valueOf(Months.monthsBetween(birth, now1).getMonths());
			String weekvalue = String.valueOf(Weeks.weeksBetween(birth, now1).getWeeks());
			String dayvalue = String.valueOf(Days.daysBetween(birth, now1).getDays());
			String hourvalue = String.valueOf(Hours.hoursBetween(birth, now1).getHours());
			String minutevalue = String.valueOf(Minutes.minutesBetween(birth, now1).getMinutes());
			String secondvalue = String.valueOf(Days.daysBetween(birth, now1).getDays() * 86400L);

			TextView monthtext = (TextView) findViewById(R.id.monthtext);
			TextView weektext = (TextView) findViewById(R.id.weektext);
			TextView daystext = (TextView) findViewById(R.id.daystext);
			TextView hourtext = (TextView) findViewById(R.id.hourtext);
			TextView minuttext = (TextView) findViewById(R.id.minuttext);
			TextView secondtext = (TextView) findViewById(R.id.secondtext);

			monthtext.setText(monthvalue);
			weektext.setText(weekvalue);
			daystext.setText(dayvalue);
			hourtext.setText(hourvalue);
			minuttext.setText(minutevalue);
			secondtext.setText(secondvalue);
		}
		// The cursor is closed before its helper, whether or not a row was found.
		reminderCursor.close();
		reminderDbHelper.close();
	}

	/**
	 * 11 to 13 always take "th"; otherwise the last digit picks st, nd or rd, so 21 gives "21st"
	 * and 30 gives "30th".
	 */
	private static String getDayNumberSuffix(int day)
	{
		if (day >= 11 && day <= 13)
			return day+"th";

		switch (day % 10)
		{
		case 1:
			return day + "st";
		case 2:
			return day + "nd";
		case 3:
			return day + "rd";
		default:
			return day+ "th";
		}
	}

	/**
	 * True only when an active network exists and is connected or connecting; no active network
	 * gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}
}
