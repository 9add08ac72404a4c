// Play Billing stand-in (no Play Store here): a product details query that timed out.
package app.util;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

public final class ProductQueryTimeout implements Runnable {
    private final ProductDetailsListener listener;

    public ProductQueryTimeout(PlayBillingClient client, int unused, ProductDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onProductDetailsResponse(new BillingResult(-3), new ArrayList<ProductInfo>());
    }
}
