/*
 * Holds one process-wide flag saying whether a purchase is under way. Any code can read or set it.
 */
package com.belrozo.videobox.billing;

public class BillingHelper {
    private static boolean purchaseInProgress;

    public static void setPurchaseInProgress(boolean inProgress) {
        purchaseInProgress = inProgress;
    }

    public static boolean isPurchaseInProgress() {
        return purchaseInProgress;
    }
}
