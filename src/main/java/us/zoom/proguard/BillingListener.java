package us.zoom.proguard;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Tells the caller of the billing manager how its request went.
 */
public interface BillingListener {
    void onPurchaseSuccess();

    void onPurchaseCanceled();

    void onPurchaseFailed(String message);

    void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList);

    void onSkuDetailsLoadFailure(String message);

    void onSubscriptionPurchased();
}
