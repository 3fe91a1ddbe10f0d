package app.core;

import android.util.Log;

/**
 * connecting is cleared on every outcome so a later attempt can start again. The pending task runs
 * only on result 0.
 */
public class BillingSetupListener implements d.a.a.a.e_2 {
    public final BillingManager manager;
    
    public final Runnable onSetupComplete;
    
    public void a(d.a.a.a.g_2 billingResult) {
        Log.d("BillingManager",
                "Setup finished. Response code: " + billingResult.a);
        
        manager.connecting = false;
        
        if (billingResult.a == 0) {
            manager.connected = true;
            if (onSetupComplete != null) {
                // The pending task runs on the manager's billing thread, not the caller's.
                manager.handler.post(onSetupComplete);
            }
        } else {
            i.a.a.c_2.b().f(new BillingErrorEvent("Could Not Connect To Google Billing Services."));
            Log.e("BillingManager", billingResult.b);
        }
    }
    
    public BillingSetupListener(BillingManager manager, Runnable onSetupComplete) {
        this.manager = manager;
        this.onSetupComplete = onSetupComplete;
    }
}
