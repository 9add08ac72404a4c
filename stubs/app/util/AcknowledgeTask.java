// Play Billing stand-in (no Play Store here): a purchase acknowledgement: only a purchase the store holds can be
// acknowledged.
package app.util;

import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

public final class AcknowledgeTask implements Callable<Void> {
    private final AcknowledgeParams params;
    private final AcknowledgeListener listener;

    public AcknowledgeTask(PlayBillingClient client, AcknowledgeParams params, AcknowledgeListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        String id = PlayBillingClient.productOf(params.purchaseToken);
        if (id != null) {
            PlayBillingClient.owned.put(id, true);
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(id != null ? 0 : 8));
        return null;
    }
}
