package app.util;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Sets a text colour from a colour resource.
 */
public final class TextColorHelper {
    private TextColorHelper() {
    }

    public static void setTextColorRes(TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }
}
