// Play Billing stand-in (no Play Store here): the billing library's debug log.
package app.util;

import android.util.Log;

public final class BillingLog {
    public static int logLevel = Log.WARN;

    public static void debug(String tag, String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
