// Play Billing stand-in (no Play Store here): the billing library's event logger; it records nothing but the debug log.
package app.util;

public final class BillingLogger {
    public void logFailure(String event) {
        BillingLog.debug("BillingClient", event);
    }

    public void logSuccess(String event) {
        BillingLog.debug("BillingClient", event);
    }
}
