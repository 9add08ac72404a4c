/*
 * Records whether the app has been launched before, in a private preferences file named "welcome".
 * isFirstTimeLaunch returns true until setFirstTimeLaunch(false) has been committed.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirstLaunchPrefs {
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String PREF_NAME = "welcome";
    /**
     * The value 0 is the same as Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    Context _context;
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    public FirstLaunchPrefs(Context context) {
        this._context = context;
        this.pref = this._context.getSharedPreferences(PREF_NAME, this.PRIVATE_MODE);
        this.editor = this.pref.edit();
    }

    public boolean isFirstTimeLaunch() {
        return this.pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        this.editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit() writes synchronously, so the flag is stored before this method returns.
        this.editor.commit();
    }
}
