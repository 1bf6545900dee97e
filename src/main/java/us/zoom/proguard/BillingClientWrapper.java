/*
 * Forwards each call to the one BillingClient built by initialize. initialize must run first,
 * because every other method dereferences that client and would throw NullPointerException before
 * it. Purchase outcomes, including those started by launchBillingFlow, reach the
 * PurchasesUpdatedListener given to initialize.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Wraps the Play Billing library's {@link BillingClient}, so that the billing manager can be handed another one.
 */
public class BillingClientWrapper {
    private BillingClient billingClient;

    public void initialize(@NonNull Context context, @NonNull PurchasesUpdatedListener listener) {
        // Pending purchases are enabled, so a purchase can arrive pending before payment
        // completes. Calling initialize again replaces the held client.
        billingClient = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
    }

    public boolean isReady() {
        return billingClient.isReady();
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    public void startConnection(@NonNull BillingClientStateListener listener) {
        // Connecting is asynchronous; the listener learns when the client becomes ready or
        // disconnects.
        billingClient.startConnection(listener);
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener) {
        // The details arrive later on the listener, not as a return value.
        billingClient.querySkuDetailsAsync(params, listener);
    }

    @Nullable
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        // The result tells only whether the purchase screen launched; the purchase itself is
        // reported to the initialize listener.
        return billingClient.launchBillingFlow(activity, params);
    }

    /**
     * Query the subscriptions the user holds.
     */
    public void queryPurchasesAsync(@NonNull PurchasesResponseListener listener) {
        // One-time in-app products are not part of this query.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener listener) {
        // Google Play refunds purchases that stay unacknowledged for a short period.
        billingClient.acknowledgePurchase(params, listener);
    }
}
