package app.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Whether the current locale is written right to left. */
public final class RtlUtils {
    private RtlUtils() {
    }

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
