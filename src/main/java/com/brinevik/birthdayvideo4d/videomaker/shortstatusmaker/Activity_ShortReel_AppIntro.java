/*
 * Shows a three-page onboarding pager the first time the app runs, then hands over to the
 * permission screen. onCreate applies the layout direction and the stored locale, then reads the
 * first-launch flag; on later launches it moves straight on. IntroPagerAdapter inflates one page
 * per entry of layouts, and the page-change listener redraws the dots and switches the Next/Start
 * label and Skip visibility. Skip, Next on the last page and the repeat-launch check all go
 * through launchHomeScreen, which clears the flag before leaving. A native ad block is shown or
 * hidden from a shared ads preference.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.FirstLaunchPrefs;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.util.RtlUtils;
import app.util.AdConfig;

public class Activity_ShortReel_AppIntro extends AppCompatActivity {

    Context context;
    TextView[] dots;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Page order for the pager; its length also sets the page count, the number of dots and which
     * index counts as the last page.
     */
    private int[] layouts;
    private Button btnSkip, btnNext;
    IntroPagerAdapter myViewPagerAdapter;
    private FirstLaunchPrefs preferences;
    SharedPreferences pref;

    /**
     * Read with a default of true, so ads show until something stores false under
     * AppConstants.isActive_Ads.
     */
    boolean ads_flag;
    LinearLayout lin_ads;
    public AppPrefs prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout direction is only forced on API 26 (O) and above; older devices keep the
        // system default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // The stored locale is applied before setContentView so the inflated layout picks up
        // strings in that language.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        preferences = new FirstLaunchPrefs(this);
        // finish() does not return from onCreate, so on repeat launches the remaining setup still
        // runs on this closing activity.
        if (!preferences.isFirstTimeLaunch()) {
            launchHomeScreen();
            finish();
        }
        setContentView(R.layout.activity_shortreel_appintro);

        context = Activity_ShortReel_AppIntro.this;


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);


        layouts = new int[]{
                R.layout.intro_screen1,
                R.layout.intro_screen2,
                R.layout.intro_screen3};

        // The page-change listener only fires on a change, so the dots for the first page are
        // drawn here by hand.
        addBottomDots(0);
        myViewPagerAdapter = new IntroPagerAdapter(context);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = getItem(1);
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });

        pref = PreferenceManager.getDefaultSharedPreferences(Activity_ShortReel_AppIntro.this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        lin_ads = (LinearLayout) findViewById(R.id.lin_ads);


        if (ads_flag) {
            // Any exception while setting up the ad views is swallowed, and lin_ads is left
            // visible.
            try {

                lin_ads.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView my_template = findViewById(R.id.my_template);
                ShimmerFrameLayout shimmer_view_container = findViewById(R.id.shimmer_view_container);
                shimmer_view_container.setVisibility(View.VISIBLE);
                shimmer_view_container.startShimmer();

                String moduleName = "SMALL";
                AdsDisplayHelper.showNativeTemplateAds(Activity_ShortReel_AppIntro.this, moduleName, my_template, shimmer_view_container, AdConfig.LoadNativeLangString(this));

            } catch (Exception e) {

            }
        } else {
            lin_ads.setVisibility(View.GONE);
        }

    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // With three layouts the last index is 2; only there does Next read Start and Skip
            // disappear.
            if (position == layouts.length - 1) {
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };


    /**
     * Rebuilds every dot on each call. Every dot first gets the inactive colour at index
     * currentPage, and the current dot is then recoloured with the active colour. Both colour
     * arrays therefore need at least layouts.length entries.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the indexing when layouts is empty.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        // The flag is cleared before leaving, so later launches skip the intro.
        preferences.setFirstTimeLaunch(false);
        startActivity(new Intent(Activity_ShortReel_AppIntro.this, Activity_ShortReel_Permission.class));
        finish();
    }


    /**
     * Reads the outer layouts array and calls the activity's getSystemService, so it only works as
     * an inner class of this activity.
     */
    public final class IntroPagerAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        Context context;

        public IntroPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The locale is reapplied before each page is inflated, and this replaces the
            // activity's prefs field each time.
            prefs = new AppPrefs(context);
            prefs.setLocale(prefs.getAppLocalizationCode(), context);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the inflated view itself, so a plain identity check matches
            // a page to its key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

}
