/*
 * Receives the billing connection result for a BillingManager. It clears connecting, and on code 0
 * marks the manager connected and posts the waiting task to the billing thread.
 */
package app.core;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import org.greenrobot.eventbus.EventBus;

public class BillingSetupListener implements BillingClientStateListener {
    public final BillingManager manager;
    
    /**
     * May be null; then a successful setup only marks the connection.
     */
    public final Runnable onSetupComplete;
    
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d("BillingManager",
                "Setup finished. Response code: " + billingResult.getResponseCode());
        
        // Cleared for success and failure alike.
        manager.connecting = false;
        
        if (billingResult.getResponseCode() == 0) {
            manager.connected = true;
            if (onSetupComplete != null) {
                manager.handler.post(onSetupComplete);
            }
        } else {
            // On failure the waiting task is dropped, and a MessageEvent reports the error to
            // EventBus subscribers.
            EventBus.getDefault().post(new MessageEvent("Could Not Connect To Google Billing Services."));
            Log.e("BillingManager", billingResult.getDebugMessage());
        }
    }
    
    /**
     * The connection is lost: the next task starts a new one.
     */
    @Override
    public void onBillingServiceDisconnected() {
        manager.connected = false;
    }
    
    public BillingSetupListener(BillingManager manager, Runnable onSetupComplete) {
        this.manager = manager;
        this.onSetupComplete = onSetupComplete;
    }
}
