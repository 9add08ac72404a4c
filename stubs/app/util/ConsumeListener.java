// Play Billing stand-in (no Play Store here): the listener of a purchase consumption.
package app.util;

import com.android.billingclient.api.BillingResult;

public interface ConsumeListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
