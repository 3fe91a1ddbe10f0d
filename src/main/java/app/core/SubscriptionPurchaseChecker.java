/*
 * Queries the Play Billing client for owned subscriptions and passes a successful result to
 * BillingManager.onQueryPurchases. Where subscriptions are unsupported, it posts a MessageEvent on
 * the default EventBus instead.
 */
package app.core;

import com.android.billingclient.api.Purchase;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionPurchaseChecker implements Runnable {
    public final BillingManager billingManager;

    @Override
    public void run() {
        // Any exception is printed and swallowed, so callers get no failure signal.
        try {
            if (billingManager.isSubscriptionSupported()) {
                Purchase.PurchasesResult purchasesResult = billingManager.billingClient.queryPurchases("subs");
                // Response code 0 is BillingResponseCode.OK; any other code is dropped without
                // notice.
                if (purchasesResult.getBillingResult().getResponseCode() == 0) {
                    BillingManager.onQueryPurchases(billingManager, purchasesResult);
                }
            } else {
                EventBus.getDefault().post((new MessageEvent("Subscriptions Are Not Supported On This Device.")));
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    public SubscriptionPurchaseChecker(BillingManager billingManager) {
        this.billingManager = billingManager;
    }
}
