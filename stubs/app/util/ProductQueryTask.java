// Play Billing stand-in (no Play Store here): a product details query: the store offers each queried product,
// an in-app one with a one-time offer.
package app.util;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProductQueryTask implements Callable<Void> {
    private final ProductQuery query;
    private final ProductDetailsListener listener;

    public ProductQueryTask(PlayBillingClient client, ProductQuery query, ProductDetailsListener listener) {
        this.query = query;
        this.listener = listener;
    }

    @Override
    public Void call() {
        List<ProductInfo> details = new ArrayList<>();
        for (Object item : query.products) {
            ProductQuery.Product product = (ProductQuery.Product) item;
            details.add(new ProductInfo(product.productId, product.productType, "offer-" + product.productId));
        }
        listener.onProductDetailsResponse(new BillingResult(0), details);
        return null;
    }
}
