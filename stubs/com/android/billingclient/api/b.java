// Stand-in for Play Billing's table of the fixed results its client returns.
package com.android.billingclient.api;

public final class b {
    /** Acknowledge not supported (FEATURE_NOT_SUPPORTED). */
    public static final BillingResult b = new BillingResult(-2);
    /** Billing service not on the device (BILLING_UNAVAILABLE). */
    public static final BillingResult c = new BillingResult(3);
    /** Client already connecting (DEVELOPER_ERROR). */
    public static final BillingResult d = new BillingResult(5);
    /** Empty purchase token (DEVELOPER_ERROR). */
    public static final BillingResult f = new BillingResult(5);
    /** OK. */
    public static final BillingResult h = new BillingResult(0);
    /** Client not ready (SERVICE_DISCONNECTED). */
    public static final BillingResult i = new BillingResult(-1);
    /** Product details not supported (FEATURE_NOT_SUPPORTED). */
    public static final BillingResult n = new BillingResult(-2);
}
