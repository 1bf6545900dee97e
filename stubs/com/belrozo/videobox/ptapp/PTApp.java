package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

/**
 * Stand-in for the bridge to the native meeting engine, which can't be had here.
 * It holds only what the billing part calls: the engine's billing data receiver,
 * which records each completed purchase it is told of.
 */
public class PTApp {
    private static final PTApp instance = new PTApp();

    @NonNull
    private final BillingDataReceiver billingDataReceiver = new BillingDataReceiver();

    @NonNull
    public static PTApp getInstance() {
        return instance;
    }

    @NonNull
    public BillingDataReceiver getBillingDataReceiver() {
        return billingDataReceiver;
    }

    public static class BillingDataReceiver {
        private int completedPurchases;

        public void onPurchaseCompleted() {
            completedPurchases++;
        }

        public int getCompletedPurchases() {
            return completedPurchases;
        }
    }
}
