// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. It is a store that answers unpaid: the
// connection succeeds; products come from the catalogue stubs/resources/play-catalogue.txt (ids it
// does not list, or lists under the other type, come back unfetched); nothing is owned; every
// purchase flow ends cancelled by the user; consume and acknowledge find nothing owned; with no
// account there is no billing country and no in-app message. Every callback is posted to the main
// looper, never called inline. It never creates a purchase: only test code may set testPayment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Answers each call with a fixed outcome and contacts no store; only product details vary, read
 * once from the catalogue resource into a static map all clients share, while ready is set by the
 * posted connection callback and cleared by endConnection.
 */
public final class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String IN_APP_MESSAGING = "inAppMessaging";
    }

    /** Null: the store answers unpaid. Set only by test code in this package, to pay a flow. */
    static Function<BillingFlowParams, Purchase> testPayment;

    private static Map<String, ProductDetails> catalogue;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    BillingClientStateListener stateListener;
    boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.purchasesUpdatedListener = listener; }

    /**
     * The context is ignored; Play Billing needs it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        /**
         * The params are ignored and build checks nothing, whereas Play Billing's build throws
         * unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() { ready = false; }

    /**
     * The params are ignored, so either product type gets the same empty list.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            ProductDetails d = catalogue().get(p.productId);
            if (d != null && d.productType.equals(p.productType)) found.add(d);
            else unfetched.add(new UnfetchedProduct(p.productId, 3)); // 3: not found
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found, unfetched)));
    }

    /**
     * No purchase screen opens and the activity is ignored; the result is OK at once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase paid = testPayment != null ? testPayment.apply(params) : null;
        main.post(() -> {
            if (paid == null) purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            else purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(paid));
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned")));
    }

    /**
     * Fixed answers: in-app messaging counts as supported and every other feature as unsupported,
     * whatever the device's Play Store offers.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(FeatureType.IN_APP_MESSAGING.equals(feature) ? BillingResponseCode.OK
                : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        main.post(() -> listener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null)));
        return result(BillingResponseCode.OK, "");
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        main.post(() -> listener.onBillingConfigResponse(result(BillingResponseCode.BILLING_UNAVAILABLE, "No account"), null));
    }

    // Catalogue lines: id | type (inapp or subs) | title | description | price (currency code and amount).
    // A subscription has one base plan.
    private static synchronized Map<String, ProductDetails> catalogue() {
        if (catalogue != null) return catalogue;
        catalogue = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("/play-catalogue.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|");
                String[] price = f[4].trim().split(" ");
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                format.setCurrency(Currency.getInstance(price[0]));
                BigDecimal amount = new BigDecimal(price[1]);
                ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(format.format(amount), price[0],
                        amount.movePointRight(6).longValueExact());
                String id = f[0].trim(), type = f[1].trim();
                catalogue.put(id, new ProductDetails(id, type, f[2].trim(), f[3].trim(),
                        type.equals(ProductType.INAPP) ? new ProductDetails.OneTimePurchaseOfferDetails(phase) : null,
                        type.equals(ProductType.SUBS) ? Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(
                                null, id + ":base", new ProductDetails.PricingPhases(Collections.singletonList(phase)))) : null));
            }
        } catch (Exception e) {
            throw new IllegalStateException("play-catalogue.txt unreadable", e);
        }
        return catalogue;
    }
}
