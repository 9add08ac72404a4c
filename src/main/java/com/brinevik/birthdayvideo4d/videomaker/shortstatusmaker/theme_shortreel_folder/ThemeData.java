package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.theme_shortreel_folder;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

import java.util.Arrays;
import java.util.List;

/**
 * The transition themes of the multi-photo video. toString() is the theme's key (preferences,
 * intent extra, frame folder); each theme has its own music and its masks, used in turn.
 */
public enum ThemeData {
    Shine(R.raw.theme_shine, ThemeFrames.CIRCLE_IN, ThemeFrames.WIPE_LEFT, ThemeFrames.BOX_OUT);

    private final int themeMusic;
    private final List<ThemeFrames.ThemeMaskFrame> theme;

    ThemeData(int themeMusic, ThemeFrames.ThemeMaskFrame... masks) {
        this.themeMusic = themeMusic;
        this.theme = Arrays.asList(masks);
    }

    /** The raw resource of the theme's music. */
    public int getThemeMusic() {
        return themeMusic;
    }

    /** The transition masks, one per pair of photos in turn. */
    public List<ThemeFrames.ThemeMaskFrame> getTheme() {
        return theme;
    }
}
