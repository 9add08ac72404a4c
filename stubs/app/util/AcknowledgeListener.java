// Play Billing stand-in (no Play Store here): the listener of a purchase acknowledgement.
package app.util;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgeListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
