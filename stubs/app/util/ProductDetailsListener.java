// Play Billing stand-in (no Play Store here): the listener of a product details query.
package app.util;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductInfo> productDetails);
}
