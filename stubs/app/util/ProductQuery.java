// Play Billing stand-in (no Play Store here): the parameters of a product details query.
package app.util;

public final class ProductQuery {
    public final ReadOnlyList products;

    public ProductQuery(Builder builder) {
        this.products = builder.products;
    }

    public static final class Builder {
        public ReadOnlyList products;
    }

    public static final class Product {
        public final String productId;
        public final String productType;

        public Product(Builder builder) {
            this.productId = builder.productId;
            this.productType = builder.productType;
        }

        public static final class Builder {
            public String productId;
            public String productType;
        }
    }
}
