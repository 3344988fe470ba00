// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/** A product of the store's catalogue (see BillingClient). */
public final class ProductDetails {
    private final String productId;
    /**
     * The library's ProductDetails has a public getProductType; this stub gives it no getter, so
     * code outside the package cannot read the type.
     */
    final String productType;
    /**
     * The library also exposes a getTitle alongside getName; this stub has only getName.
     */
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, String name, String description,
                   OneTimePurchaseOfferDetails oneTime, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.description = description;
        this.oneTimePurchaseOfferDetails = oneTime;
        this.subscriptionOfferDetails = offers;
    }

    public String getProductId() { return productId; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTimePurchaseOfferDetails; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return subscriptionOfferDetails; }

    public static final class OneTimePurchaseOfferDetails {
        private final PricingPhase price;

        OneTimePurchaseOfferDetails(PricingPhase price) { this.price = price; }

        public String getFormattedPrice() { return price.getFormattedPrice(); }
        public String getPriceCurrencyCode() { return price.getPriceCurrencyCode(); }
        public long getPriceAmountMicros() { return price.getPriceAmountMicros(); }
        /** The catalogue has no pre-orders. */
        public PreorderDetails getPreorderDetails() { return null; }

        public static final class PreorderDetails {
            private final long releaseTimeMillis;

            PreorderDetails(long releaseTimeMillis) { this.releaseTimeMillis = releaseTimeMillis; }

            public long getPreorderReleaseTimeMillis() { return releaseTimeMillis; }
        }
    }

    /** A base plan (offerId null) or an offer of a subscription. */
    public static final class SubscriptionOfferDetails {
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerId, String offerToken, PricingPhases pricingPhases) {
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferId() { return offerId; }
        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return pricingPhases; }
        /** The catalogue has no installment plans. */
        public InstallmentPlanDetails getInstallmentPlanDetails() { return null; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> list) { this.pricingPhaseList = list; }

        public List<PricingPhase> getPricingPhaseList() { return pricingPhaseList; }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final String priceCurrencyCode;
        private final long priceAmountMicros;

        PricingPhase(String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() { return formattedPrice; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
    }

    public static final class InstallmentPlanDetails {
        private final int commitmentPayments;
        private final int subsequentCommitmentPayments;

        InstallmentPlanDetails(int commitmentPayments, int subsequentCommitmentPayments) {
            this.commitmentPayments = commitmentPayments;
            this.subsequentCommitmentPayments = subsequentCommitmentPayments;
        }

        public int getInstallmentPlanCommitmentPaymentsCount() { return commitmentPayments; }
        public int getSubsequentInstallmentPlanCommitmentPaymentsCount() { return subsequentCommitmentPayments; }
    }
}
