// Play Billing stand-in (no Play Store here): the details of one product the store offers.
package app.util;

public final class ProductInfo {
    public final String productId;
    public final String productType;
    private final OneTimeOffer offer;

    ProductInfo(String productId, String productType, String offerToken) {
        this.productId = productId;
        this.productType = productType;
        this.offer = "inapp".equals(productType) ? new OneTimeOffer(offerToken) : null;
    }

    /** The one-time purchase offer of an in-app product; null for other types. */
    public OneTimeOffer oneTimeOffer() {
        return offer;
    }

    public static final class OneTimeOffer {
        public final String offerToken;

        OneTimeOffer(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}
