// Play Billing stand-in (no Play Store here): the billing library's log events, kept as text.
package app.util;

import com.android.billingclient.api.BillingResult;

public final class BillingLogEvents {
    public static String failure(int reason, int operation, BillingResult result) {
        return "operation " + operation + " failed (reason " + reason + ", response " + result.a + ")";
    }

    public static String success(int operation) {
        return "operation " + operation + " succeeded";
    }
}
