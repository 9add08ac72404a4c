/*
 * Stores the chosen app language code and name, plus one boolean flag, in the default
 * SharedPreferences, and applies a language to a Context's resources. The constructor creates a
 * single editor that all setters reuse. setLocale persists nothing; the code to keep has to be
 * saved separately with setAppLocalizationCode.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class AppPrefs {
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public AppPrefs(Context context2) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context2);
        this.editor = this.prefs.edit();
        this.context = context2;
    }

    public String getAppLocalizationCode() {
        // Returns "en" until a code has been saved.
        return this.prefs.getString("birreelLocalCode", "en");
    }

    /**
     * commit() writes synchronously and returns only after the value is on disk.
     */
    public void setAppLocalizationCode(String localizationCode) {
        this.editor.putString("birreelLocalCode", localizationCode);
        this.editor.commit();
        this.editor.apply();
    }

    public boolean isOpenPdfSaveDialog() {
        // Defaults to true until a false value is committed.
        return this.prefs.getBoolean("birreelLang", true);
    }

    public void setOpenPdfSaveDialog(boolean openPdfSaveDialog) {
        this.editor.putBoolean("birreelLang", openPdfSaveDialog);
        this.editor.commit();
    }

    /**
     * The name is write-only here; no getter for it appears in this class.
     */
    public void setAppLocalizationName(String localizationName) {
        this.editor.putString("birreelLocalName", localizationName);
        this.editor.commit();
        this.editor.apply();
    }

    /**
     * Sets the process-wide default Locale and updates the given Context's Resources configuration
     * in place, e.g. "hi" makes later string lookups through those Resources use the matching
     * locale's resources.
     */
    public void setLocale(String languageCode, Context context2) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context2.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.setLocale(locale);
        resources.updateConfiguration(conf, dm);
    }
}
