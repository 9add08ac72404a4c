/*
 * Converts dp to pixels with the context's screen density and rounds to the nearest pixel: 10 dp
 * at density 2.75 gives 27.5, which rounds to 28.
 */
package app.util;

import android.content.Context;

/** dp to pixel conversion. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
