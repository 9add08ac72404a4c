// Play Billing stand-in (no Play Store here): an acknowledgement that timed out.
package app.util;

import com.android.billingclient.api.BillingResult;

public final class AcknowledgeTimeout implements Runnable {
    private final AcknowledgeListener listener;

    public AcknowledgeTimeout(PlayBillingClient client, int unused, AcknowledgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAcknowledgePurchaseResponse(new BillingResult(-3));
    }
}
