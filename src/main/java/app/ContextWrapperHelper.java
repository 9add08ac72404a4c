/*
 * Builds a Context whose configuration uses the language code saved under "birreelLocalCode", with
 * "en" when none is saved, and also makes that locale the process-wide default.
 */
package app;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/** Gives the application the language that the user picked (default preference "birreelLocalCode"). */
public final class ContextWrapperHelper {
    private ContextWrapperHelper() {
    }

    public static Context onAttach(Context context) {
        String code = PreferenceManager.getDefaultSharedPreferences(context).getString("birreelLocalCode", "en");
        Locale locale = new Locale(code);
        // Changes the JVM default too, so locale-sensitive formatting outside this context also
        // follows the saved language.
        Locale.setDefault(locale);
        // Edits a copy, so the resources' current Configuration object itself is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
