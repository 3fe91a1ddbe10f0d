package app.core;

import com.android.billingclient.api.Purchase;

public class SubscriptionPurchaseChecker implements Runnable {
    public final BillingManager billingManager;

    @Override
    public void run() {
        try {
            if (billingManager.isSubscriptionSupported()) {
                Purchase.a_2 purchasesResult = billingManager.billingClient.a("subs");
                // Only a response code of 0 is handed on; any other result is dropped without
                // notice.
                if (purchasesResult.b.a == 0) {
                    BillingManager.handlePurchasesResult(billingManager, purchasesResult);
                }
            } else {
                // Devices without subscription support are told through an event instead of a
                // query.
                i.a.a.c_2.b().f((new MessageEvent("Subscriptions Are Not Supported On This Device.")));
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    public SubscriptionPurchaseChecker(BillingManager billingManager) {
        this.billingManager = billingManager;
    }
}
