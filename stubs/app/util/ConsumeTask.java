// Play Billing stand-in (no Play Store here): a purchase consumption: the store forgets the purchase.
package app.util;

import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

/**
 * Consuming just drops the product from the static owned map, where Play Billing asks its store
 * service instead.
 */
public final class ConsumeTask implements Callable<Void> {
    private final ConsumeRequest request;
    private final ConsumeListener listener;

    public ConsumeTask(PlayBillingClient client, ConsumeRequest request, ConsumeListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public Void call() {
        String id = PlayBillingClient.productOf(request.purchaseToken);
        if (id != null) {
            PlayBillingClient.owned.remove(id);
        }
        listener.onConsumeResponse(new BillingResult(id != null ? 0 : 8), request.purchaseToken);
        return null;
    }
}
