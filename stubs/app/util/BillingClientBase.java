// Play Billing stand-in (no Play Store here): the billing client's public face.
package app.util;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;

public abstract class BillingClientBase {
    public abstract BillingResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params);
}
