// Play Billing stand-in (no Play Store here): the parameters of a purchase flow.
package app.util;

import java.util.ArrayList;

/**
 * Unlike Play Billing's builder, build checks only that the list is non-empty, so product types
 * and offer tokens go unchecked here.
 */
public final class PurchaseFlowParams {
    public final ArrayList<ProductParams> productParamsList;

    PurchaseFlowParams(Builder builder) {
        this.productParamsList = builder.productParamsList;
    }

    public static final class Builder {
        public ArrayList<ProductParams> productParamsList;

        public PurchaseFlowParams build() {
            if (productParamsList == null || productParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new PurchaseFlowParams(this);
        }
    }

    public static final class ProductParams {
        public final ProductInfo productDetails;
        public final String offerToken;

        public ProductParams(Builder builder) {
            this.productDetails = builder.productDetails;
            this.offerToken = builder.offerToken;
        }

        public static final class Builder {
            public ProductInfo productDetails;
            public String offerToken;
        }
    }
}
