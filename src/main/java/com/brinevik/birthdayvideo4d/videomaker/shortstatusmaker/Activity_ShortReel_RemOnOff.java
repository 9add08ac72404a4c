/*
 * Shows one reminder from intent extras (id, title, image path, birthday) and lets the user switch
 * it off or leave for the main or creation menus. Each of the three buttons cancels the
 * notification whose id is the reminder id plus 150, then cancels the reminder's alarm through
 * AlarmScheduler. The two navigation buttons then finish this screen and open their target with
 * CLEAR_TOP. The birthday is shown as an English ordinal day followed by month name and year.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import app.util.RtlUtils;

public class Activity_ShortReel_RemOnOff extends AppCompatActivity
{
	NotificationManager notificationManager;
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
		setContentView(R.layout.activity_shortreel_remonoff);

		// The intent must carry extras, or getExtras() returns null and this line throws. id is
		// final so the click listeners below can capture it.
		final int id = getIntent().getExtras().getInt("id");
		String pageId = getIntent().getExtras().getString("title");
		String image = getIntent().getExtras().getString("imagePath");
		String date = getIntent().getExtras().getString("birthday");
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		ImageView friend_img = (ImageView) findViewById(R.id.photo_view);
		// A null or empty path falls back to the bundled profile picture; otherwise the file is
		// decoded from disk.
		if (image == null || image.isEmpty())
			friend_img.setImageResource(R.drawable.profile_photo);
		else
			friend_img.setImageBitmap(BitmapFactory.decodeFile(image));

		TextView date_text1 = (TextView) findViewById(R.id.datetime1);

		TextView nametitle = (TextView) findViewById(R.id.nametitle);
		nametitle.setText(pageId);

		try
		{
			// The birthday is expected as yyyy-MM-dd, and the third part gives the day number, so
			// a day part of "07" becomes 7 and then "7th". Any parse failure, including a null
			// date, is caught and leaves the date text unset.
			String[] dateParts = date.split("-", -1);
			int date_value = Integer.parseInt(dateParts[2]);

			String inputPattern = "yyyy-MM-dd";

			Date strDate = new SimpleDateFormat(inputPattern).parse(date);
			DateFormat format1 = new SimpleDateFormat(" MMMM, yyyy ", Locale.ENGLISH);
			String currentDay = getDayNumberSuffix(date_value) + format1.format(strDate);

			date_text1.setText(currentDay);
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.alarm_off).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancels the notification with id offset by 150 from the reminder id, then the
				// reminder's alarm; this button leaves the screen open.
				notificationManager.cancel(id + 150);
				AlarmScheduler alarmScheduler = new AlarmScheduler(getApplicationContext());
				alarmScheduler.cancelAlarm(id);
			}
		});

		findViewById(R.id.lin_new_create).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				notificationManager.cancel(id + 150);
				AlarmScheduler alarmScheduler = new AlarmScheduler(getApplicationContext());
				alarmScheduler.cancelAlarm(id);

				finish();	
				Intent myIntent = new Intent(Activity_ShortReel_RemOnOff.this, Activity_ShortReel_MainMenu.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
		});
		
		findViewById(R.id.lin_mycreation).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				notificationManager.cancel(id + 150);
				AlarmScheduler alarmScheduler = new AlarmScheduler(getApplicationContext());
				alarmScheduler.cancelAlarm(id);
				
				finish();
				Intent myIntent = new Intent(Activity_ShortReel_RemOnOff.this, Activity_ShortReel_CreationMenu.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
		});
	}

	/**
	 * 11, 12 and 13 take "th" before the last digit is checked, so 12 gives "12th" while 22 gives
	 * "22nd" and 31 gives "31st".
	 */
	private static String getDayNumberSuffix(int day)
	{
		if (day >= 11 && day <= 13)
			return day + "th";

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

	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}
}
