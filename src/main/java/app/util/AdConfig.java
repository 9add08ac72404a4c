/*
 * Writes and reads the ad unit texts and the interstitial pacing numbers in the default
 * SharedPreferences, one key per setting. Each Save method goes through a private save overload
 * that writes with apply(). Each Load method reads back with a fixed default, so callers get "" or
 * a number, never null.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The ad settings that the splash saves from the ad configuration, kept in the default
 * preferences. Texts default to "" and the interstitial frequency to 1, since every paced tap
 * takes a remainder by it.
 */
public final class AdConfig {
    /**
     * These key strings are what stored values are found by; renaming one makes its earlier saved
     * value unreachable through these methods.
     */
    private static final String BANNER = "ad_banner";
    private static final String INTERSTITIAL = "ad_interstitial";
    private static final String NATIVE = "ad_native";
    private static final String NATIVE_LANG = "ad_native_language";
    private static final String APP_OPEN = "ad_appopen";
    private static final String APP_OPEN_HOME = "ad_appopen_home";
    private static final String REWARDED = "ad_rewarded";
    private static final String SECURE = "ad_secure";
    private static final String INTER_FREQ = "ad_interfreq";
    private static final String INTER_FREQ_PLUS = "ad_interfreq_plus";
    private static final String INTER_FREQ_TIME = "ad_interfreq_time";

    private AdConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A null value is stored as "", so a later load cannot tell a saved null from a key that was
     * never saved. apply() writes to disk in the background, but later reads through these methods
     * already see the new value.
     */
    private static void save(String key, String value, Context context) {
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * Java picks this overload over the String one for the int settings by argument type, so the
     * frequency keys are stored as ints and must be read with getInt.
     */
    private static void save(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A key that has not been saved yet gives "", the same as a saved empty or null text.
     */
    private static String load(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void SaveBannerPref(String value, Context context) { save(BANNER, value, context); }

    public static void SaveInterstitialPref(String value, Context context) { save(INTERSTITIAL, value, context); }

    public static void SaveNativePref(String value, Context context) { save(NATIVE, value, context); }

    public static void SaveNativeLangPref(String value, Context context) { save(NATIVE_LANG, value, context); }

    public static void SaveAppOpenPref(String value, Context context) { save(APP_OPEN, value, context); }

    public static void SaveAppOpenHomePref(String value, Context context) { save(APP_OPEN_HOME, value, context); }

    public static void SaveRewardedPref(String value, Context context) { save(REWARDED, value, context); }

    public static void SaveSecurePref(String value, Context context) { save(SECURE, value, context); }

    public static void SaveInterFreqPref(int value, Context context) { save(INTER_FREQ, value, context); }

    public static void SaveInterFreqPlusPref(int value, Context context) { save(INTER_FREQ_PLUS, value, context); }

    public static void SaveInterFreqTimePref(int value, Context context) { save(INTER_FREQ_TIME, value, context); }

    public static String LoadBannerString(Context context) { return load(BANNER, context); }

    public static String LoadInterstitialString(Context context) { return load(INTERSTITIAL, context); }

    public static String LoadNativeString(Context context) { return load(NATIVE, context); }

    public static String LoadNativeLangString(Context context) { return load(NATIVE_LANG, context); }

    public static String LoadAppOpenString(Context context) { return load(APP_OPEN, context); }

    public static String LoadAppOpenHomeString(Context context) { return load(APP_OPEN_HOME, context); }

    public static String LoadRewardedString(Context context) { return load(REWARDED, context); }

    public static String LoadSecureString(Context context) { return load(SECURE, context); }

    /** Never below 1: callers take a remainder by it. */
    public static int LoadInterFreqString(Context context) {
        // For example, a stored 3 gives 3, while a stored 0 or -2 gives 1, so a tap count taken
        // modulo the result cannot divide by zero.
        return Math.max(1, prefs(context).getInt(INTER_FREQ, 1));
    }

    /**
     * Unlike the frequency, this value gets no lower bound: it defaults to 0 and a stored negative
     * number comes back unchanged.
     */
    public static int LoadInterFreqPlusString(Context context) {
        return prefs(context).getInt(INTER_FREQ_PLUS, 0);
    }
}
