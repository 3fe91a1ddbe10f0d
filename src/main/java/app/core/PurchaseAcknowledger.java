/*
 * Acknowledges one purchase through BillingManager's Play Billing client. Run builds the
 * parameters from the stored purchase token and sends the request. The response code and debug
 * message are only logged, so a failed acknowledgement goes no further than the log.
 */
package app.core;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class PurchaseAcknowledger implements Runnable {
    public final BillingManager billingManager;
    public final String purchaseToken;

    @Override
    public void run() {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("BillingManager", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        };
        // The result arrives asynchronously in the listener above, and billingClient must already
        // be set when run is called.
        billingManager.billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    public PurchaseAcknowledger(BillingManager billingManager, final String purchaseToken) {
        this.billingManager = billingManager;
        this.purchaseToken = purchaseToken;
    }
}
