/*
 * Sells and checks subscriptions through the Play Billing client. Each public request stores a
 * listener (and sometimes a context) and wraps its work in a Runnable. executeServiceRequest runs
 * that Runnable at once when the connected flag is set, or first opens a connection and runs it
 * after a successful setup. SKU detail queries either feed the listener or launch a billing flow
 * on the stored context, which must be an Activity. The client reports the flow's outcome to
 * onPurchasesUpdated, which notifies the listener, records the purchase and acknowledges it.
 * Helpers derive the price, currency symbol and free-trial length from SkuDetails.
 */
package com.belrozo.videobox.billing.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProrationMode;
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.belrozo.videobox.billing.BillingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.BillingClientWrapper;
import us.zoom.proguard.BillingListener;

/**
 * One instance serves as both the purchase-update and the acknowledge-response listener, so
 * results of every flow it starts come back to it.
 */
public class GoogleBillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private static final String LOG_TAG = "GoogleBillingManagerController";
    @NonNull
    private final BillingClientWrapper billingClient;

    /**
     * Replaced by getSubscriptionDetails and checkSubscription; both billing-flow launches cast it
     * to Activity, so it must be an Activity when a purchase or upgrade runs.
     */
    private Context context;
    /**
     * Starts false, so the first request opens a connection. It becomes true only on a successful
     * setup and false again on disconnect.
     */
    private boolean connected;
    /**
     * Holds the listener of the most recent subscribe2, upgrade2 or getSubscriptionDetails call. A
     * later call overwrites it, so late callbacks from an earlier request reach the newer
     * listener. destroy sets it to null.
     */
    @Nullable
    private BillingListener listener;

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(@Nullable BillingResult result, @Nullable List<Purchase> purchases) {
        // A null result is dropped without notifying the listener.
        if (result == null) {
            return;
        }
        ZMLog.i(LOG_TAG, "onPurchasesUpdated() - getResponseCode " + result.getResponseCode());
        // An OK code with a null list does not match here and falls through to the failure branch
        // below.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            ZMLog.i(LOG_TAG, "onPurchasesUpdated() purchases : " + purchases.toString());
            // Each purchase is handled on its own; those not yet in the PURCHASED state are
            // skipped inside handleVerifiedPurchase.
            for (Purchase purchase : purchases) {
                handleVerifiedPurchase(purchase);
            }
        } else if (result.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            if (listener != null) {
                listener.onPurchaseCanceled();
            }
            ZMLog.i(LOG_TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            if (listener != null) {
                listener.onPurchaseFailed("onPurchasesUpdated() got unknown resultCode: " + result);
            }
            ZMLog.i(LOG_TAG, "onPurchasesUpdated() failed resultCode: " + result);
        }
    }

    public GoogleBillingManager(@NonNull Context context) {
        this(new BillingClientWrapper(), context);
    }

    public GoogleBillingManager(@NonNull BillingClientWrapper billingClient, @NonNull Context context) {
        this.billingClient = billingClient;
        this.context = context;
        // Passes this manager to the wrapper as its listener, so purchase updates from launched
        // flows arrive at onPurchasesUpdated.
        this.billingClient.initialize(this.context, this);
    }

    /**
     * Process a purchase event that has a skuIdentifier e.g. an in-app purchase.
     *
     * @param purchase The InAppPurchase event.
     */
    private void handleVerifiedPurchase(@NonNull Purchase purchase) {
        ZMLog.i(LOG_TAG, "Got a verified purchase: " + purchase);
        // Pending or other non-purchased states stop here: no listener call, no stored flag and no
        // acknowledgement.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            ZMLog.i(LOG_TAG, "Purchase not in PURCHASED state: " + purchase.getPurchaseState());
            return;
        }
        // The success callback, the stored flag, the in-progress reset and the receiver
        // notification all require a listener. After destroy, a purchase is still acknowledged but
        // none of these happen.
        if (listener != null) {
            listener.onPurchaseSuccess();
            PreferenceUtil.saveBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", true);
            BillingHelper.setPurchaseInProgress(false);
            PTApp.getInstance().getBillingDataReceiver().onPurchaseCompleted();
        }

        // Runs whether or not a listener was set, once the purchase is in the PURCHASED state.
        acknowledgePurchase(purchase);
    }

    /**
     * 获取免费试用的天数
     *
     * @param skuDetails skuDetails
     * @return 免费试用天数
     */
    public int getFreeTrialDays(@NonNull SkuDetails skuDetails) {
        // The free-trial period uses ISO 8601 form, and only weeks and days are counted. For
        // example, "P1W3D" becomes "1W3D", the weeks give 7, and the remaining "W3D" adds 3, for
        // 10 days.
        String replacePeriod = skuDetails.getFreeTrialPeriod().replaceFirst("P", "");
        int freeTrialDay = 0;
        if (replacePeriod.contains("W")) {
            int freeTrialWeek;
            try {
                freeTrialWeek = Integer.parseInt(replacePeriod.substring(0, replacePeriod.indexOf("W")));
            } catch (NumberFormatException e) {
                // A week count that is not a number makes the whole result -1.
                return -1;
            }

            freeTrialDay = 7 * freeTrialWeek + freeTrialDay;
            // The cut keeps the "W" (for example "W3D"), so the day branch below can find its
            // digits just after it.
            replacePeriod = replacePeriod.substring(replacePeriod.indexOf("W"));
        }
        if (replacePeriod.contains("D")) {
            int freeTrialDay2;
            try {
                if (replacePeriod.contains("W")) {
                    // The days sit between the retained "W" and the "D". For "W3D" this is
                    // substring(1, 2), giving "3".
                    freeTrialDay2 = Integer.parseInt(replacePeriod.substring(replacePeriod.indexOf("W") + 1, replacePeriod.indexOf("D")));
                } else {
                    freeTrialDay2 = Integer.parseInt(replacePeriod.substring(0, replacePeriod.indexOf("D")));
                }
            } catch (NumberFormatException e) {
                // A day count that is not a number also yields -1, discarding any weeks already
                // added.
                return -1;
            }

            freeTrialDay = freeTrialDay + freeTrialDay2;
        }
        // Returns 0 when the period has neither weeks nor days. For example, "P1M" or an empty
        // period gives 0.
        return freeTrialDay;
    }

    /**
     * Clean up the client to avoid leaks.
     */
    public void destroy() {
        ZMLog.i(LOG_TAG, "Destroying the manager.");
        // The connection is ended only when the client reports ready. The listener is cleared
        // either way.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }

        listener = null;
    }

    public void subscribe2(String skuSelected, String accountId, BillingListener listener) {
        ZMLog.i(LOG_TAG, "subscribe skuSelected " + skuSelected);
        // The listener is replaced before the asynchronous work starts, so connection failures and
        // the purchase result go to it.
        this.listener = listener;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Queries only the selected SKU, as a subscription type.
                final List<String> skuList = new ArrayList<>();
                skuList.add(skuSelected);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) ->
                        handleSkuDetails(skuSelected, accountId, billingResult, skuDetailsList));
            }

            private void handleSkuDetails(String skuSelected, String accountId,
                                          @NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                ZMLog.i(LOG_TAG, "subscribe() getResponseCode " + billingResult.getResponseCode());
                // A failed query or a null list is only logged here; the listener is not notified.
                if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                    ZMLog.i(LOG_TAG, "subscribe() querySkuDetailsAsync " + skuDetailsList.toString());
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // A billing flow is launched for each returned entry whose SKU equals the
                        // selected one.
                        if (ZmStringUtils.isSameString(skuDetails.getSku(), skuSelected)) {
                            launchBillingFlow(skuDetails, accountId);
                        }
                    }
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connect to the billing service and run the given request once setup succeeds.
     */
    private void startServiceConnection2(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                ZMLog.i(LOG_TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                // Only an OK setup marks the manager connected and runs the pending request.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    connected = true;
                    ZMLog.i(LOG_TAG, "Service Connected");
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // On failed setup the pending request is dropped. The listener hears about it
                    // through onSkuDetailsLoadFailure, even when the request was a purchase or
                    // upgrade.
                    if (listener != null) {
                        listener.onSkuDetailsLoadFailure("startServiceConnection() failed resultCode: " + billingResult);
                        ZMLog.i(LOG_TAG, "startServiceConnection() failed resultCode: " + billingResult);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ZMLog.i(LOG_TAG, "Service Disconnected");
                // Clearing the flag makes the next executeServiceRequest reconnect before running
                // its request.
                connected = false;
            }
        });
    }

    /**
     * Get subscription price
     *
     * @param skuDetails skuDetails
     * @return price
     */
    public float getPriceAmount(@NonNull SkuDetails skuDetails) {
        // Price micros are divided by one million; for example, 4990000 micros gives 4.99.
        return (float) skuDetails.getPriceAmountMicros() / 1000000f;
    }

    /**
     * upgrade the purchase
     *
     * @param skuSelected       new SKU to update
     * @param accountIdentifier use account Identifier
     * @param purchaseToken     old SKU purchase token
     * @param listener          listener
     */
    public void upgrade2(@NonNull final String skuSelected,
                         @Nullable final String accountIdentifier,
                         @NonNull final String purchaseToken,
                         BillingListener listener) {
        ZMLog.i(LOG_TAG, "upgrade skuSelected " + skuSelected);
        // Replaces the shared listener, like subscribe2.
        this.listener = listener;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                final List<String> skuList = new ArrayList<>();
                skuList.add(skuSelected);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) ->
                        handleSkuDetails(skuSelected, purchaseToken,
                                accountIdentifier, billingResult, skuDetailsList));
            }

            private void handleSkuDetails(String skuSelected, String purchaseToken,
                                          String accountIdentifier, @NonNull BillingResult billingResult,
                                          @Nullable List<SkuDetails> skuDetailsList) {
                ZMLog.i(LOG_TAG, "upgrade() querySkuDetailsAsync " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                    ZMLog.i(LOG_TAG, "upgrade() querySkuDetailsAsync " + skuDetailsList.toString());
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (ZmStringUtils.isSameString(skuDetails.getSku(), skuSelected)) {
                            // The old subscription's token is replaced at once. Under this
                            // proration mode, the unused time of the old plan is credited toward
                            // the new one.
                            SubscriptionUpdateParams subscriptionUpdateParam = SubscriptionUpdateParams.newBuilder()
                                    .setOldSkuPurchaseToken(purchaseToken)
                                    .setReplaceSkusProrationMode(ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                                    .build();
                            BillingFlowParams params = BillingFlowParams.newBuilder()
                                    .setSubscriptionUpdateParams(subscriptionUpdateParam)
                                    .setObfuscatedAccountId(accountIdentifier == null ? "" : accountIdentifier)
                                    .setSkuDetails(skuDetails)
                                    .build();
                            // Requires the stored context to be an Activity, or the cast throws
                            // ClassCastException.
                            BillingResult billingResult1 = billingClient.launchBillingFlow((Activity) context, params);
                            if (billingResult1 != null) {
                                ZMLog.i(LOG_TAG, "upgrade() launchBillingFlow billingResult: " + billingResult1.getResponseCode());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Query the SKU details of the given subscriptions.
     */
    public void getSubscriptionDetails(Context context, @NonNull List<String> skuList, BillingListener listener) {
        ZMLog.i(LOG_TAG, "getSubscriptionDetails sku ");
        // Stores the context and listener before querying, so later flows and connection failures
        // use them.
        this.context = context;
        this.listener = listener;
        querySkuDetails(skuList, listener);
    }

    public void checkSubscription(Context context, BillingListener listener) {
        ZMLog.i(LOG_TAG, "checkSubscription sku ");
        // The listener is passed only to this query and is not stored in the shared field, so
        // connection-setup failures go to whichever listener was stored before.
        this.context = context;
        queryPurchases(listener);
    }

    private void queryPurchases(BillingListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ZMLog.i(LOG_TAG, "getCheckSubscriptionRunnable run");
                PurchasesResponseListener responseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<Purchase> list) {
                        // Only the first purchase in the PURCHASED state triggers
                        // onSubscriptionPurchased, once, and the loop then returns. An empty list
                        // or no purchased entry produces no callback.
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && list.size() > 0) {
                            for (Purchase purchase : list) {
                                if (purchase != null && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                                    ZMLog.i(LOG_TAG, "getCheckSubscriptionRunnable run sku = " + purchase.getSkus());
                                    if (listener != null) {
                                        listener.onSubscriptionPurchased();
                                    }
                                    return;
                                }
                            }
                        } else if (billingResult.getResponseCode() == 6) {
                            if (listener != null) {
                                listener.onSubscriptionPurchased();
                            }
                        }
                    }
                };
                billingClient.queryPurchasesAsync(responseListener);
            }
        });
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

    }

    /**
     * Acknowledge the purchase if it has not been acknowledged yet.
     *
     * @param purchase the purchase event.
     */
    private void acknowledgePurchase(@NonNull Purchase purchase) {
        // Purchases already acknowledged are skipped, so repeated updates for the same purchase
        // send no second request; the response goes to onAcknowledgePurchaseResponse.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    private void querySkuDetails(@NonNull List<String> skuList, BillingListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                // The whole SKU list is queried as subscriptions in one request.
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(params.build(),
                        (billingResult, skuDetailsList) -> onSkuDetails(listener, billingResult, skuDetailsList)
                );
            }

            private void onSkuDetails(BillingListener listener,
                                      @NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                notifySkuDetails(billingResult, skuDetailsList, listener);
            }
        });
    }

    private void notifySkuDetails(@NonNull BillingResult billingResult,
                                  List<SkuDetails> skuDetailsList, BillingListener skuListener) {
        ZMLog.i(LOG_TAG, "Query inventory finished. Response code: "
                + billingResult.getResponseCode());
        // With no listener, the result is only logged.
        if (skuListener == null) {
            return;
        }
        // On OK, the list is passed on even when it is null; any other code is reported as a load
        // failure.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            if (skuDetailsList != null) {
                ZMLog.i(LOG_TAG, "Query inventory: onSkuDetailsLoaded subscription count# "
                        + skuDetailsList.size()
                        + ",  " + skuDetailsList.toString());
            }
            skuListener.onSkuDetailsLoaded(skuDetailsList);
        } else {
            skuListener.onSkuDetailsLoadFailure("onQueryInventoryFinished() failed resultCode: " + billingResult);
            ZMLog.i(LOG_TAG, "Query inventory: onSkuDetailsLoadFailure");
        }
    }

    void launchBillingFlow(@NonNull SkuDetails skuDetails, String accountId) {
        ZMLog.i(LOG_TAG, "launchBillingFlow sku: " + skuDetails.getSku());
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(accountId == null ? "" : accountId)
                .setSkuDetails(skuDetails)
                .build();
        // Same Activity requirement as the upgrade flow. The flow's outcome arrives later in
        // onPurchasesUpdated, not in this return value, which is only logged.
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, params);
        if (billingResult != null) {
            ZMLog.i(LOG_TAG, "launchBillingFlow billingResult: " + billingResult.getResponseCode());
        }
    }

    private void executeServiceRequest(@NonNull Runnable runnable) {
        ZMLog.i(LOG_TAG, "executeServiceRequest connected: " + connected);
        // The flag reflects the last setup or disconnect callback. A request made while a
        // connection attempt is still pending starts another attempt.
        if (connected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to connect again.
            // On success, execute the runnable.
            startServiceConnection2(runnable);
        }
    }

    public String getCurrencySymbol(@NonNull SkuDetails skuDetails) {
        // Currency.getInstance takes an ISO 4217 code such as "USD" and throws
        // IllegalArgumentException for an unknown code. The symbol returned depends on the default
        // locale.
        Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
        return currency == null ? "" : currency.getSymbol();
    }
}
