/*
 * Robolectric tests for GoogleBillingManager, mostly driven through FakeClient, a
 * BillingClientWrapper that answers each call at once with OK and with whatever SKUs and purchases
 * the test put into it. Callbacks land in Events, which records them as strings so a test can
 * compare the whole sequence with one toString. Two tests also build the manager on the real
 * client, where billing setup fails under Robolectric. The tests cover loading SKU details,
 * launching subscribe and upgrade flows, purchase updates and acknowledgement, checking an
 * existing subscription, reading values from SKU details, and destroy.
 */
package com.belrozo.videobox.billing.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProrationMode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrozo.videobox.billing.BillingHelper;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.BillingClientWrapper;
import us.zoom.proguard.BillingListener;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FakeClient client = new FakeClient();
    /**
     * Built on the fake client, every manager call finishes synchronously, so its events can be
     * asserted right after the call without idling the looper.
     */
    private final GoogleBillingManager manager = new GoogleBillingManager(client, activity);
    private final Events events = new Events();

    @Test
    public void getSubscriptionDetails() throws Exception {
        // The real client: no billing service on this machine, so setup fails.
        Context app = RuntimeEnvironment.getApplication();
        // The constructor that takes only a context uses the real client, whose result arrives on
        // the main looper, hence the idle below.
        new GoogleBillingManager(app).getSubscriptionDetails(app, Collections.singletonList("monthly"), events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loadFailure]", events.toString());

        client.skus.add(sku("monthly", "P7D"));
        manager.getSubscriptionDetails(activity, Collections.singletonList("monthly"), events);
        // Events build up across both calls, so the failure from the real client stays at the
        // front of the list.
        assertEquals("[loadFailure, loaded 1]", events.toString());
    }

    @Test
    public void subscribe2LaunchesMatchingSku() throws Exception {
        client.skus.add(sku("yearly", ""));
        client.skus.add(sku("monthly", ""));
        // Only the SKU whose id matches is launched, and the account id is passed into the flow
        // parameters.
        manager.subscribe2("monthly", "account-1", events);
        assertEquals(1, client.launched.size());
        BillingFlowParams params = client.launched.get(0);
        assertEquals("monthly", params.zzj().get(0).getSku());
        assertEquals("account-1", params.zzf()); // the obfuscated account id in billing 4.0.0
    }

    @Test
    public void purchaseUpdates() throws Exception {
        manager.subscribe2("monthly", "account-1", events);
        BillingHelper.setPurchaseInProgress(true);
        // The completed-purchase counter is global state, so the test checks that it grows by one
        // rather than checking an absolute value.
        int completed = PTApp.getInstance().getBillingDataReceiver().getCompletedPurchases();

        // A purchase in state 4 raises no event and is not acknowledged.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(4, false)));
        assertEquals("[]", events.toString());

        // A purchase in state 1 that is not yet acknowledged reports success, stores the purchased
        // flag in default preferences, clears the in-progress flag, counts one completed purchase
        // and acknowledges its token.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(1, false)));
        assertEquals("[success]", events.toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("IS_IN_APP_SUBSCRIPTION_PURCHASED", false));
        assertFalse(BillingHelper.isPurchaseInProgress());
        assertEquals(completed + 1, PTApp.getInstance().getBillingDataReceiver().getCompletedPurchases());
        assertEquals("[token-1]", client.acknowledged.toString());

        // An already acknowledged purchase still reports success, but it is not acknowledged a
        // second time.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(1, true)));
        assertEquals(1, client.acknowledged.size());

        // USER_CANCELED maps to canceled and ERROR maps to failed, and a null purchase list is
        // accepted in both cases.
        manager.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        manager.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
        assertEquals("[success, success, canceled, failed]", events.toString());
    }

    @Test
    public void upgrade2ReplacesOldPurchase() throws Exception {
        client.skus.add(sku("yearly", ""));
        manager.upgrade2("yearly", null, "old-token", events);
        BillingFlowParams params = client.launched.get(0);
        // billing 4.0.0 keeps the old token and the proration mode behind obfuscated getters
        assertEquals("old-token", params.zzh());
        // An upgrade replaces the old purchase with immediate, time-prorated billing.
        assertEquals(ProrationMode.IMMEDIATE_WITH_TIME_PRORATION, params.zzb());
    }

    @Test
    public void checkSubscription() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // On the real client the check fails without calling the listener.
        new GoogleBillingManager(app).checkSubscription(app, events);
        shadowOf(Looper.getMainLooper()).idle();
        manager.checkSubscription(activity, events);
        // With no purchases on the fake client no event is sent either, so only an existing
        // purchase produces one.
        assertEquals("[]", events.toString());

        client.purchases.add(purchase(1, true));
        manager.checkSubscription(activity, events);
        // One acknowledged purchase is enough to report an active subscription.
        assertEquals("[subscribed]", events.toString());
    }

    @Test
    public void skuDetailsValues() throws Exception {
        // The trial periods are ISO 8601 durations, and weeks count as 7 days.
        assertEquals(7, manager.getFreeTrialDays(sku("monthly", "P7D")));
        assertEquals(7, manager.getFreeTrialDays(sku("monthly", "P1W")));
        // P1W3D gives 7 + 3 = 10 days.
        assertEquals(10, manager.getFreeTrialDays(sku("monthly", "P1W3D")));
        // A period that cannot be parsed yields -1.
        assertEquals(-1, manager.getFreeTrialDays(sku("monthly", "PXD")));
        SkuDetails sku = sku("monthly", "");
        // The price comes from micros: 4990000 / 1,000,000 = 4.99.
        assertEquals(4.99f, manager.getPriceAmount(sku), 0.0001f);
        // The symbol is derived from the currency code, and EUR gives the euro sign.
        assertEquals("€", manager.getCurrencySymbol(sku));
    }

    @Test
    public void destroyEndsConnectionAndDropsListener() {
        manager.subscribe2("monthly", "account-1", events);
        // destroy ends the client's connection and drops the listener given to subscribe2.
        manager.destroy();
        assertTrue(client.ended);
        // Once the manager is destroyed, a later update reaches no listener, so no event is
        // recorded.
        manager.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertEquals("[]", events.toString());
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static SkuDetails sku(String id, String trial) throws Exception {
        // Every SKU is a subscription priced at 4990000 micros in EUR. Only the id and the trial
        // period vary.
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price_amount_micros\":4990000,"
                + "\"price_currency_code\":\"EUR\",\"freeTrialPeriod\":\"" + trial + "\"}");
    }

    private static Purchase purchase(int state, boolean acknowledged) throws Exception {
        // Every purchase has the product id "monthly" and the token "token-1", and the signature
        // is empty.
        return new Purchase("{\"productId\":\"monthly\",\"purchaseToken\":\"token-1\",\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + "}", "");
    }

    /**
     * Each callback appends a fixed word, so a sequence reads as, for example, "[success,
     * canceled]".
     */
    private static class Events extends ArrayList<String> implements BillingListener {
        public void onPurchaseSuccess() { add("success"); }
        public void onPurchaseCanceled() { add("canceled"); }
        public void onPurchaseFailed(String message) { add("failed"); }
        public void onSkuDetailsLoaded(List<SkuDetails> list) { add("loaded " + list.size()); }
        public void onSkuDetailsLoadFailure(String message) { add("loadFailure"); }
        public void onSubscriptionPurchased() { add("subscribed"); }
    }

    /** The test's own client: the billing service answers with what the test put in. */
    private static class FakeClient extends BillingClientWrapper {
        final List<SkuDetails> skus = new ArrayList<>();
        final List<Purchase> purchases = new ArrayList<>();
        final List<BillingFlowParams> launched = new ArrayList<>();
        final List<String> acknowledged = new ArrayList<>();
        boolean ended;

        @Override public void initialize(Context context, PurchasesUpdatedListener listener) { }
        @Override public boolean isReady() { return true; }
        @Override public void endConnection() { ended = true; }
        /**
         * Setup always finishes at once with OK, so the manager never sees a connection failure
         * from this client.
         */
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(result(BillingResponseCode.OK)); }
        /**
         * Returns every stored SKU whatever the params ask for, so the manager itself has to pick
         * the matching one.
         */
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { l.onSkuDetailsResponse(result(BillingResponseCode.OK), skus); }
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { launched.add(p); return result(BillingResponseCode.OK); }
        @Override public void queryPurchasesAsync(PurchasesResponseListener l) { l.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases); }
        /**
         * Records the token but never calls the listener back.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { acknowledged.add(p.getPurchaseToken()); }
    }
}
