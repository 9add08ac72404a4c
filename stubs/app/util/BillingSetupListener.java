// Play Billing stand-in (no Play Store here): the listener of a client's connection setup.
package app.util;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
