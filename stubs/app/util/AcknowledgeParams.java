// Play Billing stand-in (no Play Store here): the parameters of an acknowledgement.
package app.util;

public final class AcknowledgeParams {
    public String purchaseToken;
}
