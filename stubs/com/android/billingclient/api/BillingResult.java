// Stand-in for Play Billing's BillingResult: the response code of a billing call.
package com.android.billingclient.api;

public final class BillingResult {
    /** The response code: 0 OK, 1 user canceled, 3 billing unavailable, 7 already owned... */
    public final int a;

    public BillingResult(int responseCode) {
        this.a = responseCode;
    }
}
