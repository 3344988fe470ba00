package com.tellelix.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Play Billing manager that forwards purchase, product and transaction results
 * to a Unity receiver object through MIDBillingBridge.
 */
public final class MIDBillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "IAP:Android";
    /**
     * Cap on transaction JSON held before the receiver is ready; when full, deliverPurchaseToUnity
     * drops the oldest entry, so the 51st early purchase evicts the first.
     */
    private static final int MAX_QUEUED_PURCHASES = 50;
    /**
     * Cap on fetch requests queued while disconnected; the evicted oldest request is dropped with
     * only a log line and its caller never gets a ProductsFetched or ProductsFetchFailed reply.
     */
    private static final int MAX_PENDING_FETCH_REQUESTS = 10;
    /**
     * Cap on finish requests queued while disconnected; unlike fetch requests, the evicted one is
     * reported as TransactionFinished with success=false so the game still hears about it.
     */
    private static final int MAX_PENDING_FINISH_REQUESTS = 20;
    /**
     * Cap on purchases waiting for a product type; the evicted oldest purchase is dropped with an
     * error log and is not delivered again until a later purchase query returns it.
     */
    private static final int MAX_PENDING_TYPE_RESOLUTION = 20;
    /**
     * Backoff base for scheduleReconnect: the delay is base * 2^attempts, capped at
     * RECONNECT_MAX_MS, giving 1s, 2s, 4s ... 64s, then 120s from the eighth scheduled attempt
     * onward.
     */
    private static final long RECONNECT_BASE_MS = 1000;
    private static final long RECONNECT_MAX_MS = 120000;
    // Cooldown on the ITEM_ALREADY_OWNED re-query so repeated code 7 results cannot
    // spam queryPurchasesAsync.
    private static final long ALREADY_OWNED_REQUERY_COOLDOWN_MS = 5000;
    /**
     * Retry ceiling for handleFinishResult: attempts run 0..3, so a transient error can cause up
     * to four consume/acknowledge calls spaced 2s, 4s and 8s apart.
     */
    private static final int FINISH_MAX_RETRIES = 3;
    /**
     * With the default 1000ms coalesce delay, RecoveryComplete is posted 1250ms after the
     * subscription query returns.
     */
    private static final long RECOVERY_COMPLETE_MARGIN_MS = 250L; // headroom after the sub coalesce delay
    /**
     * Static so the static logging helpers can forward without an instance; it holds the receiver
     * of the most recently constructed manager, and while it is null logs stay in logcat only.
     */
    private volatile static String s_receiverName = null;

    /**
     * Response codes that handleFinishResult treats as worth retrying; any other non-OK code
     * except ITEM_NOT_OWNED ends the finish at once with success=false.
     */
    private static final int[] FINISH_RETRY_TRANSIENT = {
        BillingResponseCode.ERROR,
        BillingResponseCode.SERVICE_TIMEOUT,
        BillingResponseCode.SERVICE_DISCONNECTED,
        BillingResponseCode.SERVICE_UNAVAILABLE,
        BillingResponseCode.NETWORK_ERROR
    };

    private static final String SUBSCRIPTION_ID_MARKER = "_sub_";

    /**
     * Target GameObject for every message sent through MIDBillingBridge; fixed at construction.
     */
    private final String receiverName;
    private final Activity activity;
    /**
     * Created in initializeBody and set to null in shutdownBody, both on the UI thread; every use
     * first checks both null and isReady().
     */
    private BillingClient billingClient;
    /**
     * Main-looper handler that owns the delayed work: finish retries, coalesced subscription
     * deliveries, RecoveryComplete and reconnects; shutdown() clears all of it with one
     * removeCallbacksAndMessages(null).
     */
    private final Handler mainHandler;
    /**
     * Makes a second initialize() a no-op; shutdown() clears it so the manager can be initialized
     * again.
     */
    private volatile boolean isInitialized = false;
    /**
     * False until flushQueuedPurchasesBody runs; in the delivery paths it is read and written
     * inside the queuedPurchases lock so the ready check and the enqueue happen together.
     */
    private boolean isUnityReady = false;
    // Read from billing callbacks and caller threads, so it is volatile.
    private volatile boolean isShuttingDown = false;
    private String pendingProfileId = ""; // set via setCustomReceiptData(); passed to the billing flow as obfuscatedProfileId
    private String pendingPlayerId = ""; // set via setCustomReceiptData(); passed to the billing flow as obfuscatedAccountId
    private String pendingPurchaseProductId = ""; // productId of in-flight purchase, used to attribute errors when purchases is null
    /**
     * Transaction JSON strings waiting for the receiver; the list also serves as its own lock.
     */
    private final List<String> queuedPurchases = new ArrayList<>();
    // Serializes purchase forwarding (sendToUnity) between purchase delivery and shutdown's flush of held subscriptions.
    private final Object purchaseDeliveryLock = new Object();

    /**
     * Keyed by Play product id; filled from fetch results and on-demand lookups, read when
     * launching purchase and change flows, cleared on shutdown.
     */
    private final Map<String, ProductDetails> productDetailsCache = new HashMap<>();
    /**
     * Filled by launchFetchQueries from fetch requests and by changeSubscriptionImpl (forced to
     * 2); a miss makes purchase() fail with code 2 and makes incoming purchases wait in
     * pendingTypeResolutionPurchases.
     */
    private final Map<String, Integer> productTypeMap = new HashMap<>(); // 0=CONSUMABLE, 1=NON_CONSUMABLE, 2=SUBSCRIPTION
    /**
     * Holds the raw request JSON; it is parsed again when onBillingSetupFinishedBody drains the
     * list.
     */
    private final List<String> pendingFetchRequests = new ArrayList<>();
    // Pending finish requests queued when BillingClient is disconnected.
    public static final class PendingFinish {
        /**
         * Token and consume flag captured at call time so the replay after reconnect issues the
         * same consume or acknowledge call.
         */
        final String purchaseToken;
        final boolean isConsumable;
        public PendingFinish(String purchaseToken, boolean isConsumable) {
            this.purchaseToken = purchaseToken;
            this.isConsumable = isConsumable;
        }
    }
    /**
     * Guarded by synchronizing on the list itself, both when adding and when draining on
     * reconnect.
     */
    private final List<PendingFinish> pendingFinishRequests = new ArrayList<>();
    // Purchases whose product type cannot be resolved at delivery time (productTypeMap miss).
    // Deferred to the next fetchProducts that populates the type map.
    private final List<Purchase> pendingTypeResolutionPurchases = new ArrayList<>();
    // Rate-limit ITEM_ALREADY_OWNED re-queries (see ALREADY_OWNED_REQUERY_COOLDOWN_MS).
    private long lastAlreadyOwnedRequeryMs = 0L;
    // Reconnection backoff state -- reset on successful connection
    private int reconnectAttempts = 0;
    private static final int RECONNECT_MAX_ATTEMPTS = 15;  // go quiet after this many tries
    private boolean isDormant = false;  // no further auto-reconnect until the app resumes
    private boolean isConnecting = false;  // true while a startConnection() call is in flight - prevents duplicate connections
    private Runnable pendingReconnect = null;  // tracked so it can be cancelled
    private volatile static boolean s_debugMode = false;  // gates debug log forwarding
    // Subscription coalesce: each subscription purchase is held for this delay; a newer purchase
    // for the same pid replaces the held Runnable. Set from Unity via setSubCoalesceDelay(int ms).
    private long subCoalesceDelayMs = 1000L;
    // pid -> PendingSubDelivery. Keeps json + purchaseTimeMs so an older purchase arriving later
    // can be rejected without removing the currently held Runnable.
    private final HashMap<String, PendingSubDelivery> pendingSubDeliveries = new HashMap<>();

    /** Held subscription delivery. purchaseTimeMs drives the freshness check. */
    public static final class PendingSubDelivery {
        /**
         * The JSON is kept so shutdown() can send a held delivery directly, and the Runnable so it
         * can be removed from mainHandler when a newer purchase replaces it.
         */
        final String json;
        final Runnable runnable;
        final long purchaseTimeMs;
        public PendingSubDelivery(String json, Runnable runnable, long purchaseTimeMs) {
            this.json = json; this.runnable = runnable; this.purchaseTimeMs = purchaseTimeMs;
        }
    }

    // Parsed fetchProducts request: products split by query type plus the id -> type entries.
    public static class ParsedFetchRequest {
        /**
         * Echoed in ProductsFetched and ProductsFetchFailed; 0 when the request omitted "gen".
         */
        int gen;
        /**
         * Each non-empty list becomes one queryProductDetailsAsync call, so one request produces
         * one or two queries.
         */
        final List<QueryProductDetailsParams.Product> inappProducts = new ArrayList<>();
        final List<QueryProductDetailsParams.Product> subsProducts = new ArrayList<>();
        /**
         * Merged into productTypeMap only when launchFetchQueries runs, so requests queued while
         * disconnected update the type map only after the connection is up.
         */
        final Map<String, Integer> typeEntries = new HashMap<>();

        /**
         * Only parseFetchRequest creates instances.
         */
        private ParsedFetchRequest() {}
    }

    // Set while this thread is forwarding a log, to avoid a re-entry loop
    // when sendToUnity itself fails and logs.
    private static final ThreadLocal<Boolean> s_isForwarding = ThreadLocal.withInitial(() -> false);

    // --- Logging: [IAP] prefix, forwarded to Unity as NativeLog ---
    // Debug logs are gated by s_debugMode (set from Unity via setDebugMode()).
    // Warnings and errors are always forwarded.

    private static void logd(String msg) {
        // Always written to logcat; forwardLog decides whether it also reaches the receiver.
        Log.d(TAG, "[IAP] " + msg);
        forwardLog("d", msg);
    }

    /**
     * Only the exception message is forwarded; the stack trace goes to logcat alone.
     */
    private static void loge(String msg, Throwable e) {
        Log.e(TAG, "[IAP] " + msg, e);
        forwardLog("e", msg + ": " + (e != null ? e.getMessage() : "null"));
    }

    private static void loge(String msg) {
        Log.e(TAG, "[IAP] " + msg);
        forwardLog("e", msg);
    }

    /**
     * Warnings skip the debug gate in forwardLog and are forwarded whenever a receiver name
     * exists.
     */
    private static void logw(String msg) {
        Log.w(TAG, "[IAP] " + msg);
        forwardLog("w", msg);
    }

    // Accessors for BillingConfigListener (the billing config listener of another version).
    static String getReceiverName(MIDBillingManager m) { return m.receiverName; }
    /**
     * Static pass-throughs so the billing config listener can reach the private logging helpers.
     */
    static void logDebug(String msg) { logd(msg); }
    static void logBillingConfigError(Throwable e) { loge("getBillingConfigAsync callback error", e); }
    /**
     * Goes through the instance runOnUiThread, whose result is discarded here, so the task is
     * skipped silently while shutting down or without an Activity.
     */
    static void forwardToUiThread(MIDBillingManager m, Runnable r) { m.runOnUiThread(r); }

    /**
     * Drops the message when no receiver is known, when it is a debug log with debug mode off, or
     * when this thread is already forwarding; the last case stops sendToUnity failures that log
     * from recursing.
     */
    private static void forwardLog(String level, String msg) {
        if (s_receiverName == null) return;
        // Debug logs gated by Unity-controlled debug mode
        if (("d".equals(level)) && !s_debugMode) return;
        // skip if this thread is already forwarding
        if (Boolean.TRUE.equals(s_isForwarding.get())) return;
        // Set before the send and cleared in finally, so an exception from sendToUnity cannot
        // leave the thread flagged and mute all later forwarding on it.
        s_isForwarding.set(true);
        try {
            MIDBillingBridge.sendToUnity(s_receiverName, "NativeLog", level + ":" + msg);
        } catch (Exception e) {
            // log directly so a failing sendToUnity cannot re-enter forwardLog
            Log.e(TAG, "[IAP] forwardLog error: " + e.getMessage());
        } finally {
            s_isForwarding.set(false);
        }
    }

    // --- Constructor ---

    /**
     * @param activity Host Activity — used for BillingClient creation and launching billing flows.
     * @param receiverName Unity GameObject name for sendMessage callbacks.
     */
    public MIDBillingManager(Activity activity, @Nullable String receiverName) {
        // Construction only stores references; no BillingClient exists until initialize() runs.
        this.activity = activity;
        // A null receiver name falls back to the default GameObject name "MIDPurchaseReceiver".
        this.receiverName = receiverName != null ? receiverName : "MIDPurchaseReceiver";
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Static reference for forwardLog (called from static logging helpers).
        s_receiverName = this.receiverName;
    }

    // --- Initialize ---

    /**
     * Initialize BillingClient and connect to Play Store. The client is created on the UI thread.
     */
    public void initialize() {
        // The flag is set before posting, so a second call returns even if the first call's UI
        // work has not run yet.
        try {
            if (isInitialized) {
                logw("initialize() called more than once, ignoring");
                return;
            }
            isInitialized = true;
            // Must be cleared before runOnUiThread, which refuses to post while isShuttingDown is
            // true; after a shutdown() this is what lets initialize() work again.
            isShuttingDown = false;
            if (!runOnUiThread(() -> initializeBody())) {
                loge("initialize: failed to post to UI thread");
            }
        } catch (Exception e) {
            loge("initialize() error", e);
        }
    }

    /**
     * Pending purchases are enabled for one-time products and prepaid plans; such purchases reach
     * processPurchase in the PENDING state and are reported as PurchaseDeferred.
     */
    private void initializeBody() { // runs on UI thread
        try {
            billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .enablePrepaidPlans()
                        .build()
                )
                .build();

            connectToPlayStore();

        } catch (Exception e) {
            loge("initialize() UI thread error", e);
        }
    }

    /**
     * Three guards keep a single connection attempt: no client or shutting down, a startConnection
     * already in flight, or already connected; isConnecting is cleared only in the setup-finished
     * and disconnected handlers or here on an exception.
     */
    private void connectToPlayStore() {
        try {
            if (billingClient == null || isShuttingDown) return;
            if (isConnecting) {
                logd("connectToPlayStore: skipping, connection already in progress");
                return;
            }
            if (billingClient.isReady()) {
                logd("connectToPlayStore: skipping, already connected");
                return;
            }
            isConnecting = true;
            billingClient.startConnection(this);
        } catch (Exception e) {
            // Cleared before backing off, because a stuck true value would make every later
            // connectToPlayStore skip.
            isConnecting = false;  // reset so reconnect can proceed
            loge("connectToPlayStore() error", e);
            scheduleReconnect();
        }
    }

    /**
     * Stop the manager: flush held subscription deliveries, cancel scheduled work,
     * clear pending queues and end the BillingClient connection on the UI thread.
     */
    public void shutdown() {
        // Order matters: the flags go first so callbacks already queued see the shutdown, then
        // held subscriptions are flushed, then scheduled work and queues are dropped.
        try {
            isShuttingDown = true;
            isInitialized = false;
            isUnityReady = false;
            // Flush all held sub Runnables synchronously BEFORE removing callbacks from mainHandler,
            // so held subscription purchases are not lost.
            synchronized (purchaseDeliveryLock) {
                // Each held subscription is sent directly as PurchaseSucceeded, bypassing the
                // isUnityReady queue, and its Runnable is removed so it cannot fire a second time.
                for (PendingSubDelivery pending : pendingSubDeliveries.values()) {
                    try {
                        mainHandler.removeCallbacks(pending.runnable);
                        MIDBillingBridge.sendToUnity(receiverName, "PurchaseSucceeded", pending.json);
                    } catch (Exception flushErr) {
                        loge("shutdown: flush pending sub delivery error", flushErr);
                    }
                }
                pendingSubDeliveries.clear();
            }
            // Removes every pending Runnable and message on the main looper, including finish
            // retries, reconnects and a scheduled RecoveryComplete.
            mainHandler.removeCallbacksAndMessages(null);
            pendingReconnect = null;  // clear scheduled-reconnect slot (callbacks already removed)
            // clear all pending queues so stale state does not leak into the next session
            synchronized (queuedPurchases) { queuedPurchases.clear(); }
            // Dropped fetch and finish requests get no reply to the game.
            synchronized (pendingFetchRequests) { pendingFetchRequests.clear(); }
            synchronized (pendingFinishRequests) { pendingFinishRequests.clear(); }

            // Uses activity.runOnUiThread directly because the class's runOnUiThread returns false
            // once isShuttingDown is set; without an Activity the teardown runs inline on the
            // calling thread.
            if (activity != null) {
                activity.runOnUiThread(() -> shutdownBody());
            } else {
                billingClient = null;
                productDetailsCache.clear();
                productTypeMap.clear();
                pendingTypeResolutionPurchases.clear();
                synchronized (purchaseDeliveryLock) { pendingSubDeliveries.clear(); }
                pendingPurchaseProductId = "";
                isConnecting = false;
            }
        } catch (Exception e) {
            loge("shutdown() error", e);
        }
    }

    /**
     * The client reference is set to null even when endConnection throws, so a later initialize()
     * builds a fresh client.
     */
    private void shutdownBody() { // runs on UI thread
        try {
            BillingClient client = billingClient;
            if (client != null) {
                try {
                    client.endConnection();
                } catch (Exception e) {
                    loge("billingClient.endConnection() error", e);
                }
                billingClient = null;
            }
            productDetailsCache.clear();
            productTypeMap.clear();
            pendingTypeResolutionPurchases.clear();
            synchronized (purchaseDeliveryLock) { pendingSubDeliveries.clear(); }
            pendingPurchaseProductId = "";
            isConnecting = false;
        } catch (Exception e) {
            loge("shutdown UI thread error", e);
        }
    }

    // --- Flush queued purchases ---

    /**
     * Unity signals it is ready to receive purchases.
     * Purchases queued before this call are delivered, later ones are delivered immediately.
     */
    public void flushQueuedPurchases() {
        // Posting can fail only when shutting down or without an Activity; then the ready flag
        // stays false and purchases keep queuing.
        try {
            if (!runOnUiThread(() -> flushQueuedPurchasesBody())) {
                loge("flushQueuedPurchases: failed to post to UI thread");
            }
        } catch (Exception e) {
            loge("flushQueuedPurchases() outer error", e);
        }
    }

    /**
     * Holding purchaseDeliveryLock for the whole flush stops deliverPurchaseToUnity from sending a
     * new purchase between the flag flip and the flush, so queued purchases reach the game before
     * newer ones.
     */
    private void flushQueuedPurchasesBody() { // runs on UI thread
        try {
            // Lock order: ALWAYS acquire purchaseDeliveryLock FIRST, then queuedPurchases.
            synchronized (purchaseDeliveryLock) {
                java.util.ArrayList<String> copy;
                // The ready flag and the queue swap are published together under the queue lock.
                synchronized (queuedPurchases) {
                    isUnityReady = true;
                    copy = new java.util.ArrayList<>(queuedPurchases);
                    queuedPurchases.clear();
                }
                for (String json : copy) {
                    MIDBillingBridge.sendToUnity(receiverName, "PurchaseSucceeded", json);
                }
            }
        } catch (Exception e) {
            loge("flushQueuedPurchases() error", e);
        }
    }

    // --- Purchase ---

    /**
     * Launch the Google Play purchase flow.
     * productId: Google Play product ID.
     * subscriptionOfferId: optional offer ID for subscriptions. Empty/null = default selection.
     */
    public void purchase(String productId, int requestCode, String subscriptionOfferId) {
        // Every failure comes back as a PurchaseFailed message rather than an exception; code 0 is
        // used for shutdown and posting problems.
        if (isShuttingDown) {
            sendPurchaseFailure(productId, 0, "purchase: shutting down");
            return;
        }
        if (!runOnUiThread(() -> purchaseImpl(productId, requestCode, subscriptionOfferId))) {
            sendPurchaseFailure(productId, 0, "purchase: failed to post to UI thread");
        }
    }

    /**
     * Checks in order: client ready (else code 5), Activity usable (else 1), cached details
     * (launch now), otherwise a known product type to run a one-product on-demand query (else code
     * 2).
     */
    private void purchaseImpl(String productId, int requestCode, String subscriptionOfferId) {
        try {
            if (!isReady("purchase")) {
                sendPurchaseFailure(productId, 5, "BillingClient not ready");
                return;
            }
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                sendPurchaseFailure(productId, 1, "Activity is null, finishing, or destroyed");
                return;
            }

            ProductDetails productDetails = productDetailsCache.get(productId);
            if (productDetails == null) {
                // Not cached yet: query this single product on demand.
                if (billingClient != null && billingClient.isReady()) {
                    logd("purchaseImpl: product " + productId + " not in cache, attempting on-demand fetch");
                    // The type is needed to pick the INAPP or SUBS query; without a fetchProducts
                    // entry the purchase fails instead of guessing.
                    Integer typeOrNull = productTypeMap.get(productId);
                    if (typeOrNull == null) {
                        logw("purchaseImpl: product type unknown for " + productId
                            + " (productTypeMap has " + productTypeMap.size() + " entries)");
                        sendPurchaseFailure(productId, 2, "Store data not loaded yet — please try again in a moment.");
                        return;
                    }
                    int type = typeOrNull;
                    // Type 2 queries as SUBS; 0, 1 and any other value query as INAPP.
                    String productType = (type == 2) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build()
                        ))
                        .build();

                    // The result arrives on a library thread and is moved to the UI thread; this
                    // method returns right away and the flow is launched from
                    // purchaseImplFetchBody.
                    billingClient.queryProductDetailsAsync(params, (result, productDetailsQueryResult) ->
                        runOnUiThread(() -> purchaseImplFetchBody(result, productDetailsQueryResult, productId, requestCode, subscriptionOfferId)));
                    return;
                } else {
                    sendPurchaseFailure(productId, 2, "Product not cached and BillingClient not ready (offline?)");
                    return;
                }
            }

            launchPurchaseFlow(productId, requestCode, productDetails, subscriptionOfferId);

        } catch (Exception e) {
            loge("purchaseImpl() error", e);
            sendPurchaseFailure(productId, 0, "purchase error: " + e.getMessage());
        }
    }

    /**
     * Only the first returned details entry is used and cached under its own product id; an empty
     * list or a non-OK code ends in PurchaseFailed code 2 with the response code in the message.
     */
    private void purchaseImplFetchBody(BillingResult fetchResult, QueryProductDetailsResult result, String productId, int requestCode, String subscriptionOfferId) { // runs on UI thread
        try {
            if (fetchResult.getResponseCode() == BillingResponseCode.OK && result != null) {
                List<ProductDetails> detailsList = result.getProductDetailsList();
                if (detailsList != null && !detailsList.isEmpty()) {
                    ProductDetails details = detailsList.get(0);
                    productDetailsCache.put(details.getProductId(), details);
                    logd("purchaseImpl: on-demand fetch succeeded for " + productId);
                    launchPurchaseFlow(productId, requestCode, details, subscriptionOfferId);
                    return;
                }
            }
            sendPurchaseFailure(productId, 2, "Product not found after on-demand fetch (code="
                    + fetchResult.getResponseCode() + ")");
        } catch (Exception e) {
            loge("purchaseImpl on-demand fetch callback error", e);
            sendPurchaseFailure(productId, 0, "on-demand fetch error: " + e.getMessage());
        }
    }

    /**
     * Only subscriptions have offer details, so one-time products go straight to building the flow
     * with no offer token.
     */
    private void launchPurchaseFlow(String productId, int requestCode, ProductDetails productDetails, String subscriptionOfferId) {
        try {
            BillingFlowParams.ProductDetailsParams.Builder pdp =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails);
            List<ProductDetails.SubscriptionOfferDetails> offers =
                    productDetails.getSubscriptionOfferDetails();
            if (offers != null && !offers.isEmpty()) {
                ProductDetails.SubscriptionOfferDetails selectedOffer = null;
                if (subscriptionOfferId != null && !subscriptionOfferId.isEmpty()) {
                    // The requested offer id is matched case-insensitively; base plans have a null
                    // offer id and never match.
                    for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                        if (subscriptionOfferId.equalsIgnoreCase(offer.getOfferId())) {
                            selectedOffer = offer;
                            break;
                        }
                    }
                    if (selectedOffer == null) {
                        logw("purchase: requested subscriptionOfferId '" + subscriptionOfferId + "' not found for "
                                + productId + ", using default selection");
                    }
                }

                // Default pick, for example: offers [base, "a", "b"] give "a"; [base1, base2] give
                // base2 with a warning; a tagged offer is preferred to any base plan.
                if (selectedOffer == null) {
                    // Default: first tagged offer, else the last base plan, else the first entry.
                    ProductDetails.SubscriptionOfferDetails basePlanOffer = null;
                    int basePlanCount = 0;
                    for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                        if (offer.getOfferId() != null) {
                            if (selectedOffer == null) {
                                selectedOffer = offer;
                            }
                        } else {
                            basePlanCount++;
                            basePlanOffer = offer;
                        }
                    }
                    if (basePlanCount > 1) {
                        logw("purchase: " + productId + " has " + basePlanCount
                                + " base plans — only one is supported. Selection may not match displayed price.");
                    }
                    if (selectedOffer == null) {
                        selectedOffer = basePlanOffer != null ? basePlanOffer : offers.get(0);
                    }
                }

                // With a null token the flow is still launched, only without an offer token.
                String offerToken = selectedOffer.getOfferToken();
                if (offerToken != null) {
                    pdp.setOfferToken(offerToken);
                } else {
                    logw("purchase: offerToken is null for subscription " + productId);
                }
                logd("subOffer req=" + (subscriptionOfferId == null ? "" : subscriptionOfferId) + " got="
                        + (selectedOffer.getOfferId() != null ? selectedOffer.getOfferId() : "base"));
            }

            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(pdp.build()));

            // accountId anchors the player, profileId scopes to the child profile.
            if (pendingPlayerId != null && !pendingPlayerId.isEmpty()) {
                flowBuilder.setObfuscatedAccountId(pendingPlayerId);
                if (pendingProfileId != null && !pendingProfileId.isEmpty()) {
                    flowBuilder.setObfuscatedProfileId(pendingProfileId);
                    logd("purchase: ids accountId=" + pendingPlayerId + " profileId=" + pendingProfileId);
                } else {
                    logd("purchase: ids accountId=" + pendingPlayerId + " profileId=<empty>");
                }
            } else {
                loge("purchase: CONTRACT VIOLATION — pendingPlayerId empty for pid=" + productId
                    + " (PurchaseManager init order broken?). Proceeding without accountId anchor.");
                if (pendingProfileId != null && !pendingProfileId.isEmpty()) {
                    flowBuilder.setObfuscatedProfileId(pendingProfileId);
                }
            }

            // The returned result only covers opening the purchase screen; the purchase outcome
            // arrives later in onPurchasesUpdated.
            BillingResult result = billingClient.launchBillingFlow(activity, flowBuilder.build());
            if (result.getResponseCode() != BillingResponseCode.OK) {
                // The sub-response code is added to the message only when non-zero, and
                // mapBillingError(result) may let it override the main code.
                int subCode = getSubResponseCode(result);
                sendPurchaseFailure(productId, mapBillingError(result),
                        "launchBillingFlow failed: " + result.getResponseCode()
                                + (subCode != 0 ? " sub=" + subCode : "")
                                + " " + result.getDebugMessage());
                // Only ITEM_ALREADY_OWNED triggers the re-query; all other codes return after the
                // failure report.
                maybeRequeryOnAlreadyOwned(result.getResponseCode(), "launchBillingFlow");
                return;
            }
            // Recorded only after a successful launch; onPurchasesUpdatedBody uses it to attribute
            // cancels, errors and empty OK results, and clears it.
            pendingPurchaseProductId = productId;
        } catch (Exception e) {
            loge("launchPurchaseFlow() error", e);
            sendPurchaseFailure(productId, 0, "launchPurchaseFlow error: " + e.getMessage());
        }
    }

    // --- Fetch Products ---

    /**
     * Query Google Play for product details.
     * jsonRequest: {"ids": ["id1", "id2"], "types": [0, 1], "gen": 1}
     */
    public void fetchProducts(String jsonRequest) {
        // Two paths: while disconnected the raw JSON is queued for replay, otherwise it is parsed
        // here and the queries are launched on the UI thread.
        try {
            if (isShuttingDown) {
                logw("fetchProducts: shutting down");
                return;
            }

            // Check-and-queue inside the lock so onBillingSetupFinished cannot drain in between.
            synchronized (pendingFetchRequests) {
                // The client is read once into a local so the null and ready checks test the same
                // instance.
                final BillingClient client = billingClient;
                if (client == null || !client.isReady()) {
                    // With the cap of 10, the 11th request queued while disconnected evicts the
                    // first.
                    if (pendingFetchRequests.size() >= MAX_PENDING_FETCH_REQUESTS) {
                        loge("pendingFetchRequests overflow cap=" + MAX_PENDING_FETCH_REQUESTS
                            + ", dropping oldest");
                        pendingFetchRequests.remove(0);
                    }
                    logd("fetchProducts: BillingClient not ready, queuing for when connected");
                    pendingFetchRequests.add(jsonRequest);
                    return;
                }
            }

            // Parse JSON on caller thread, pass typed ParsedFetchRequest to UI thread
            final ParsedFetchRequest typed = parseFetchRequest(jsonRequest);
            // A parse failure reports gen 0, because gen could not be read from the malformed
            // request.
            if (typed == null) {
                sendFetchFailure("fetchProducts: JSON parse error", 0);
                return;
            }

            // Dispatch to UI thread for the query; gen is echoed back on failure.
            if (!runOnUiThread(() -> fetchProductsBody(typed))) {
                sendFetchFailure("fetchProducts: failed to post to UI thread", typed.gen);
            }

        } catch (Throwable e) {
            loge("fetchProducts() error", e);
            sendFetchFailure("fetchProducts error: " + e.getMessage(), 0);
        }
    }

    /**
     * Called on the UI thread so productTypeMap and the deferred purchase list are only touched
     * there.
     */
    private void fetchProductsBody(ParsedFetchRequest typed) { // runs on UI thread
        launchFetchQueries(typed);
    }

    // --- Receipt Data ---

    /**
     * Register receipt data before purchase.
     * profileId: child profile, playerId: root account.
     */
    public void setCustomReceiptData(@Nullable String profileId, @Nullable String playerId) {
        // Nulls become empty strings, which the launch flows treat as unset; the assignment runs
        // on the UI thread, and its result is not checked, so during shutdown the ids are not
        // stored.
        String pid = profileId != null ? profileId : "";
        String plid = playerId != null ? playerId : "";
        runOnUiThread(() -> {
            pendingProfileId = pid;
            pendingPlayerId = plid;
        });
    }

    /** Enable/disable debug log forwarding. Warnings and errors are always forwarded. */
    public void setDebugMode(boolean enabled) {
        // Static, so the setting applies to log forwarding from every instance.
        s_debugMode = enabled;
        logd("setDebugMode=" + enabled);
    }

    /**
     * Coalesce window (ms) for subscription purchase delivery. A subscription purchase arriving
     * within this window for the same product replaces the held one.
     * Negative values are clamped to 0. 0 = immediate delivery (no coalescing).
     */
    public void setSubCoalesceDelay(int ms) {
        // Example: -5 becomes 0; with 0 processPurchase delivers subscriptions immediately, since
        // coalescing needs a delay above 0, and RecoveryComplete waits only the 250ms margin.
        subCoalesceDelayMs = Math.max(0, ms);
        logd("setSubCoalesceDelay=" + subCoalesceDelayMs + "ms");
    }

    // --- Finish Transaction ---

    /**
     * Consume (consumables) or acknowledge (non-consumables) a purchase.
     * Retries with exponential backoff on transient failures; external calls start at attempt 0.
     */
    public void finishTransaction(String purchaseToken, boolean isConsumable) {
        try {
            // A null or empty token is reported as TransactionFinished with success=false and an
            // empty transactionId.
            if (purchaseToken == null || purchaseToken.isEmpty()) {
                logw("finishTransaction: empty purchase token");
                sendFinishResult(purchaseToken, false);
                return;
            }

            // consumeAsync/acknowledgePurchase are issued from the UI thread.
            if (!runOnUiThread(() -> finishTransactionBody(purchaseToken, isConsumable))) {
                sendFinishResult(purchaseToken, false);
            }

        } catch (Exception e) {
            loge("finishTransaction() error", e);
            sendFinishResult(purchaseToken, false);
        }
    }

    /**
     * Attempt 0 marks a call from outside; finishTransactionInternal queues attempt 0 while
     * disconnected but fails a disconnected retry.
     */
    private void finishTransactionBody(String purchaseToken, boolean isConsumable) { // runs on UI thread
        finishTransactionInternal(purchaseToken, isConsumable, 0);
    }

    /**
     * Internal finishTransaction with retry counter.
     * Runs on the UI thread; retries are posted via mainHandler (main looper).
     */
    private void finishTransactionInternal(final String purchaseToken, final boolean isConsumable, final int attempt) {
        // Returns without a TransactionFinished message, so the game gets no result for a finish
        // cut off by shutdown.
        if (isShuttingDown) {
            logw("finishTransactionInternal: shutting down");
            return;
        }

        if (billingClient == null || !billingClient.isReady()) {
            // Only a first attempt is queued; a retry that finds the client gone reports failure,
            // so a request cannot bounce between the queue and the retry timer.
            if (attempt == 0) {
                // Queue for replay on reconnect instead of failing immediately
                synchronized (pendingFinishRequests) {
                    if (pendingFinishRequests.size() >= MAX_PENDING_FINISH_REQUESTS) {
                        // drop oldest and report it as failed
                        PendingFinish dropped = pendingFinishRequests.remove(0);
                        loge("pendingFinishRequests overflow cap=" + MAX_PENDING_FINISH_REQUESTS
                            + ", dropping tokenLen=" + (dropped.purchaseToken != null ? dropped.purchaseToken.length() : 0));
                        sendFinishResult(dropped.purchaseToken, false);
                    }
                    pendingFinishRequests.add(new PendingFinish(purchaseToken, isConsumable));
                }
                logd("finishTransaction: not ready, queued tokenLen=" + purchaseToken.length());
            } else {
                // Retry failed but still disconnected -- send failure to Unity
                logw("finishTransaction: disconnected during retry attempt=" + attempt);
                sendFinishResult(purchaseToken, false);
            }
            return;
        }

        // Guard so the result is handled only once
        final AtomicBoolean firedOnce = new AtomicBoolean(false);

        // The caller's flag chooses consume or acknowledge; firedOnce is shared with the callback
        // so a repeated callback for the same call is handled once.
        if (isConsumable) {
            ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

            billingClient.consumeAsync(params, (result, consumeOutToken) ->
                finishTransactionInternalUi1(firedOnce, purchaseToken, isConsumable, attempt, result, consumeOutToken));
        } else {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

            billingClient.acknowledgePurchase(params, result ->
                finishTransactionInternalUi0(firedOnce, purchaseToken, isConsumable, attempt, result));
        }
    }

    /**
     * Acknowledge callback: moves to the UI thread, where the compareAndSet lets only the first
     * delivery through to handleFinishResult.
     */
    private void finishTransactionInternalUi0(final AtomicBoolean firedOnce, final String purchaseToken, final boolean isConsumable, final int attempt, final BillingResult result) {
        runOnUiThread(() -> {
            if (!firedOnce.compareAndSet(false, true)) return;
            handleFinishResult(result, purchaseToken, isConsumable, attempt);
        });
    }

    /**
     * Consume callback: same single-fire hop as the acknowledge path; the result is reported under
     * the purchaseToken captured when the call was issued.
     */
    private void finishTransactionInternalUi1(final AtomicBoolean firedOnce, final String purchaseToken, final boolean isConsumable, final int attempt, final BillingResult result, final String consumeOutToken) {
        runOnUiThread(() -> {
            if (!firedOnce.compareAndSet(false, true)) return;
            handleFinishResult(result, purchaseToken, isConsumable, attempt);
        });
    }

    /**
     * Outcome table: OK and ITEM_NOT_OWNED report success; a transient code below the retry limit
     * schedules another attempt; everything else, including a transient code on attempt 3, reports
     * failure.
     */
    private void handleFinishResult(BillingResult result, String purchaseToken, boolean isConsumable, int attempt) { // runs on UI thread
        try {
            int code = result.getResponseCode();
            if (code == BillingResponseCode.OK) {
                logd("finishTransaction OK: tokenLen=" + purchaseToken.length() + " attempt=" + attempt);
                sendFinishResult(purchaseToken, true);
            } else if (code == BillingResponseCode.ITEM_NOT_OWNED) {
                // Nothing left to finish for this token -- reported as a terminal success.
                logw("finishTransaction: code=8 ITEM_NOT_OWNED — treating as terminal success (nothing to finish) FIN_INO tokenLen=" + purchaseToken.length() + " attempt=" + attempt);
                sendFinishResult(purchaseToken, true);
            } else if (attempt < FINISH_MAX_RETRIES && isTransientError(code)) {
                // Transient error -- schedule retry with exponential backoff
                long delayMs = 2000L * (1L << attempt);
                logw("finishTransaction transient error code=" + code + " attempt=" + attempt
                    + " retrying in " + delayMs + "ms");
                // Delay is 2000 * 2^attempt, i.e. 2000ms, 4000ms, 8000ms for attempts 0, 1, 2; the
                // retry runs with attempt + 1, so finding the client disconnected then gives an
                // immediate failure.
                mainHandler.postDelayed(() -> {
                    // Checked again when the retry fires, since shutdown may have started during
                    // the wait.
                    if (!isShuttingDown) {
                        finishTransactionInternal(purchaseToken, isConsumable, attempt + 1);
                    }
                }, delayMs);
            } else {
                // Terminal failure or retries exhausted -- notify Unity
                logw("finishTransaction FAILED: code=" + code
                    + " msg=" + result.getDebugMessage()
                    + " attempt=" + attempt + " tokenLen=" + purchaseToken.length());
                sendFinishResult(purchaseToken, false);
            }
        } catch (Exception e) {
            loge("handleFinishResult exception", e);
            sendFinishResult(purchaseToken, false);
        }
    }

    /**
     * Linear scan over the five transient codes.
     */
    private boolean isTransientError(int responseCode) {
        for (int code : FINISH_RETRY_TRANSIENT) {
            if (code == responseCode) return true;
        }
        return false;
    }

    // --- Restore Transactions ---

    /**
     * Re-query existing purchases from Google Play so they are delivered again,
     * and report RestoreInitiated with "success" + "error".
     */
    public void restoreTransactions() {
        // When the body cannot be posted, RestoreInitiated still goes out with success=false so
        // the game is not left waiting.
        if (!runOnUiThread(() -> restoreTransactionsBody())) {
            try {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", "Failed to post to UI thread");
                MIDBillingBridge.sendToUnity(receiverName, "RestoreInitiated", result.toString());
            } catch (Exception re) {
                loge("restoreTransactions fallback error", re);
            }
        }
    }

    /**
     * success=true only means the owned-purchase query was launched; restored purchases arrive
     * afterwards through processPurchase, followed by RecoveryComplete.
     */
    private void restoreTransactionsBody() { // runs on UI thread
        try {
            if (!isReady("restoreTransactions")) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("success", false);
                    result.put("error", "BillingClient not ready");
                    MIDBillingBridge.sendToUnity(receiverName, "RestoreInitiated", result.toString());
                } catch (Exception re) {
                    loge("restoreTransactions not-ready result error", re);
                }
                return;
            }

            // Existing purchases are re-delivered through queryExistingPurchases; RestoreInitiated
            // is sent once the query has been launched.
            queryExistingPurchases();
            try {
                JSONObject result = new JSONObject();
                result.put("success", true);
                result.put("error", "");
                MIDBillingBridge.sendToUnity(receiverName, "RestoreInitiated", result.toString());
            } catch (Exception re) {
                loge("restoreTransactions result error", re);
            }
        } catch (Exception e) {
            loge("restoreTransactions() error", e);
            try {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", e.getMessage());
                MIDBillingBridge.sendToUnity(receiverName, "RestoreInitiated", result.toString());
            } catch (Exception re) {
                loge("restoreTransactions error result error", re);
            }
        }
    }

    // --- In-App Messages ---

    /**
     * Show Play in-app messages of the transactional category.
     * A subscription status update is forwarded to Unity as SubscriptionStatusUpdated.
     */
    public void showSubscriptionMessages() {
        // The post result is discarded, so during shutdown nothing is shown and nothing is
        // reported.
        runOnUiThread(() -> showSubscriptionMessagesBody());
    }

    private void showSubscriptionMessagesBody() { // runs on UI thread
        try {
            if (!isReady("showSubscriptionMessages")) {
                return;
            }
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                logw("showSubscriptionMessages: activity invalid, skipping");
                return;
            }
            // Checked first so the call is skipped with a debug log where the Play Store does not
            // support in-app messaging.
            BillingResult featureResult = billingClient.isFeatureSupported(
                    BillingClient.FeatureType.IN_APP_MESSAGING);
            if (featureResult.getResponseCode() != BillingResponseCode.OK) {
                logd("showSubscriptionMessages: IN_APP_MESSAGING unsupported code="
                        + featureResult.getResponseCode() + " — skipping");
                return;
            }
            InAppMessageParams params = InAppMessageParams.newBuilder()
                    .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                    .build();
            // The library's result callback is moved to the UI thread; the synchronous return only
            // says whether the request was accepted.
            BillingResult submit = billingClient.showInAppMessages(activity, params,
                    inAppMessageResult -> runOnUiThread(() -> handleInAppMessageResult(inAppMessageResult)));
            if (submit.getResponseCode() != BillingResponseCode.OK) {
                logw("showInAppMessages submit failed: code=" + submit.getResponseCode()
                        + " " + submit.getDebugMessage());
            }
        } catch (java.lang.Throwable e) {
            loge("showSubscriptionMessages() error", e);
        }
    }

    private void handleInAppMessageResult(InAppMessageResult result) { // runs on UI thread
        // Stays -1 if reading the code throws, which sends the result to the unrecognised branch.
        int code = -1;
        try {
            code = result.getResponseCode();
        } catch (Throwable ignored) {}
        try {
            if (code == InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED) {
                logd("showInAppMessages: no action needed");
            } else if (code == InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED) {
                String token = "";
                try {
                    token = result.getPurchaseToken();
                } catch (Throwable ignored) {}
                if (token == null) token = "";
                logd("showInAppMessages: subscription status updated tokenLen=" + token.length());
                // The token is wrapped in double quotes so the payload is a JSON string literal;
                // an unavailable or null token is sent as an empty string.
                MIDBillingBridge.sendToUnity(receiverName, "SubscriptionStatusUpdated", "\"" + token + "\"");
            } else {
                logd("showInAppMessages: unrecognised response code=" + code);
            }
        } catch (Throwable e) {
            loge("showInAppMessages callback error", e);
        }
    }

    // --- Change Subscription (upgrade/downgrade/crossgrade) ---

    /**
     * Replace an active subscription with a new one. Runs on the Activity UI thread.
     */
    public void changeSubscription(String oldProductId,
                                   String oldPurchaseToken,
                                   String productId,
                                   @Nullable String subscriptionOfferId,
                                   int replacementMode) {
        // Validation outside the UI thread: shutdown and an empty old token both fail with code 0
        // before anything is posted.
        if (isShuttingDown) {
            sendPurchaseFailure(productId, 0, "changeSubscription: shutting down");
            return;
        }
        if (oldPurchaseToken == null || oldPurchaseToken.isEmpty()) {
            sendPurchaseFailure(productId, 0, "changeSubscription: empty oldPurchaseToken");
            return;
        }
        if (!runOnUiThread(() -> changeSubscriptionBody(oldProductId, oldPurchaseToken, productId, subscriptionOfferId, replacementMode))) {
            sendPurchaseFailure(productId, 0, "changeSubscription: failed to post to UI thread");
        }
    }

    /**
     * Null old product id and offer id become empty strings before the flow is built.
     */
    private void changeSubscriptionBody(String oldProductId, String oldPurchaseToken, String productId, String subscriptionOfferId, int replacementMode) {
        changeSubscriptionImpl(oldProductId != null ? oldProductId : "", oldPurchaseToken, productId,
                subscriptionOfferId != null ? subscriptionOfferId : "", replacementMode);
    }

    private void changeSubscriptionImpl(String oldProductId,
                                        String oldPurchaseToken,
                                        String newProductId,
                                        String newOfferId,
                                        int replacementMode) {
        try {
            // Same failure codes as purchaseImpl: 5 when not ready, 1 for an unusable Activity.
            if (!isReady("changeSubscription")) {
                sendPurchaseFailure(newProductId, 5,
                        "BillingClient not ready");
                return;
            }
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                sendPurchaseFailure(newProductId, 1,
                        "Activity is null, finishing, or destroyed");
                return;
            }

            // The new product is classified as a subscription.
            productTypeMap.put(newProductId, 2);

            // The type was forced to 2 just before, so the resulting purchase is routed as a
            // subscription in onPurchasesUpdatedBody even if fetchProducts never listed it.
            ProductDetails newDetails = productDetailsCache.get(newProductId);
            if (newDetails != null) {
                launchChangeSubscriptionFlow(oldProductId, oldPurchaseToken, newProductId,
                        newDetails, newOfferId, replacementMode);
                return;
            }

            // New product not in cache — fetch on-demand, same pattern as purchaseImpl.
            logd("changeSubscriptionImpl: " + newProductId
                    + " not in cache, attempting on-demand fetch");
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(newProductId)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build()
                    ))
                    .build();

            // Unlike purchaseImpl, no type lookup is needed because the new product is always
            // queried as SUBS; the callback is moved to the UI thread by
            // changeSubscriptionImplOnUi.
            billingClient.queryProductDetailsAsync(params,
                    (result, productDetailsQueryResult) -> changeSubscriptionImplOnUi(oldProductId, oldPurchaseToken,
                            newProductId, newOfferId, replacementMode, result, productDetailsQueryResult));

        } catch (Exception e) {
            loge("changeSubscriptionImpl() error", e);
            sendPurchaseFailure(newProductId, 0, "changeSubscription error: " + e.getMessage());
        }
    }

    private void changeSubscriptionImplOnUi(String oldProductId, String oldPurchaseToken, String newProductId, String newOfferId, int replacementMode, BillingResult result, QueryProductDetailsResult productDetailsQueryResult) {
        runOnUiThread(() -> changeSubscriptionImplFetchBody(result, productDetailsQueryResult, oldProductId, oldPurchaseToken, newProductId, newOfferId, replacementMode));
    }

    /**
     * On success the first details entry is cached and the change flow launched; otherwise
     * PurchaseFailed code 2 with the query's response code.
     */
    private void changeSubscriptionImplFetchBody(BillingResult fetchResult, QueryProductDetailsResult result, String oldProductId, String oldPurchaseToken, String newProductId, String newOfferId, int replacementMode) {
        try {
            if (fetchResult.getResponseCode() == BillingResponseCode.OK
                    && result != null) {
                List<ProductDetails> detailsList = result.getProductDetailsList();
                if (detailsList != null && !detailsList.isEmpty()) {
                    ProductDetails newDetails = detailsList.get(0);
                    productDetailsCache.put(newDetails.getProductId(), newDetails);
                    launchChangeSubscriptionFlow(oldProductId, oldPurchaseToken,
                            newProductId, newDetails, newOfferId, replacementMode);
                    return;
                }
            }
            sendPurchaseFailure(newProductId, 2,
                    "changeSubscription: product not found after on-demand fetch (code="
                            + fetchResult.getResponseCode() + ")");
        } catch (Exception e) {
            loge("changeSubscriptionImpl on-demand fetch callback error", e);
            sendPurchaseFailure(newProductId, 0, "changeSubscription fetch error: " + e.getMessage());
        }
    }

    /**
     * Unlike launchPurchaseFlow, a product with no subscription offers fails here with code 2,
     * since a replacement needs a target offer.
     */
    private void launchChangeSubscriptionFlow(String oldProductId,
                                              String oldPurchaseToken,
                                              String newProductId,
                                              ProductDetails productDetails,
                                              String subscriptionOfferId,
                                              int replacementMode) {
        try {
            // Pick target offer (requested offer id, else default selection).
            List<ProductDetails.SubscriptionOfferDetails> offers =
                    productDetails.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                sendPurchaseFailure(newProductId, 2,
                        "changeSubscription: new product has no subscription offers");
                return;
            }
            boolean hasOfferId = subscriptionOfferId != null && !subscriptionOfferId.isEmpty();
            ProductDetails.SubscriptionOfferDetails defaultOffer = null;
            if (hasOfferId) {
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    if (subscriptionOfferId.equalsIgnoreCase(offer.getOfferId())) {
                        defaultOffer = offer;
                        break;
                    }
                }
            }

            // Same default rule as launchPurchaseFlow: the first tagged offer, else the last base
            // plan, else the first entry.
            if (defaultOffer == null) {
                // First tagged offer, else the last base plan (null offerId), else the first entry.
                ProductDetails.SubscriptionOfferDetails basePlanOffer = null;
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    if (offer.getOfferId() == null) {
                        basePlanOffer = offer;
                    } else if (defaultOffer == null) {
                        defaultOffer = offer;
                    }
                }
                defaultOffer = defaultOffer != null ? defaultOffer
                        : (basePlanOffer != null ? basePlanOffer : offers.get(0));
            }

            BillingFlowParams.ProductDetailsParams.Builder pdp =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails);
            // For DEFERRED replacement the offer token is omitted; for other modes a non-null
            // token is set.
            String newOfferToken = defaultOffer.getOfferToken();
            // No offer token is set for DEFERRED replacement.
            if (newOfferToken != null
                    && replacementMode != BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED) {
                pdp.setOfferToken(newOfferToken);
            }
            // Also set product-level replacement params where the library supports them.
            try {
                // The replacement mode reaches Play only through these product-level params;
                // catching Throwable covers library builds without this builder, and then only
                // SubscriptionUpdateParams with the old token is sent.
                pdp.setSubscriptionProductReplacementParams(
                        BillingFlowParams.ProductDetailsParams.SubscriptionProductReplacementParams.newBuilder()
                                .setOldProductId(oldProductId)
                                .setReplacementMode(replacementMode)
                                .build());
            } catch (Throwable ignored) {
                logw("changeSubscription: product-level replacement params unavailable, relying on SubscriptionUpdateParams");
            }

            // The old purchase token identifies the subscription being replaced.
            BillingFlowParams.SubscriptionUpdateParams updateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldPurchaseToken)
                            .build();

            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(pdp.build()))
                    .setSubscriptionUpdateParams(updateParams);

            // accountId anchors the player, profileId scopes to the child profile.
            if (pendingPlayerId != null && !pendingPlayerId.isEmpty()) {
                // Same account and profile rule as launchPurchaseFlow.
                flowBuilder.setObfuscatedAccountId(pendingPlayerId);
                if (pendingProfileId != null && !pendingProfileId.isEmpty()) {
                    flowBuilder.setObfuscatedProfileId(pendingProfileId);
                }
            } else {
                loge("changeSubscription: CONTRACT VIOLATION — pendingPlayerId empty for pid=" + newProductId
                    + " (PurchaseManager init order broken?). Proceeding without accountId anchor.");
                if (pendingProfileId != null && !pendingProfileId.isEmpty()) {
                    flowBuilder.setObfuscatedProfileId(pendingProfileId);
                }
            }

            logd("changeSubscription: oldPid=" + oldProductId + " newPid=" + newProductId
                    + " replMode=" + replacementMode
                    + " offer=" + (defaultOffer.getOfferId() != null ? defaultOffer.getOfferId() : "base"));

            BillingFlowParams flowParams = flowBuilder.build();
            // As with purchases, only the launch is reported here; the change result arrives
            // through onPurchasesUpdated.
            BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
            if (result.getResponseCode() != BillingResponseCode.OK) {
                int subCode = getSubResponseCode(result);
                sendPurchaseFailure(newProductId, mapBillingError(result),
                        "changeSubscription launchBillingFlow failed: " + result.getResponseCode()
                                + (subCode != 0 ? " sub=" + subCode : "")
                                + " " + result.getDebugMessage());
                // ITEM_ALREADY_OWNED: re-query purchases to recover the owned item.
                maybeRequeryOnAlreadyOwned(result.getResponseCode(), "changeSubscription");
            } else {
                // Attribute later onPurchasesUpdated errors to the new product.
                pendingPurchaseProductId = newProductId;
            }
        } catch (Exception e) {
            loge("launchChangeSubscriptionFlow() error", e);
            sendPurchaseFailure(newProductId, 0, "launchChangeSubscriptionFlow error: " + e.getMessage());
        }
    }

    // --- Private helpers ---

    private boolean isReady(String operation) {
        // Logs a warning naming the operation and returns false while shutting down or when the
        // client is missing or not connected.
        if (isShuttingDown) { logw(operation + ": shutting down"); return false; }
        if (billingClient == null || !billingClient.isReady()) { logw(operation + ": BillingClient not ready"); return false; }
        return true;
    }

    /**
     * A sub-response code of 1 or 2 overrides the main mapping: for example USER_CANCELED with sub
     * 0 maps to 1, while any code with sub 1 maps to 4.
     */
    private int mapBillingError(BillingResult result) {
        int mapped = mapBillingError(result.getResponseCode());
        int subCode = getSubResponseCode(result);
        if (subCode == 1) return 4;  // payment declined (insufficient funds)
        if (subCode == 2) return 3;  // user ineligible
        return mapped;
    }

    /**
     * Maps Play codes to the game's error numbers: timeouts, disconnects, unavailable service and
     * network errors to 5; unsupported features and billing to 3; cancel 1; item unavailable 2;
     * already owned 6; anything else 0.
     */
    private int mapBillingError(int code) {
        switch (code) {
            case BillingResponseCode.SERVICE_TIMEOUT:       return 5;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED: return 3;
            case BillingResponseCode.SERVICE_DISCONNECTED:  return 5;
            case BillingResponseCode.USER_CANCELED:         return 1;
            case BillingResponseCode.SERVICE_UNAVAILABLE:   return 5;
            case BillingResponseCode.BILLING_UNAVAILABLE:   return 3;
            case BillingResponseCode.ITEM_UNAVAILABLE:      return 2;
            case BillingResponseCode.ITEM_ALREADY_OWNED:    return 6;
            case BillingResponseCode.NETWORK_ERROR:         return 5;
            // ITEM_NOT_OWNED (8) and other codes map to unknown
            default:                                        return 0;
        }
    }

    /**
     * When Play reports ITEM_ALREADY_OWNED (7), re-query existing purchases so the owned item
     * is delivered again through the normal flow. Rate-limited by ALREADY_OWNED_REQUERY_COOLDOWN_MS.
     */
    private void maybeRequeryOnAlreadyOwned(int code, String context) {
        // Uses elapsedRealtime, which does not jump with wall-clock changes; example: a code 7 at
        // 10000ms re-queries, one at 12000ms is skipped, one at 15000ms re-queries again.
        try {
            if (code != BillingResponseCode.ITEM_ALREADY_OWNED) return;
            long now = SystemClock.elapsedRealtime();
            if (now - lastAlreadyOwnedRequeryMs < ALREADY_OWNED_REQUERY_COOLDOWN_MS) {
                logd("alreadyOwned re-query skipped (cooldown) ctx=" + context);
                return;
            }
            lastAlreadyOwnedRequeryMs = now;
            logw("ITEM_ALREADY_OWNED — re-querying purchases to recover the owned item ALO_RQ ctx=" + context);
            queryExistingPurchases();
        } catch (Exception e) {
            loge("maybeRequeryOnAlreadyOwned error", e);
        }
    }

    /**
     * Parses a fetch request into (id, type) products: type 2 goes to the SUBS query,
     * everything else to the INAPP query.
     */
    private ParsedFetchRequest parseFetchRequest(String jsonRequest) {
        // "ids" is required (a missing one throws and returns null), "types" is optional; with no
        // types every product defaults to type 0 and is queried as INAPP.
        try {
            JSONObject json = new JSONObject(jsonRequest);
            JSONArray ids = json.getJSONArray("ids");
            JSONArray typesArr = json.optJSONArray("types");

            ParsedFetchRequest parsed = new ParsedFetchRequest();
            // Generation token echoed back to Unity; 0 when omitted.
            parsed.gen = json.optInt("gen", 0);

            // "types" and "ids" must be length-parallel.
            if (typesArr != null && typesArr.length() != ids.length()) {
                logw("parseFetchRequest: types.length (" + typesArr.length()
                    + ") != ids.length (" + ids.length() + "), rejecting");
                return null;
            }

            // A duplicated id is added to the query list twice, and its later type overwrites the
            // earlier one in typeEntries.
            for (int i = 0; i < ids.length(); i++) {
                String productId = ids.getString(i);
                int type = 0;
                if (typesArr != null && i < typesArr.length()) {
                    type = typesArr.getInt(i);
                }
                parsed.typeEntries.put(productId, type);

                if (type == 2) {
                    parsed.subsProducts.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    );
                } else {
                    // type 0 (CONSUMABLE) and 1 (NON_CONSUMABLE) both map to INAPP;
                    // consumability is handled at finishTransaction time.
                    parsed.inappProducts.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    );
                }
            }
            return parsed;
        } catch (Throwable e) {
            loge("parseFetchRequest() error", e);
            return null;
        }
    }

    /**
     * Merges the request's types first, then releases deferred purchases whose type is now known,
     * then fires one INAPP and/or one SUBS query whose callbacks meet in handleFetchQueryResult.
     */
    private void launchFetchQueries(ParsedFetchRequest parsed) {
        try {
            if (isShuttingDown) return;

            // Commit new classification FIRST (so processPurchase below sees fresh types).
            productTypeMap.putAll(parsed.typeEntries);

            // Deliver any purchase whose type was deferred because productTypeMap had no entry yet.
            if (!pendingTypeResolutionPurchases.isEmpty()) {
                logd("launchFetchQueries: checking " + pendingTypeResolutionPurchases.size()
                    + " deferred type-resolution purchases");
                // The iterator allows removing resolved purchases during the scan; purchases still
                // unknown stay for a later fetch.
                Iterator<Purchase> it = pendingTypeResolutionPurchases.iterator();
                while (it.hasNext()) {
                    Purchase p = it.next();
                    String pid = extractProductIdFromPurchase(p);
                    Integer type = productTypeMap.get(pid);
                    if (type != null) {
                        // Purchases released here skip the subscription de-duplication in
                        // onPurchasesUpdatedBody, though subscription coalescing in
                        // processPurchase still applies.
                        processPurchase(p, type);
                        it.remove();
                    }
                }
                if (!pendingTypeResolutionPurchases.isEmpty()) {
                    logd("launchFetchQueries: " + pendingTypeResolutionPurchases.size()
                        + " purchases still pending type resolution (awaiting subsequent fetch chunks)");
                }
            }

            // At most 2 queries (INAPP + SUBS), each carrying its own type.
            int queriesToFire = 0;
            if (!parsed.inappProducts.isEmpty()) queriesToFire++;
            if (!parsed.subsProducts.isEmpty()) queriesToFire++;
            logd("fetchProducts: launching " + parsed.inappProducts.size() + " INAPP + "
                + parsed.subsProducts.size() + " SUBS products in " + queriesToFire + " queries");

            // A request with no ids still answers with an empty ProductsFetched carrying the gen,
            // without a hadErrors field.
            if (queriesToFire == 0) {
                logd("fetchProducts: no products to query, sending empty result");
                MIDBillingBridge.sendToUnity(receiverName, "ProductsFetched", "{\"items\":[],\"gen\":" + parsed.gen + "}");
                return;
            }

            final BillingClient client = billingClient;
            if (client == null || !client.isReady()) {
                logw("launchFetchQueries: BillingClient not ready, sending failure");
                sendFetchFailure("BillingClient not ready during fetch", parsed.gen);
                return;
            }

            // Shared by both query callbacks: collected details, a countdown of outstanding
            // queries, an error flag and a once-only send guard.
            final List<ProductDetails> allDetails = new ArrayList<>();
            // Starts at 1 or 2; the callback that brings it to zero sends the combined result.
            final AtomicInteger remaining = new AtomicInteger(queriesToFire);
            final AtomicBoolean hadError = new AtomicBoolean(false);
            final AtomicBoolean firedCallback = new AtomicBoolean(false);
            final int staleGen = parsed.gen;  // echoed back to Unity

            if (!parsed.inappProducts.isEmpty()) {
                QueryProductDetailsParams inappParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(parsed.inappProducts)
                    .build();
                logd("fetchProducts: calling queryProductDetailsAsync for "
                    + parsed.inappProducts.size() + " INAPP products");
                client.queryProductDetailsAsync(inappParams, (result, productDetailsQueryResult) ->
                    runOnUiThread(() -> handleFetchQueryResult(result, productDetailsQueryResult, allDetails,
                        remaining, hadError, firedCallback, staleGen, "INAPP")));
            }

            if (!parsed.subsProducts.isEmpty()) {
                QueryProductDetailsParams subsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(parsed.subsProducts)
                    .build();
                logd("fetchProducts: calling queryProductDetailsAsync for "
                    + parsed.subsProducts.size() + " SUBS products");
                client.queryProductDetailsAsync(subsParams, (result, productDetailsQueryResult) ->
                    runOnUiThread(() -> handleFetchQueryResult(result, productDetailsQueryResult, allDetails,
                        remaining, hadError, firedCallback, staleGen, "SUBS")));
            }
        } catch (Throwable e) {
            loge("launchFetchQueries() error", e);
            sendFetchFailure("fetchProducts error: " + e.getMessage(), parsed.gen);
        }
    }

    /**
     * Per-query callback: caches and collects details on OK, sets hadError otherwise, then counts
     * down; the catch also counts down so a thrown error still lets the last callback send.
     */
    private void handleFetchQueryResult(BillingResult result, QueryProductDetailsResult productDetailsQueryResult, List<ProductDetails> allDetails, AtomicInteger remaining, AtomicBoolean hadError, AtomicBoolean firedCallback, int staleGen, String listName) {
        try { // runs on UI thread
        logd("handleFetchQueryResult " + listName + " callback received code=" + result.getResponseCode());
        if (isShuttingDown) {
            logw("handleFetchQueryResult " + listName + ": shutting down, ignoring");
            // While shutting down the count drops but nothing is sent, since Unity-bound messages
            // stop at shutdown.
            remaining.decrementAndGet();
            return;
        }

        if (result.getResponseCode() != BillingResponseCode.OK) {
            logw("queryProductDetailsAsync " + listName + " failed: " + result.getResponseCode() + " " + result.getDebugMessage());
            hadError.set(true);
        } else {
            List<ProductDetails> detailsList = productDetailsQueryResult != null
                ? productDetailsQueryResult.getProductDetailsList() : null;
            if (detailsList == null) {
                detailsList = new ArrayList<>();
            }
            logd("handleFetchQueryResult " + listName + ": got " + detailsList.size() + " products");

            // Log products Play could not return details for.
            try {
                // Unfetched products are only logged as id=status pairs; a failure here is
                // swallowed so the found details are still collected.
                List<UnfetchedProduct> unfetched =
                        productDetailsQueryResult != null
                                ? productDetailsQueryResult.getUnfetchedProductList() : null;
                if (unfetched != null && !unfetched.isEmpty()) {
                    StringBuilder sb = new StringBuilder(unfetched.size() * 24);
                    for (UnfetchedProduct u : unfetched) {
                        String pid; int status;
                        try { pid = u.getProductId(); } catch (Throwable t) { pid = "?"; }
                        try { status = u.getStatusCode(); } catch (Throwable t) { status = -1; }
                        if (sb.length() > 0) sb.append(',');
                        sb.append(pid).append('=').append(status);
                    }
                    logw("queryProductDetailsAsync " + listName + ": unfetched n=" + unfetched.size()
                            + " [" + sb + "]");
                }
            } catch (Throwable ignored) {
                // log-only path must not abort delivery
            }

            // Cached and collected under the list lock, matching the snapshot taken in
            // sendFetchResultsToUnity.
            synchronized (allDetails) {
                for (ProductDetails details : detailsList) {
                    productDetailsCache.put(details.getProductId(), details);
                    allDetails.add(details);
                }
            }
        }

        // Check if all queries complete
        if (remaining.decrementAndGet() <= 0) {
            // The compareAndSet allows a single send even if the countdown is seen at or below
            // zero more than once.
            if (firedCallback.compareAndSet(false, true)) {
                sendFetchResultsToUnity(allDetails, hadError.get(), staleGen);
            }
        }
        } catch (Throwable e) {
            // An exception counts as a failed query, so the combined result is sent with hadErrors
            // true.
            loge("handleFetchQueryResult " + listName + " error", e);
            if (remaining.decrementAndGet() <= 0) {
                if (firedCallback.compareAndSet(false, true)) {
                    sendFetchResultsToUnity(allDetails, true, staleGen);
                }
            }
        }
    }

    /**
     * Reports ProductsFetchFailed only when nothing came back and some query failed; a partial
     * result goes out as ProductsFetched with hadErrors true, and an empty result without errors
     * as an empty ProductsFetched.
     */
    private void sendFetchResultsToUnity(List<ProductDetails> allDetails, boolean hadError, int staleGen) {
        try {
            // Snapshot to avoid ConcurrentModificationException if another callback mutates the list
            List<ProductDetails> snapshot;
            synchronized (allDetails) {
                snapshot = new ArrayList<>(allDetails);
            }
            logd("sendFetchResultsToUnity: " + snapshot.size() + " products, anyFailed=" + hadError);
            if (snapshot.isEmpty() && hadError) {
                logw("sendFetchResultsToUnity: all queries failed, sending ProductsFetchFailed");
                sendFetchFailure("All product queries failed", staleGen);
                return;
            }

            JSONArray items = new JSONArray();
            for (ProductDetails details : snapshot) {
                JSONObject item = new JSONObject();
                item.put("ProductId", details.getProductId());
                item.put("LocalizedTitle", details.getName());
                item.put("LocalizedDescription", details.getDescription());

                String priceStr = "";
                String currencyCode = "";
                long priceMicros = 0L;
                boolean isPreorder = false;
                long preorderReleaseTimeMs = 0L;
                int installmentCommitmentCount = 0;
                int installmentSubsequentCommitmentCount = 0;

                ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails =
                    details.getOneTimePurchaseOfferDetails();
                // One-time products take price, currency and micros from the one-time offer, plus
                // preorder data when present.
                if (oneTimeDetails != null) {
                    priceStr = oneTimeDetails.getFormattedPrice();
                    currencyCode = oneTimeDetails.getPriceCurrencyCode();
                    priceMicros = oneTimeDetails.getPriceAmountMicros();
                    // Pre-order metadata: present PreorderDetails marks the product as a pre-order.
                    try {
                        ProductDetails.OneTimePurchaseOfferDetails.PreorderDetails preorder =
                            oneTimeDetails.getPreorderDetails();
                        if (preorder != null) {
                            isPreorder = true;
                            preorderReleaseTimeMs = preorder.getPreorderReleaseTimeMillis();
                        }
                    } catch (Throwable ignoredPreorder) {
                        // Preorder data unavailable - keep defaults.
                    }
                } else {
                    // Subscription: use the last pricing phase (recurring price)
                    List<ProductDetails.SubscriptionOfferDetails> offers =
                        details.getSubscriptionOfferDetails();
                    if (offers != null && !offers.isEmpty()) {
                        // Display pricing uses offers.get(0); warn when several base plans exist.
                        int basePlanCount = 0;
                        for (ProductDetails.SubscriptionOfferDetails candidate : offers) {
                            if (candidate.getOfferId() == null) basePlanCount++;
                        }
                        if (basePlanCount > 1) {
                            logw("sendFetchResults: " + details.getProductId()
                                + " has " + basePlanCount
                                + " base plans — display pricing uses offers.get(0), may be incorrect");
                        }
                        // Subscriptions show the first offer's last pricing phase; for phases
                        // [trial, intro, recurring] the recurring phase's price is used.
                        ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
                        ProductDetails.PricingPhases phases = offer.getPricingPhases();
                        List<ProductDetails.PricingPhase> phaseList = phases != null
                            ? phases.getPricingPhaseList() : Collections.emptyList();
                        if (phaseList != null && !phaseList.isEmpty()) {
                            ProductDetails.PricingPhase recurringPhase =
                                phaseList.get(phaseList.size() - 1);
                            priceStr = recurringPhase.getFormattedPrice();
                            currencyCode = recurringPhase.getPriceCurrencyCode();
                            priceMicros = recurringPhase.getPriceAmountMicros();
                        }
                        // Installment plan metadata, raw counts only.
                        try {
                            // Installment counts are read one by one, so a failure on one leaves
                            // that count at 0 without losing the other.
                            ProductDetails.InstallmentPlanDetails installment =
                                offer.getInstallmentPlanDetails();
                            if (installment != null) {
                                try {
                                    installmentCommitmentCount =
                                        installment.getInstallmentPlanCommitmentPaymentsCount();
                                } catch (Throwable ignoredCount) {
                                    installmentCommitmentCount = 0;
                                }
                                try {
                                    installmentSubsequentCommitmentCount =
                                        installment.getSubsequentInstallmentPlanCommitmentPaymentsCount();
                                } catch (Throwable ignoredCount) {
                                    installmentSubsequentCommitmentCount = 0;
                                }
                            }
                        } catch (Throwable ignoredInstallment) {
                            // Installment data unavailable -- leave 0.
                        }
                    }
                }

                item.put("LocalizedPriceString", priceStr);
                item.put("IsoCurrencyCode", currencyCode);
                // Micros divided by one million, e.g. 1990000 micros becomes 1.99.
                item.put("LocalizedPrice", priceMicros / 1_000_000.0);

                // ProductType from lookup -- fallback NON_CONSUMABLE
                Integer type = productTypeMap.get(details.getProductId());
                // Products missing from the type map are reported as type 1.
                item.put("ProductType", type != null ? type : 1);  // default NON_CONSUMABLE

                // Every returned product is marked purchasable; products Play did not return are
                // simply absent.
                item.put("AvailableToPurchase", true);
                item.put("IsPreorder", isPreorder);
                item.put("PreorderReleaseTimeMs", preorderReleaseTimeMs);
                item.put("InstallmentCommitmentPaymentsCount", installmentCommitmentCount);
                item.put("InstallmentSubsequentCommitmentPaymentsCount", installmentSubsequentCommitmentCount);

                items.put(item);
            }

            JSONObject envelope = new JSONObject();
            envelope.put("items", items);
            envelope.put("hadErrors", hadError);
            // echo gen back so Unity can match the result to its request
            envelope.put("gen", staleGen);
            logd("sendFetchResultsToUnity: sending ProductsFetched with " + items.length() + " items, hadErrors=" + hadError);
            MIDBillingBridge.sendToUnity(receiverName, "ProductsFetched", envelope.toString());
        } catch (Throwable e) {
            loge("sendFetchResultsToUnity() error", e);
            sendFetchFailure("sendFetchResults error: " + e.getMessage(), staleGen);
        }
    }

    /**
     * INAPP purchases of known type are processed and unknown ones deferred; the SUBS query is
     * started after the try block, so it runs even when this result failed or threw.
     */
    private void handleInappPurchasesResultBody(BillingResult result, List purchases) { // runs on UI thread
        try {
            logd("queryExistingPurchases INAPP: code=" + result.getResponseCode()
                + " count=" + (purchases != null ? purchases.size() : 0));
            if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    String pid = extractProductIdFromPurchase(purchase);
                    Integer productType = productTypeMap.get(pid);
                    if (productType != null) {
                        processPurchase(purchase, productType);
                        continue;
                    }
                    if (pendingTypeResolutionPurchases.size() >= MAX_PENDING_TYPE_RESOLUTION) {
                        loge("pendingTypeResolution overflow cap=" + MAX_PENDING_TYPE_RESOLUTION
                            + ", dropping pid=" + extractProductIdFromPurchase(pendingTypeResolutionPurchases.get(0)));
                        pendingTypeResolutionPurchases.remove(0);
                    }
                    pendingTypeResolutionPurchases.add(purchase);
                    logd("queryExistingPurchases: deferring INAPP pid=" + pid
                        + " (type unknown, waiting for fetchProducts)");
                }
            }
        } catch (Exception e) {
            loge("queryPurchasesAsync INAPP callback error", e);
        }
        // SUBS query follows the INAPP result
        queryExistingSubscriptions();
    }

    /**
     * Every subscription is processed as type 2 without a type-map check or the per-product
     * de-duplication of onPurchasesUpdatedBody; coalescing in processPurchase keeps the newest per
     * product.
     */
    private void handleSubsPurchasesResultBody(BillingResult result, List purchases) { // runs on UI thread
        boolean responseOk = result.getResponseCode() == BillingResponseCode.OK;
        try {
            logd("queryExistingSubscriptions SUBS: code=" + result.getResponseCode()
                + " count=" + (purchases != null ? purchases.size() : 0));
            if (responseOk && purchases != null) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    processPurchase(purchase, 2);  // SUBSCRIPTION
                }
            }
        } catch (Exception e) {
            loge("queryPurchasesAsync SUBS callback error", e);
        }

        // Send RecoveryComplete after the sub coalesce delay plus a margin, so held
        // subscription purchases have been delivered first.
        final boolean responseOkFinal = responseOk;
        // Example: with the default 1000ms delay RecoveryComplete is sent after 1250ms, once held
        // subscriptions have been delivered; its success reflects only the SUBS query's response
        // code.
        long recoveryDelayMs = Math.max(0L, subCoalesceDelayMs) + RECOVERY_COMPLETE_MARGIN_MS;
        mainHandler.postDelayed(() -> sendRecoveryCompleteBody(responseOkFinal, recoveryDelayMs), recoveryDelayMs);
    }

    private void sendRecoveryCompleteBody(boolean ok, long delayMs) {
        // Skipped when shutdown started during the wait; the callback removal in shutdown() also
        // cancels it.
        if (isShuttingDown) return;
        try {
            JSONObject rc = new JSONObject();
            rc.put("success", ok);
            rc.put("error", "");
            MIDBillingBridge.sendToUnity(receiverName, "RecoveryComplete", rc.toString());
            logd("RecoveryComplete sent ok=" + ok + " delay=" + delayMs + "ms");
        } catch (Exception e) {
            loge("RecoveryComplete emit error", e);
        }
    }

    // --- Result helpers ---

    private void sendPurchaseFailure(String pid, int error, String message) {
        // Payload: productId (empty for null), the mapped error number, and the message or
        // "Unknown error".
        try {
            JSONObject json = new JSONObject();
            json.put("productId", pid != null ? pid : "");
            json.put("error", error);
            json.put("message", message != null ? message : "Unknown error");
            MIDBillingBridge.sendToUnity(receiverName, "PurchaseFailed", json.toString());
        } catch (Exception e) {
            loge("sendPurchaseFailure error", e);
        }
    }

    private void sendFinishResult(String purchaseToken, boolean success) {
        try {
            JSONObject json = new JSONObject();
            // transactionId carries the purchase token that was finished, not the order id.
            json.put("transactionId", purchaseToken != null ? purchaseToken : "");
            json.put("success", success);
            MIDBillingBridge.sendToUnity(receiverName, "TransactionFinished", json.toString());
        } catch (Exception e) {
            loge("sendFinishResult error", e);
        }
    }

    private void sendFetchFailure(String message, int gen) {
        // Structured JSON with gen echo so Unity can match the failure to its request.
        try {
            JSONObject json = new JSONObject();
            json.put("error", message);
            json.put("gen", gen);
            MIDBillingBridge.sendToUnity(receiverName, "ProductsFetchFailed", json.toString());
        } catch (Exception e) {
            MIDBillingBridge.sendToUnity(receiverName, "ProductsFetchFailed", message);
        }
    }

    // --- PurchasesUpdatedListener ---

    /**
     * Billing callbacks are handed to the UI thread and guarded by isShuttingDown and try/catch.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // Moves the library callback onto the UI thread; during shutdown runOnUiThread refuses and
        // the update is dropped.
        runOnUiThread(() -> onPurchasesUpdatedBody(result, purchases));
    }

    /**
     * Branches: OK with purchases (deliver), OK with none (deferred or ignore), USER_CANCELED
     * (code 1), any other code (mapped failure plus an already-owned re-query).
     */
    private void onPurchasesUpdatedBody(BillingResult result, List purchases) { // runs on UI thread
        try {
            if (isShuttingDown) return;

            int code = result.getResponseCode();
            logd("onPurchasesUpdated: code=" + code + " purchases=" + (purchases != null ? purchases.size() : "null"));

            if (code == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                // Sub dedup: several purchases may share a subscription pid; only the one with the
                // latest purchaseTime is processed. Non-sub purchases are processed individually.
                HashMap<String, Purchase> latestSubByPid = null;
                // Set when a purchase matches the in-flight product, so the in-flight id is
                // cleared only after the whole batch is handled.
                boolean cleared = false;
                for (Purchase purchase : (List<Purchase>) purchases) {
                    String pid = extractProductIdFromPurchase(purchase);
                    Integer productType = productTypeMap.get(pid);

                    // Clear pending purchase product ID if this matches the in-flight purchase
                    if (!pendingPurchaseProductId.isEmpty() && pid.equals(pendingPurchaseProductId)) {
                        cleared = true;
                    }

                    // Subscriptions are held back until the loop ends so only one purchase per
                    // product goes to processPurchase.
                    if (productType != null && productType == 2) {
                        // Sub — collect candidates; latest purchaseTime wins
                        if (latestSubByPid == null) latestSubByPid = new HashMap<>();
                        Purchase prior = latestSubByPid.get(pid);
                        // Uses >=, so on equal purchase times the later one in the list replaces
                        // the earlier.
                        if (prior == null || purchase.getPurchaseTime() >= prior.getPurchaseTime()) {
                            latestSubByPid.put(pid, purchase);
                            if (prior != null) {
                                logw("onPurchasesUpdated: sub dedup pid=" + pid
                                    + " dropping orderId=" + prior.getOrderId()
                                    + " (time=" + prior.getPurchaseTime() + ")"
                                    + " keeping orderId=" + purchase.getOrderId()
                                    + " (time=" + purchase.getPurchaseTime() + ")");
                            }
                        } else {
                            logw("onPurchasesUpdated: sub dedup pid=" + pid
                                + " dropping older orderId=" + purchase.getOrderId()
                                + " (time=" + purchase.getPurchaseTime() + ")"
                                + " keeping orderId=" + prior.getOrderId()
                                + " (time=" + prior.getPurchaseTime() + ")");
                        }
                    } else if (productType != null) {
                        // Consumable / NON_CONSUMABLE
                        processPurchase(purchase, productType);
                    } else {
                        // Type unknown — defer until fetchProducts populates productTypeMap (bounded queue).
                        if (pendingTypeResolutionPurchases.size() >= MAX_PENDING_TYPE_RESOLUTION) {
                            loge("pendingTypeResolution overflow cap=" + MAX_PENDING_TYPE_RESOLUTION
                                + ", dropping pid=" + extractProductIdFromPurchase(pendingTypeResolutionPurchases.get(0)));
                            pendingTypeResolutionPurchases.remove(0);
                        }
                        pendingTypeResolutionPurchases.add(purchase);
                        logd("onPurchasesUpdated: deferring pid=" + pid + " (type unknown, waiting for fetchProducts)");
                    }
                }
                // Process the deduped sub once per product
                if (latestSubByPid != null) {
                    for (Purchase p : latestSubByPid.values()) {
                        processPurchase(p, 2);
                    }
                }
                if (cleared) pendingPurchaseProductId = "";
            } else if (code == BillingResponseCode.OK) {
                // OK with no purchases: with a purchase in flight it is reported as deferred,
                // otherwise it is ignored.
                if (!pendingPurchaseProductId.isEmpty()) {
                    logd("onPurchasesUpdated: OK with no purchases — treating as deferred result for in-flight pid=" + pendingPurchaseProductId);
                    try {
                        JSONObject deferred = new JSONObject();
                        deferred.put("productId", pendingPurchaseProductId);
                        deferred.put("transactionId", "");
                        synchronized (purchaseDeliveryLock) {
                            MIDBillingBridge.sendToUnity(receiverName, "PurchaseDeferred", deferred.toString());
                        }
                    } catch (Exception pe) {
                        loge("onPurchasesUpdated OK-empty deferred emit error", pe);
                    }
                    pendingPurchaseProductId = "";
                } else {
                    logd("onPurchasesUpdated: OK with no purchases and no in-flight flow — ignoring");
                }
            } else if (code == BillingResponseCode.USER_CANCELED) {
                // The product id comes from the first purchase when present, otherwise from the
                // in-flight flow.
                String pid = extractProductId(purchases);
                if (pid.isEmpty()) pid = pendingPurchaseProductId;
                sendPurchaseFailure(pid, 1, "User cancelled");  // 1 = cancelled
                pendingPurchaseProductId = "";
            } else {
                // purchases is often null on error — fall back to pendingPurchaseProductId for attribution
                String pid = extractProductId(purchases);
                // purchases may be null on errors, so the in-flight product id is used when none
                // can be read.
                if (pid.isEmpty()) pid = pendingPurchaseProductId;
                int sub = getSubResponseCode(result);
                sendPurchaseFailure(pid, mapBillingError(result), "Purchase update error: " + code
                        + (sub != 0 ? " sub=" + sub : "") + " " + result.getDebugMessage());
                maybeRequeryOnAlreadyOwned(code, "onPurchasesUpdated");
                // Cleared after any error so a later unrelated callback is not attributed to this
                // flow.
                pendingPurchaseProductId = "";
            }
        } catch (Exception e) {
            loge("onPurchasesUpdated() error", e);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        // Moves the setup callback to the UI thread so the connection flags and queues are touched
        // only there.
        runOnUiThread(() -> onBillingSetupFinishedBody(result));
    }

    private void onBillingSetupFinishedBody(BillingResult result) { // runs on UI thread
        try {
            // Cleared first, so even when shutting down a later connect attempt is not blocked by
            // a stale flag.
            isConnecting = false;  // clear BEFORE shutdown check -- prevent stuck flag blocking future connects
            if (isShuttingDown) return;

            if (result.getResponseCode() == BillingResponseCode.OK) {
                logd("BillingClient connected");
                // Reset reconnection state on success
                reconnectAttempts = 0;
                // A success also ends the dormant state, so disconnects after this schedule
                // reconnects again.
                isDormant = false;

                // Check for existing purchases
                queryExistingPurchases();

                // Sends the billing country on each successful connection.
                queryBillingCountry();

                // Replay fetchProducts calls queued while BillingClient was disconnected.
                // Drain-and-clear under the same lock fetchProducts uses for check-and-add.
                List<String> queued;
                // The drain happens under the same lock fetchProducts uses for check-and-queue, so
                // a request is either queued or launched directly, never lost between.
                synchronized (pendingFetchRequests) {
                    queued = new ArrayList<>(pendingFetchRequests);
                    pendingFetchRequests.clear();
                }
                if (!queued.isEmpty()) {
                    logd("onBillingSetupFinished: draining " + queued.size() + " pending fetch requests");
                }
                // Replayed requests run inline on the UI thread; a parse failure reports gen 0
                // because the original gen cannot be read.
                for (String req : queued) {
                    ParsedFetchRequest parsed = parseFetchRequest(req);
                    if (parsed != null) {
                        launchFetchQueries(parsed);
                    } else {
                        sendFetchFailure("Queued fetch request JSON parse error", 0);
                    }
                }

                // Replay finishTransaction calls queued while BillingClient was disconnected.
                List<PendingFinish> queuedFinish;
                synchronized (pendingFinishRequests) {
                    queuedFinish = new ArrayList<>(pendingFinishRequests);
                    pendingFinishRequests.clear();
                }
                if (!queuedFinish.isEmpty()) {
                    logd("onBillingSetupFinished: draining " + queuedFinish.size() + " pending finish requests");
                    // Replayed at attempt 0, so a disconnect before they run queues them again
                    // instead of failing.
                    for (PendingFinish pf : queuedFinish) {
                        finishTransactionInternal(pf.purchaseToken, pf.isConsumable, 0);
                    }
                }
            } else {
                // Only the first failure in a backoff series is logged as a warning to keep
                // repeated failures quiet.
                if (reconnectAttempts == 0) logw("BillingClient setup failed: " + result.getResponseCode() + " " + result.getDebugMessage());
                // A connection already in flight is not rescheduled.
                String msg = result.getDebugMessage();
                // A setup result whose debug message says a connection is already in progress does
                // not start another backoff timer.
                if (msg != null && msg.contains("already in the process of connecting")) {
                    logd("BillingClient setup: connection already in flight — not scheduling a reconnect");
                    return;
                }
                scheduleReconnect();
            }
        } catch (Exception e) {
            loge("onBillingSetupFinished() error", e);
            scheduleReconnect();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        runOnUiThread(() -> onBillingServiceDisconnectedBody());
    }

    /**
     * Clears isConnecting before the shutdown check so a reconnect after restart is not blocked.
     */
    private void onBillingServiceDisconnectedBody() { // runs on UI thread
        try {
            isConnecting = false;  // clear BEFORE shutdown check
            if (isShuttingDown) return;
            // Logged only for the first drop in a series; later ones are quiet.
            if (reconnectAttempts == 0) logd("BillingClient disconnected, scheduling reconnect");
            scheduleReconnect();
        } catch (Exception e) {
            loge("onBillingServiceDisconnected() error", e);
        }
    }

    // --- Reconnection with exponential backoff ---

    private void scheduleReconnect() {
        if (isShuttingDown) return;  // suppress reconnects during intentional shutdown
        try {
            // After 15 scheduled attempts no more are posted; only onAppResumed resets the counter
            // and reconnects.
            if (reconnectAttempts >= RECONNECT_MAX_ATTEMPTS) {
                logw("Reconnect limit reached (" + RECONNECT_MAX_ATTEMPTS + "), going dormant until next app foreground");
                isDormant = true;
                return;
            }
            // Only one scheduled reconnect at a time.
            if (pendingReconnect != null) {
                // Cancels a reconnect already waiting so at most one is scheduled.
                mainHandler.removeCallbacks(pendingReconnect);
            }
            // Example: attempts 0..6 give 1000, 2000 ... 64000ms; from attempts 7 on, 128000 is
            // capped to 120000ms.
            long delay = Math.min(RECONNECT_BASE_MS * (1L << Math.min(reconnectAttempts, 15)), RECONNECT_MAX_MS);
            reconnectAttempts++;
            // Logs on the first attempt and then every fifth to keep logcat readable.
            if (reconnectAttempts == 1 || reconnectAttempts % 5 == 0) logd("Scheduling reconnect in " + delay + "ms (attempt " + reconnectAttempts + ")");
            pendingReconnect = () -> scheduleReconnectBody();
            mainHandler.postDelayed(pendingReconnect, delay);
        } catch (Exception e) {
            loge("scheduleReconnect() error", e);
        }
    }

    /**
     * Clears the slot first so scheduleReconnect does not later try to cancel a Runnable that
     * already ran.
     */
    private void scheduleReconnectBody() { // runs on UI thread
        pendingReconnect = null;
        if (!isShuttingDown) {
            connectToPlayStore();
        }
    }

    // --- Helper to extract single productId from purchase (getProducts().get(0)) ---

    private String extractProductId(@Nullable List<Purchase> purchases) {
        // Uses the first purchase only, so a batch is attributed to its first product.
        if (purchases == null || purchases.isEmpty()) return "";
        return extractProductIdFromPurchase(purchases.get(0));
    }

    /**
     * A purchase with several products is identified by its first; an empty string is returned on
     * any failure, which never matches the type map.
     */
    private String extractProductIdFromPurchase(Purchase purchase) {
        try {
            List<String> products = purchase.getProducts();
            if (products != null && !products.isEmpty()) return products.get(0);
        } catch (Exception e) {
            loge("extractProductIdFromPurchase error", e);
        }
        return "";
    }

    /**
     * Sub-response code of a purchase result; 0 when unavailable.
     */
    private static int getSubResponseCode(@NonNull BillingResult result) {
        // Catching Throwable returns 0 where the method is not available at runtime, so mapping
        // falls back to the main response code.
        try {
            return result.getOnPurchasesUpdatedSubResponseCode();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    // --- Process purchase ---

    /**
     * Suspended subscription -> PurchaseSuspended.
     * PENDING -> PurchaseDeferred.
     * PURCHASED -> transaction JSON delivered as PurchaseSucceeded; subscriptions are held for
     * subCoalesceDelayMs so a newer purchase of the same product replaces an older one.
     * Other states are ignored.
     */
    private void processPurchase(Purchase purchase, int productType) {
        // Suspended subscriptions are checked before the state, so a suspended subscription never
        // reaches PurchaseSucceeded; a suspended non-subscription falls through to the normal
        // state handling.
        if (purchase == null) return;
        try {
        int state = purchase.getPurchaseState();
        logd("processPurchase: pid=" + extractProductIdFromPurchase(purchase)
            + " state=" + state
            + " orderId=" + purchase.getOrderId()
            + " tokenLen=" + (purchase.getPurchaseToken() != null ? purchase.getPurchaseToken().length() : 0));

        // Suspended subscription: do NOT emit PurchaseSucceeded.
        boolean suspended = false;
        try { suspended = purchase.isSuspended(); } catch (Throwable ignored) {}
        if (suspended && productType == 2) {
            String pid = extractProductIdFromPurchase(purchase);
            logw("processPurchase: suspended sub pid=" + pid + " orderId=" + purchase.getOrderId());
            try {
                JSONObject susp = new JSONObject();
                susp.put("productId", pid);
                // PurchaseSuspended carries the purchase token as transactionId, while
                // PurchaseDeferred below carries the order id.
                susp.put("transactionId", purchase.getPurchaseToken() != null ? purchase.getPurchaseToken() : "");
                synchronized (purchaseDeliveryLock) {
                    MIDBillingBridge.sendToUnity(receiverName, "PurchaseSuspended", susp.toString());
                }
            } catch (Exception e) { loge("processPurchase suspended emit error", e); }
            return;
        }

        // Pending purchases are reported only; they are not finished or delivered as succeeded
        // until a later update shows them PURCHASED.
        if (state == Purchase.PurchaseState.PENDING) {
            // Not finished and not delivered as succeeded; Unity is told it is deferred.
            String pid = extractProductIdFromPurchase(purchase);
            try {
                JSONObject info = new JSONObject();
                info.put("productId", pid);
                info.put("transactionId", purchase.getOrderId() != null ? purchase.getOrderId() : "");
                synchronized (purchaseDeliveryLock) {
                    MIDBillingBridge.sendToUnity(receiverName, "PurchaseDeferred", info.toString());
                }
            } catch (Exception e) { loge("processPurchase deferred error", e); }
            return;
        }

        if (state == Purchase.PurchaseState.PURCHASED) {
            String transactionJson = buildTransactionJSON(purchase, productType);
            // A JSON build failure becomes PurchaseFailed code 0 rather than a silent drop.
            if (transactionJson == null) {
                sendPurchaseFailure(extractProductIdFromPurchase(purchase), 0, "buildTransactionJSON failed");
                return;
            }

            String pid = extractProductIdFromPurchase(purchase);

            // Sub coalesce: hold each subscription delivery for subCoalesceDelayMs; a purchase for the
            // same product that is at least as recent (purchaseTime) replaces the held one,
            // an older one is dropped.
            if (productType == 2 && subCoalesceDelayMs > 0) {
                long incomingTime = purchase.getPurchaseTime();
                PendingSubDelivery existing;
                synchronized (purchaseDeliveryLock) {
                    existing = pendingSubDeliveries.get(pid);
                }
                // Example: held time 1000 and incoming 900 drops the incoming one; incoming 1000
                // or 1200 cancels the held Runnable and starts a fresh delay for the new purchase.
                if (existing != null && incomingTime < existing.purchaseTimeMs) {
                    logw("processPurchase: sub coalesce dropping older pid=" + pid
                        + " time=" + incomingTime + " heldTime=" + existing.purchaseTimeMs
                        + " orderId=" + purchase.getOrderId());
                } else {
                    if (existing != null) {
                        mainHandler.removeCallbacks(existing.runnable);
                        synchronized (purchaseDeliveryLock) {
                            pendingSubDeliveries.remove(pid);
                        }
                        logw("processPurchase: sub coalesce replacing pid=" + pid
                            + " heldTime=" + existing.purchaseTimeMs + " newTime=" + incomingTime
                            + " orderId=" + purchase.getOrderId());
                    }
                    final String deliverJson = transactionJson;
                    final String delivePid = pid;
                    Runnable task = () -> deliverPendingSubscription(delivePid, deliverJson);
                    synchronized (purchaseDeliveryLock) {
                        pendingSubDeliveries.put(delivePid, new PendingSubDelivery(deliverJson, task, incomingTime));
                    }
                    // The full delay restarts on each replacement, so a steady stream of newer
                    // purchases keeps pushing delivery back.
                    mainHandler.postDelayed(task, subCoalesceDelayMs);
                }
            } else {
                // Non-sub (or coalesce disabled) — deliver immediately
                deliverPurchaseToUnity(transactionJson);
            }
        }
        // Other states -- no action
        } catch (Exception e) {
            loge("processPurchase() error", e);
        }
    }

    // Runs when a held subscription delivery is due.
    private void deliverPendingSubscription(String pid, String transactionJson) {
        // Removes its own map entry first so shutdown cannot flush it a second time, then goes
        // through the normal ready-or-queue path.
        if (isShuttingDown) return;
        synchronized (purchaseDeliveryLock) {
            pendingSubDeliveries.remove(pid);
        }
        deliverPurchaseToUnity(transactionJson);
    }

    // Emit PurchaseSucceeded to Unity, or queue it (bounded) until Unity signals ready.
    private void deliverPurchaseToUnity(String transactionJson) {
        // Same lock order as flushQueuedPurchasesBody: purchaseDeliveryLock, then queuedPurchases,
        // so the ready flag cannot change between the check and the send.
        synchronized (purchaseDeliveryLock) {
            boolean ready;
            synchronized (queuedPurchases) {
                ready = isUnityReady;
                if (!ready) {
                    if (queuedPurchases.size() >= MAX_QUEUED_PURCHASES) {
                        loge("queuedPurchases overflow cap=" + MAX_QUEUED_PURCHASES + ", dropping oldest");
                        queuedPurchases.remove(0);
                    }
                    queuedPurchases.add(transactionJson);
                }
            }
            if (ready) {
                MIDBillingBridge.sendToUnity(receiverName, "PurchaseSucceeded", transactionJson);
            }
        }
    }

    // --- Build transaction JSON ---

    /**
     * productTypeHint: known product type, or a negative value to look it up in productTypeMap
     * (default 1, NON_CONSUMABLE).
     */
    private String buildTransactionJSON(Purchase purchase, int productTypeHint) {
        // Returns null on any exception so processPurchase can report a failure instead of sending
        // partial data.
        try {
            String pid = extractProductIdFromPurchase(purchase);

            // Example: a hint of 0 gives 0; a negative hint with no map entry gives 1.
            int productType = productTypeHint >= 0 ? productTypeHint
                : (productTypeMap.containsKey(pid) ? productTypeMap.get(pid) : 1);

            // Uid: obfuscatedProfileId, else obfuscatedAccountId as fallback
            String uid = "";
            String accountId = "";
            String uidSource = "none";
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                String profileId = accountIdentifiers.getObfuscatedProfileId();
                String accIdRaw = accountIdentifiers.getObfuscatedAccountId();
                accountId = accIdRaw != null ? accIdRaw : "";
                if (profileId != null && !profileId.isEmpty()) {
                    uid = profileId;
                    uidSource = "profile";
                } else if (accIdRaw != null) {
                    uid = accIdRaw;
                    uidSource = "account-fallback";
                }
            }

            // Pending purchase update (may be missing or unavailable)
            String pendingProductId = "";
            String pendingPurchaseToken = "";
            Purchase.PendingPurchaseUpdate pendingUpdate = null;
            // Pending-update fields default to empty strings and each getter is guarded, so a
            // missing update or a library without it still yields a valid JSON.
            try {
                pendingUpdate = purchase.getPendingPurchaseUpdate();
            } catch (Throwable ignored) {}
            if (pendingUpdate != null) {
                try {
                    List<String> products = pendingUpdate.getProducts();
                    if (products != null && !products.isEmpty()) {
                        pendingProductId = products.get(0);
                    }
                } catch (Throwable ignored) {}
                try {
                    String pt = pendingUpdate.getPurchaseToken();
                    if (pt != null) pendingPurchaseToken = pt;
                } catch (Throwable ignored) {}
            }

            JSONObject json = new JSONObject();
            json.put("ProductId", pid);
            // TransactionId is the order id
            json.put("TransactionId", purchase.getOrderId() != null ? purchase.getOrderId() : "");
            // The purchase token is included so the game can pass it back to finishTransaction.
            json.put("PurchaseToken", purchase.getPurchaseToken() != null ? purchase.getPurchaseToken() : "");
            json.put("Uid", uid);

            // Payload integrity
            if (purchase.getOriginalJson() == null) {
                logw("buildTransactionJSON: originalJson is null for pid=" + pid);
            }
            if (purchase.getSignature() == null) {
                logw("buildTransactionJSON: signature is null for pid=" + pid);
            }
            // Raw purchase JSON and signature are passed unchanged; null values are sent as empty
            // strings with a warning logged above.
            json.put("ReceiptData0", purchase.getOriginalJson() != null ? purchase.getOriginalJson() : "");
            json.put("ReceiptData1", purchase.getSignature() != null ? purchase.getSignature() : "");

            json.put("Quantity", purchase.getQuantity());
            json.put("ProductType", productType);
            json.put("PendingUpdateProductId", pendingProductId);
            json.put("PendingUpdatePurchaseToken", pendingPurchaseToken);

            logd("buildTransactionJSON: pid=" + pid
                + " tid=" + (purchase.getOrderId() != null ? purchase.getOrderId() : "null")
                + " uid=" + uid
                + " uidSrc=" + uidSource
                + " accId=" + accountId
                + " rd0Len=" + (purchase.getOriginalJson() != null ? purchase.getOriginalJson().length() : 0)
                + " rd1Len=" + (purchase.getSignature() != null ? purchase.getSignature().length() : 0)
                + " q=" + purchase.getQuantity()
                + " type=" + productType
                + (!pendingProductId.isEmpty()
                    ? " pendUpdPid=" + pendingProductId + " pendUpdTokenLen=" + pendingPurchaseToken.length()
                    : ""));

            return json.toString();
        } catch (Exception e) {
            loge("buildTransactionJSON() error for pid=" + extractProductIdFromPurchase(purchase), e);
            return null;
        }
    }

    // App foreground: when connected, refresh the billing country; otherwise reset the
    // reconnect state and connect immediately.
    public void onAppResumed() {
        // Moves to the UI thread; during shutdown nothing happens.
        runOnUiThread(() -> onAppResumedBody());
    }

    /**
     * When already connected it only refreshes the billing country; otherwise it leaves the
     * dormant state, resets backoff, cancels any scheduled reconnect and connects at once.
     */
    private void onAppResumedBody() { // runs on UI thread
        if (isShuttingDown) return;
        if (billingClient != null && billingClient.isReady()) {
            queryBillingCountry();
            return;
        }
        logd("App resumed — retrying connection immediately");
        isDormant = false;
        reconnectAttempts = 0;
        if (pendingReconnect != null) {
            mainHandler.removeCallbacks(pendingReconnect);
            pendingReconnect = null;
        }
        connectToPlayStore();
    }

    // --- Billing country query ---
    private void queryBillingCountry() {
        // Throwable is caught in case the Billing Library version does not support this call.
        try {
            // Skipped when not connected or shutting down; the result is sent to the game as
            // BillingCountry, with an empty string for a null country.
            if (billingClient == null || !billingClient.isReady() || isShuttingDown) return;
            billingClient.getBillingConfigAsync(
                    GetBillingConfigParams.newBuilder().build(),
                    new BillingConfigResponseListener() {
                        @Override
                        public void onBillingConfigResponse(@NonNull BillingResult billingResult,
                                                            @Nullable BillingConfig billingConfig) {
                            try {
                                if (billingResult.getResponseCode() == BillingResponseCode.OK && billingConfig != null) {
                                    final String countryCode = billingConfig.getCountryCode();
                                    logd("queryBillingCountry: country=" + countryCode);
                                    // The listener runs on a library thread, so the send is moved
                                    // to the UI thread.
                                    runOnUiThread(() -> MIDBillingBridge.sendToUnity(receiverName, "BillingCountry",
                                            countryCode != null ? countryCode : ""));
                                } else {
                                    logd("queryBillingCountry: code=" + billingResult.getResponseCode()
                                            + " " + billingResult.getDebugMessage());
                                }
                            } catch (Throwable e) {
                                loge("getBillingConfigAsync callback error", e);
                            }
                        }
                    }
            );
        } catch (Throwable e) {
            loge("queryBillingCountry() error (may be unsupported Billing Library version)", e);
        }
    }

    /**
     * Starts the owned-purchase chain: INAPP here, SUBS from its result, then RecoveryComplete
     * after the coalesce delay; nothing runs when the client is not ready.
     */
    private void queryExistingPurchases() {
        // INAPP first; the SUBS query is launched from the INAPP result.
        try {
            if (billingClient == null || !billingClient.isReady()) return;

            logd("queryExistingPurchases: launching INAPP query (SUBS will follow)");
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> runOnUiThread(() -> handleInappPurchasesResultBody(result, purchases))
            );
        } catch (Exception e) {
            loge("queryExistingPurchases() error", e);
        }
    }

    /**
     * Called from the INAPP result handler; its own result handler schedules RecoveryComplete.
     */
    private void queryExistingSubscriptions() {
        try {
            if (billingClient == null || !billingClient.isReady()) return;
            logd("queryExistingSubscriptions: launching SUBS query");
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, purchases) -> runOnUiThread(() -> handleSubsPurchasesResultBody(result, purchases))
            );
        } catch (Exception e) {
            loge("queryExistingSubscriptions() error", e);
        }
    }

    // --- Helpers ---

    // Runs the task now when already on the main thread, otherwise posts it to the Activity's UI thread.
    // Returns false when shutting down or without an Activity.
    private boolean runOnUiThread(Runnable runnable) {
        // Returns false, without running anything, while shutting down or without an Activity;
        // callers use that to send an immediate failure.
        if (isShuttingDown) {
            return false;
        }
        if (activity == null) {
            loge("runOnUiThread: activity is null");
            return false;
        }
        // On the main thread the task runs synchronously and its exceptions reach the caller,
        // while a posted task has its exceptions caught and logged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(() -> {
                // Checked again when the posted task runs, because shutdown may begin between
                // posting and execution.
                if (isShuttingDown) return;
                try {
                    runnable.run();
                } catch (Exception e) {
                    loge("runOnUiThread posted task error", e);
                }
            });
        }
        return true;
    }

}
