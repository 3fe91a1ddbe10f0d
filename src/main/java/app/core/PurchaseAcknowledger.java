package app.core;

import android.text.TextUtils;
import android.util.Log;

public class PurchaseAcknowledger implements Runnable {
    public final BillingManager billingManager;
    public final String purchaseToken;

    @Override
    public void run() {
        // A null token is rejected here as a hard failure, while an empty token is only reported
        // to the listener further down.
        if(purchaseToken == null) { throw new IllegalArgumentException("Purchase token must be set"); }
        d.a.a.a.a_2 acknowledgePurchaseParams = new d.a.a.a.a_2();
        acknowledgePurchaseParams.a = purchaseToken;
        d.a.a.a.c_2 billingClient = billingManager.billingClient;
        d.a.a.a.b_2 acknowledgePurchaseResponseListener = new d.a.a.a.b_2() {
            @Override
            public void a(d.a.a.a.g_2 billingResult) {
                Log.d("BillingManager", "acknowledgePurchase: " + billingResult.a + " " + billingResult.b);
            }
        };

        // The cast assumes the manager's client is always this concrete implementation; any other
        // type throws ClassCastException.
        d.a.a.a.d_2 billingClientImpl = (d.a.a.a.d_2) billingClient;
        d.a.a.a.g_2 result;
        // Checks run in a fixed order: not ready, then empty token, then feature unsupported; each
        // one reports through the same listener with its own result.
        if (!billingClientImpl.c()) {
            result = d.a.a.a.s.l;
        } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
            d.d.a.b.g.k.a_2.b("BillingClient", "Please provide a valid purchase token.");
            result = d.a.a.a.s.i;
        } else if (!billingClientImpl.n) {
            result = d.a.a.a.s.b;
        } else {
            // A non-null future means the request was queued and the listener will be called later
            if (billingClientImpl.g(new d.a.a.a.a0(billingClientImpl, acknowledgePurchaseParams, acknowledgePurchaseResponseListener), 30000L, new d.a.a.a.b0(acknowledgePurchaseResponseListener)) == null) {
                result = billingClientImpl.d();
            } else {
                // Returning here skips the synchronous report below, which would otherwise log a
                // second time.
                return;
            }
        }
        acknowledgePurchaseResponseListener.a(result);
    }

    public PurchaseAcknowledger(BillingManager billingManager, final String purchaseToken) {
        this.billingManager = billingManager;
        this.purchaseToken = purchaseToken;
    }
}
