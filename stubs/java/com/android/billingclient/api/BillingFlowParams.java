// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds what a purchase flow is launched with, in package-private fields that only testPayment is
 * handed; every builder in this stub stores its values unchecked, unlike Play Billing, whose
 * builds reject missing product details.
 */
public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(Builder b) {
        this.productDetailsParamsList = b.productDetailsParamsList;
        this.obfuscatedAccountId = b.obfuscatedAccountId;
        this.obfuscatedProfileId = b.obfuscatedProfileId;
        this.subscriptionUpdateParams = b.subscriptionUpdateParams;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { productDetailsParamsList = list; return this; }
        public Builder setObfuscatedAccountId(String id) { obfuscatedAccountId = id; return this; }
        public Builder setObfuscatedProfileId(String id) { obfuscatedProfileId = id; return this; }
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams p) { subscriptionUpdateParams = p; return this; }
        public BillingFlowParams build() { return new BillingFlowParams(this); }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;
        final SubscriptionProductReplacementParams replacementParams;

        private ProductDetailsParams(Builder b) {
            this.productDetails = b.productDetails;
            this.offerToken = b.offerToken;
            this.replacementParams = b.replacementParams;
        }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;
            private SubscriptionProductReplacementParams replacementParams;

            public Builder setProductDetails(ProductDetails d) { productDetails = d; return this; }
            public Builder setOfferToken(String token) { offerToken = token; return this; }
            public Builder setSubscriptionProductReplacementParams(SubscriptionProductReplacementParams p) { replacementParams = p; return this; }
            public ProductDetailsParams build() { return new ProductDetailsParams(this); }
        }

        public static final class SubscriptionProductReplacementParams {
            final String oldProductId;
            final int replacementMode;

            private SubscriptionProductReplacementParams(String oldProductId, int replacementMode) {
                this.oldProductId = oldProductId;
                this.replacementMode = replacementMode;
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private String oldProductId;
                private int replacementMode;

                public Builder setOldProductId(String id) { oldProductId = id; return this; }
                public Builder setReplacementMode(int mode) { replacementMode = mode; return this; }
                public SubscriptionProductReplacementParams build() { return new SubscriptionProductReplacementParams(oldProductId, replacementMode); }
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        public interface ReplacementMode {
            /**
             * Only the deferred mode is defined here; Play Billing's ReplacementMode has further
             * modes.
             */
            int DEFERRED = 6;
        }

        final String oldPurchaseToken;

        private SubscriptionUpdateParams(String oldPurchaseToken) { this.oldPurchaseToken = oldPurchaseToken; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String oldPurchaseToken;

            public Builder setOldPurchaseToken(String token) { oldPurchaseToken = token; return this; }
            public SubscriptionUpdateParams build() { return new SubscriptionUpdateParams(oldPurchaseToken); }
        }
    }
}
