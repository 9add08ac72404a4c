// Play Billing stand-in (no Play Store here): a consumption that timed out.
package app.util;

import com.android.billingclient.api.BillingResult;

public final class ConsumeTimeout implements Runnable {
    private final ConsumeRequest request;
    private final ConsumeListener listener;

    public ConsumeTimeout(PlayBillingClient client, ConsumeRequest request, ConsumeListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onConsumeResponse(new BillingResult(-3), request.purchaseToken);
    }
}
