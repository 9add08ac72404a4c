// Play Billing stand-in (no Play Store here): the parameters of a consumption.
package app.util;

public final class ConsumeRequest {
    public String purchaseToken;
}
