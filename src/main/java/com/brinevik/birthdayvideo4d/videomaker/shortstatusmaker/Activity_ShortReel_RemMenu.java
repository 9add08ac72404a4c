/*
 * Shows the reminder menu screen: it applies the saved app locale and, on Android O and later, the
 * layout direction, then optionally loads a banner ad and wires three menu rows and a back button.
 * The activity itself is the click listener for the three rows and dispatches on view id.
 * Add-reminder opens the reminder editor seeded with today's date. The list and settings rows open
 * their screens with CLEAR_TOP.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.Calendar;

import app.util.AdConfig;
import androidx.appcompat.app.AppCompatActivity;
import app.util.RtlUtils;

public class Activity_ShortReel_RemMenu extends AppCompatActivity implements View.OnClickListener
{
	private LinearLayout lin_add_reminder, cv_friend_list, cv_settings;
	RelativeLayout lin_back;
    int next_act;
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
		// The locale is applied before setContentView, so the layout is inflated only after the
		// locale change.
		prefs.setLocale(localeCode,this);

        setContentView(R.layout.activity_shortreel_remmenu);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Ads stay on unless the preference was explicitly stored as false, because a missing key
		// counts as true.
		ads_flag=pref.getBoolean(AppConstants.isActive_Ads, true);
		
		ads_banner=findViewById(R.id.ads_banner);
		if(ads_flag)
		{
			// Any exception during ad setup is swallowed, so a failed ad never stops the menu from
			// being built below.
			try
			{
				ads_banner.setVisibility(View.VISIBLE);

				// The shimmer placeholder is started before the request and handed to the helper
				// with the ad container.
				ShimmerFrameLayout container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
				container.setVisibility(View.VISIBLE);
				container.startShimmer();
		        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
		        
		        String load_banner = AdConfig.LoadBannerString(this);
		        AdsDisplayHelper.showGoogleRectBannerAd(this, adContainerView, container, load_banner);
			}
			catch (Exception e) {
				// ad loading failures are ignored
			}
		}
		else
		{
			ads_banner.setVisibility(View.GONE);
		}
		// initView must run before initViewListner, because the listeners are attached to the
		// fields that initView fills.
		initView();
		initViewListner();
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

	private void initView()
	{
		lin_add_reminder = (LinearLayout) findViewById(R.id.lin_add_reminder);
		cv_friend_list = (LinearLayout) findViewById(R.id.cv_friend_list);
		cv_settings = (LinearLayout) findViewById(R.id.cv_settings);

		lin_back = (RelativeLayout) findViewById(R.id.rel_back);
		lin_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initViewListner()
	{
		lin_add_reminder.setOnClickListener(this);
		cv_friend_list.setOnClickListener(this);
		cv_settings.setOnClickListener(this);
	}

	/**
	 * Passes the date as string extras with is_save set to "1"; month is expected 1-based, as
	 * onClick supplies it. NEW_TASK plus CLEAR_TOP means that if the editor is already in the
	 * task, the activities above it are finished.
	 */
	public void Add_Reminder(int year, int mon, int day)
	{
		Intent in = new Intent(Activity_ShortReel_RemMenu.this, Activity_ShortReel_AddRem.class);
		in.putExtra("year", "" + year);
		in.putExtra("month", "" + mon);
		in.putExtra("day", "" + day);
		in.putExtra("is_save", "1");
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	/**
	 * True only when an active network exists and reports connected or connecting; no active
	 * network gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	@Override
	public void onClick(View v)
	{
		Intent in = null;
		switch (v.getId())
		{
		// This branch starts its own activity, so in stays null and the shared start at the end is
		// skipped.
		case R.id.lin_add_reminder:
            next_act = 0;
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the month + 1 below: January is read as 0 and
			// sent as 1.
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			Add_Reminder(year, (month + 1), day);
			break;

		case R.id.cv_friend_list:
            next_act = 1;
			in = new Intent(Activity_ShortReel_RemMenu.this, Activity_ShortReel_RemList.class);
			break;

		case R.id.cv_settings:
			in = new Intent(Activity_ShortReel_RemMenu.this, Activity_ShortReel_RemSetting.class);
			break;

		default:
			break;
		}

		// Null here means either the add-reminder branch already started its screen or the id
		// matched no case.
		if (in != null) {
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}
}
