package app.core;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

/**
 * Launches the purchase flow for the product; its outcome arrives in
 * BillingManager.onPurchasesUpdated.
 */
public class PurchaseTask implements Runnable {
    public final BillingManager billingManager;
    public final SkuDetails skuDetails;
    public final Activity activity;

    @Override
    public void run() {
        // Expects billingClient to be connected, as StartConnectionTask arranges before running
        // its task.
        billingManager.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    public PurchaseTask(BillingManager billingManager, SkuDetails skuDetails, Activity activity) {
        this.billingManager = billingManager;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }
}
