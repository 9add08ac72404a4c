package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The wallpaper screen's pager view (view_pager in activity_shortreel_wallpaperdown): one page per
 * wallpaper.
 */
public class Activity_ShortReel_WallpaperPager extends ViewPager {

    public Activity_ShortReel_WallpaperPager(Context context) {
        super(context);
    }

    public Activity_ShortReel_WallpaperPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
