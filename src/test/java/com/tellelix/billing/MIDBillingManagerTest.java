/*
 * Drives MIDBillingManager through the public calls that Unity's C# makes, with TestStore
 * answering as the store. Every message the manager sends is read back from UnityPlayer.messages
 * as an envelope with a subject and a payload, addressed to Shop.OnNativeMessage. Work posted to
 * the main looper runs only when a test calls idle or advance, so advance is used to step through
 * timed behaviour: recovery completion, the subscription coalesce delay and reconnect backoff.
 * Each test gets a new manager on a fresh MainActivity with messages cleared, and TestStore is
 * reset to unpaid afterwards so a paid setting never reaches the next test.
 */
package com.tellelix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;
import com.tellelix.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives MIDBillingManager as Unity's C# does, against the unpaid Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MIDBillingManagerTest {
    private MIDBillingManager m;

    @Before
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears messages left by activity setup or earlier tests, so sent() and subjects() see
        // only what this manager sends.
        UnityPlayer.messages.clear();
        m = new MIDBillingManager(activity, "Shop");
        // With debug mode off, NativeLog carries only warnings, as
        // debugModeAndSubscriptionCoalesceDelay shows.
        m.setDebugMode(false);
    }

    @After
    public void end() {
        TestStore.unpaid();
    }

    /**
     * Runs every task that is already due, without moving the looper clock.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Moves the main looper clock forward by ms and runs each task that falls due. This is how
     * delayed posts fire, such as the 1250 ms recovery wait or the 300 ms coalesce delay.
     */
    private static void advance(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Payloads sent to Unity under this subject, in order. */
    private static List<String> sent(String subject) throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] msg : UnityPlayer.messages) {
            // Every message must target Shop.OnNativeMessage; a message to any other target fails
            // the test here instead of being skipped.
            assertEquals("Shop", msg[0]);
            assertEquals("OnNativeMessage", msg[1]);
            JSONObject envelope = new JSONObject(msg[2]);
            if (envelope.getString("subject").equals(subject)) out.add(envelope.getString("payload"));
        }
        return out;
    }

    private static String one(String subject) throws Exception {
        List<String> payloads = sent(subject);
        // When the count is not exactly one, the failure message shows the subject and every
        // payload found.
        assertEquals(subject + " " + payloads, 1, payloads.size());
        return payloads.get(0);
    }

    private static List<String> subjects() throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] msg : UnityPlayer.messages) out.add(new JSONObject(msg[2]).getString("subject"));
        return out;
    }

    /**
     * Reads the private billingClient field by reflection, so tests can check isReady and have
     * TestStore drop that exact connection.
     */
    private BillingClient client() throws Exception {
        Field f = MIDBillingManager.class.getDeclaredField("billingClient");
        f.setAccessible(true);
        return (BillingClient) f.get(m);
    }

    /** Connects, learns the catalogue's types (0 consumable, 1 non-consumable, 2 subscription). */
    private void connect() throws Exception {
        m.initialize();
        m.fetchProducts("{\"ids\":[\"gems_small\",\"remove_ads\",\"vip_monthly\",\"vip_yearly\"],\"types\":[0,1,2,2]}");
        idle();
        // Advancing 1250 ms lets the delayed RecoveryComplete go out before the clear, so tests
        // start with no recovery message pending.
        advance(1250);
        UnityPlayer.messages.clear();
    }

    @Test
    public void initializeRecoversOwnedPurchasesThenCompletes() throws Exception {
        m.initialize();
        idle();
        assertTrue(client().isReady());
        assertTrue(sent("RecoveryComplete").isEmpty());
        // Even with the client ready, RecoveryComplete waits for the clock; after 1250 ms it
        // arrives with success true and an empty error.
        advance(1250);
        assertEquals("{\"success\":true,\"error\":\"\"}", one("RecoveryComplete"));
        // nothing owned, and a store without an account reports no country
        assertEquals(List.of("RecoveryComplete"), subjects());
    }

    @Test
    public void fetchProductsAnswersFromTheCatalogue() throws Exception {
        // asked before the connection: queued, then answered once connected
        m.fetchProducts("{\"ids\":[\"gems_small\",\"vip_monthly\",\"unknown\",\"remove_ads\"],\"types\":[0,2,1,2],\"gen\":7}");
        m.initialize();
        idle();
        // gen 7 from the request is echoed back unchanged in the answer.
        JSONObject r = new JSONObject(one("ProductsFetched"));
        assertEquals(7, r.getInt("gen"));
        assertFalse(r.getBoolean("hadErrors"));
        JSONArray items = r.getJSONArray("items");
        // unknown ids, and remove_ads asked as a subscription, come back unfetched and are left out
        assertEquals(2, items.length());
        // Items keep the request order, gems_small before vip_monthly, and the dropped ids leave
        // no gaps in the array.
        JSONObject gems = items.getJSONObject(0), vip = items.getJSONObject(1);
        assertEquals("gems_small", gems.getString("ProductId"));
        assertEquals("Small Gem Pack", gems.getString("LocalizedTitle"));
        assertEquals("$0.99", gems.getString("LocalizedPriceString"));
        assertEquals(0.99, gems.getDouble("LocalizedPrice"), 0);
        assertEquals(0, gems.getInt("ProductType"));
        assertEquals("vip_monthly", vip.getString("ProductId"));
        assertEquals("$4.99", vip.getString("LocalizedPriceString"));
        assertEquals(2, vip.getInt("ProductType"));

        // a bad request: types not parallel to ids
        m.fetchProducts("{\"ids\":[\"gems_small\"],\"types\":[0,1],\"gen\":8}");
        idle();
        // The failure payload carries gen 0, not the 8 from the bad request.
        assertEquals(List.of("{\"error\":\"fetchProducts: JSON parse error\",\"gen\":0}"), sent("ProductsFetchFailed"));
    }

    @Test
    public void purchaseIsCancelledByTheUnpaidStore() throws Exception {
        connect();
        m.purchase("gems_small", 1, "");
        m.purchase("gems_large", 2, "");  // type never fetched
        idle();
        // The second call's refusal (gems_large, error 2, type never fetched) comes before the
        // first call's User cancelled (error 1) from the store.
        assertEquals(List.of(
                "{\"productId\":\"gems_large\",\"error\":2,\"message\":\"Store data not loaded yet — please try again in a moment.\"}",
                "{\"productId\":\"gems_small\",\"error\":1,\"message\":\"User cancelled\"}"), sent("PurchaseFailed"));
        assertTrue(sent("PurchaseSucceeded").isEmpty());
    }

    @Test
    public void paidPurchaseIsQueuedUntilFlushAndPendingIsDeferred() throws Exception {
        connect();
        // The Uid field of the success payload later carries profile-1 from this call.
        m.setCustomReceiptData("profile-1", "player-1");
        TestStore.pay(Purchase.PurchaseState.PURCHASED);
        m.purchase("gems_small", 1, "");
        idle();
        // Even though the store paid, nothing is sent until flushQueuedPurchases.
        assertTrue(sent("PurchaseSucceeded").isEmpty());
        m.flushQueuedPurchases();
        idle();
        JSONObject p = new JSONObject(one("PurchaseSucceeded"));
        assertEquals("gems_small", p.getString("ProductId"));
        assertEquals("profile-1", p.getString("Uid"));
        // ReceiptData1 holds the signature string that TestStore returns with the purchase.
        assertEquals("signature", p.getString("ReceiptData1"));
        assertEquals(0, p.getInt("ProductType"));
        // once Unity is ready, purchases go straight out
        m.purchase("remove_ads", 1, "");
        idle();
        // Two successes now: the flushed gems_small and remove_ads, which was sent directly.
        assertEquals(2, sent("PurchaseSucceeded").size());

        TestStore.pay(Purchase.PurchaseState.PENDING);
        m.purchase("gems_small", 1, "");
        idle();
        // A PENDING purchase adds no success message and is reported once as PurchaseDeferred
        // instead.
        assertEquals(2, sent("PurchaseSucceeded").size());
        assertTrue(one("PurchaseDeferred").contains("\"productId\":\"gems_small\""));
    }

    @Test
    public void changeSubscriptionIsCancelledOrRefused() throws Exception {
        connect();
        m.changeSubscription("vip_monthly", "token-old", "vip_yearly", null, 2);
        m.changeSubscription("vip_monthly", "token-old", "vip_weekly", null, 2);  // not in the catalogue
        m.changeSubscription("vip_monthly", "", "vip_yearly", null, 2);
        idle();
        List<String> failed = sent("PurchaseFailed");
        assertEquals(3, failed.size());
        // The empty-token call was made last but fails first, with error 0. Next, vip_yearly is
        // cancelled by the store with error 1, and vip_weekly, not in the catalogue, fails with
        // error 2.
        assertTrue(failed.get(0).startsWith("{\"productId\":\"vip_yearly\",\"error\":0,\"message\":\"changeSubscription: empty"));
        assertEquals("{\"productId\":\"vip_yearly\",\"error\":1,\"message\":\"User cancelled\"}", failed.get(1));
        assertTrue(failed.get(2).startsWith("{\"productId\":\"vip_weekly\",\"error\":2,"));
    }

    @Test
    public void finishTransactionFindsNothingOwned() throws Exception {
        m.finishTransaction("token-1", true);  // queued until connected
        m.initialize();
        idle();
        // token-2's answer comes after the empty token's failure (success false), while token-1,
        // queued before connecting, is answered first.
        m.finishTransaction("token-2", false);
        m.finishTransaction("", true);
        idle();
        // the store owns nothing: ITEM_NOT_OWNED counts as finished
        assertEquals(List.of("{\"transactionId\":\"token-1\",\"success\":true}",
                "{\"transactionId\":\"\",\"success\":false}",
                "{\"transactionId\":\"token-2\",\"success\":true}"), sent("TransactionFinished"));
    }

    @Test
    public void restoreTransactionsRequeriesOwnedPurchases() throws Exception {
        m.restoreTransactions();
        idle();
        // Before initialize the client is not ready, so restore fails with this error rather than
        // waiting.
        assertEquals("{\"success\":false,\"error\":\"BillingClient not ready\"}", one("RestoreInitiated"));
        connect();
        m.restoreTransactions();
        idle();
        advance(1250);
        // A restore re-runs the owned-purchase query, so a second RecoveryComplete follows
        // RestoreInitiated after the same 1250 ms wait.
        assertEquals(List.of("RestoreInitiated", "RecoveryComplete"), subjects());
        assertEquals("{\"success\":true,\"error\":\"\"}", one("RestoreInitiated"));
    }

    @Test
    public void debugModeAndSubscriptionCoalesceDelay() throws Exception {
        m.setDebugMode(true);
        idle();
        // Debug lines are prefixed "d:" and warnings "w:".
        assertEquals("d:setDebugMode=true", one("NativeLog"));
        m.setDebugMode(false);
        m.setSubCoalesceDelay(300);
        m.purchase("gems_small", 1, "");  // warnings are forwarded without debug mode
        idle();
        assertEquals(List.of("d:setDebugMode=true", "w:purchase: BillingClient not ready"), sent("NativeLog"));

        connect();
        // Flushing marks Unity ready, so the purchase below is held only by the 300 ms coalesce
        // delay and not by the purchase queue.
        m.flushQueuedPurchases();
        TestStore.pay(Purchase.PurchaseState.PURCHASED);
        m.purchase("vip_monthly", 1, "");
        idle();
        // At 299 ms the vip_monthly success is still held; the final 1 ms releases it, carrying
        // ProductType 2.
        advance(299);
        assertTrue(sent("PurchaseSucceeded").isEmpty());
        advance(1);
        assertTrue(one("PurchaseSucceeded").contains("\"ProductType\":2"));
    }

    @Test
    public void showSubscriptionMessagesHasNothingToShow() throws Exception {
        connect();
        m.setDebugMode(true);
        m.showSubscriptionMessages();
        idle();
        assertTrue(sent("NativeLog").contains("d:showInAppMessages: no action needed"));
        assertTrue(sent("SubscriptionStatusUpdated").isEmpty());
    }

    @Test
    public void onAppResumedRefreshesCountryOrReconnectsAtOnce() throws Exception {
        connect();
        m.setDebugMode(true);
        m.onAppResumed();
        idle();
        // On resume the manager queries the billing country, and TestStore, having no account,
        // answers code 3.
        assertTrue(sent("NativeLog").contains("d:queryBillingCountry: code=3 No account"));
        TestStore.disconnect(client());
        m.onAppResumed();
        idle();
        assertTrue(client().isReady());  // without waiting out the 1 s backoff
    }

    @Test
    public void reconnectBacksOffAfterDisconnects() throws Exception {
        connect();
        TestStore.disconnect(client());
        TestStore.disconnect(client());  // a second drop before the 1 s retry doubles the wait
        // Two drops make the wait 2000 ms: the client is still down at 1999 ms and ready at
        // exactly 2000.
        advance(1999);
        assertFalse(client().isReady());
        advance(1);
        assertTrue(client().isReady());
        TestStore.disconnect(client());  // a good connection resets the backoff
        // After a good connection, a single drop waits the base 1000 ms again.
        advance(1000);
        assertTrue(client().isReady());
    }

    @Test
    public void shutdownDeliversHeldSubscriptionsAndEndsTheConnection() throws Exception {
        connect();
        BillingClient client = client();
        m.flushQueuedPurchases();
        TestStore.pay(Purchase.PurchaseState.PURCHASED);
        m.purchase("vip_monthly", 1, "");
        idle();
        // shutdown first sends any subscription success still held by the coalesce delay, then
        // closes the client.
        m.shutdown();
        idle();
        assertTrue(one("PurchaseSucceeded").contains("\"ProductId\":\"vip_monthly\""));
        assertFalse(client.isReady());
        m.purchase("gems_small", 1, "");
        advance(5000);
        // A purchase after shutdown fails with error 0 and a shutting-down message, even given 5 s
        // of looper time.
        assertEquals("{\"productId\":\"gems_small\",\"error\":0,\"message\":\"purchase: shutting down\"}", one("PurchaseFailed"));
        assertEquals(1, sent("PurchaseSucceeded").size());
    }
}
