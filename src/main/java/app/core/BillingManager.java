/*
 * Wraps a Play Billing client whose connection is made lazily. runWhenConnected builds the client
 * on first use and posts each task to a private handler thread, through StartConnectionTask when
 * not yet connected. Purchase updates and query results are copied into App.purchases, and each
 * new purchase token is sent to the server. Unacknowledged purchases are acknowledged with
 * PurchaseAcknowledger, and a TextHolder "purchase" event tells listeners that the list changed.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.obralix.webcam.App;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    
    /**
     * Set and cleared by BillingSetupListener as the service connects and disconnects.
     */
    public boolean connected;
    public boolean connecting = false;
    public BillingClient billingClient;
    /**
     * Runs billing tasks on the billingThread looper started in the constructor, not on the
     * caller's thread.
     */
    public final Handler handler;
    
    public BillingManager() {
        Log.d("BillingManager", "Creating Billing client.");
        final HandlerThread handlerThread = new HandlerThread("billingThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
    
    /**
     * Returns false without asking when there is no client or no connection; a response code of 0
     * (OK) means subscriptions are supported.
     */
    public boolean isSubscriptionSupported() {
        boolean supported = false;
        if (billingClient != null && connected) {
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult.getResponseCode() != 0) {
                Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + billingResult);
            }
            if (billingResult.getResponseCode() == 0) {
                supported = true;
            }
        }
        return supported;
    }
    
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Code 0 is OK and code 1 is the user cancelling; any other code is only logged.
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // The contains check skips purchases equal to ones already held, so a repeated
                // update sends each token to the server only once.
                if (!App.purchases.contains(purchase)) {
                    App.purchases.add(purchase);
                    String token = purchase.getPurchaseToken();
                    ArrayMap<String, Object> request = new ArrayMap<>();
                    request.put("mt", 20);
                    request.put("token", token);
                    App.sendSocketMessage(request);
                    if (!purchase.isAcknowledged()) {
                        token = purchase.getPurchaseToken();
                        runWhenConnected(new PurchaseAcknowledger(this, token));
                    }
                }
            }
        } else {
            if (responseCode == 1) {
                Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
        }
        // Posted on every update, including cancelled and failed ones.
        EventBus.getDefault().post(new TextHolder("purchase"));
    }
    
    
    public final void runWhenConnected(Runnable executeWhenConnected) {
        if (billingClient == null) {
            Context appContext = App.appContext;
            if (appContext != null) {
                billingClient = BillingClient.newBuilder(appContext).setListener(this).enablePendingPurchases().build();
            }
            else {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
        }
        // Both branches post to the billing thread; when not connected, the task is handed to
        // StartConnectionTask instead of being run directly.
        if (connected) {
            handler.post(executeWhenConnected);
        }
        else {
            handler.post(new StartConnectionTask(this, executeWhenConnected));
        }
    }
    
    public static void onQueryPurchases(BillingManager manager, Purchase.PurchasesResult purchases) {
        // On success the held list is replaced, not merged, and every unacknowledged purchase in
        // it is queued for acknowledgement.
        if (manager.billingClient != null && purchases.getBillingResult().getResponseCode() == 0) {
            Log.d("BillingManager", "Query inventory was successful.");
            App.purchases.clear();
            if (purchases.getPurchasesList() != null) {
                App.purchases.addAll(purchases.getPurchasesList());
            }
            purchases.getPurchasesList().toString();
            EventBus.getDefault().post(new TextHolder("purchase"));
            for (Purchase purchase : purchases.getPurchasesList()) {
                if (!purchase.isAcknowledged()) {
                    String token = purchase.getPurchaseToken();
                    manager.runWhenConnected(new PurchaseAcknowledger(manager, token));
                }
            }
        } else {
            Log.w("BillingManager", "Billing client was null or result code (" + purchases.getBillingResult().getResponseCode()
                    + ") was bad - quitting");
        }
    }
}
