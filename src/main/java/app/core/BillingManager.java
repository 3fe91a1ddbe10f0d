package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.obralix.webcam.App;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * All billing tasks are posted to a dedicated "billingThread" handler thread. The client is
 * created lazily.
 */
public class BillingManager implements d.a.a.a.h_2 {
    
    public boolean connected;
    public boolean connecting = false;
    public d.a.a.a.c_2 client;
    public final Handler handler;
    
    public BillingManager() {
        Log.d("BillingManager", "Creating Billing client.");
        final HandlerThread handlerThread = new HandlerThread("billingThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
    
    /**
     * Returns false unless a client exists and is connected. Only a result code of 0 counts as
     * supported.
     */
    public boolean isSubscriptionSupported() {
        boolean supported = false;
        if (client != null && connected) {
            d.a.a.a.d_2 billingClient = (d.a.a.a.d_2) client;
            d.a.a.a.g_2 billingResult;
            if (!billingClient.c()) {
                billingResult = d.a.a.a.s.l;
            } else if (billingClient.i) {
                billingResult = d.a.a.a.s.k;
            } else {
                billingResult = d.a.a.a.s.h;
            }
            if (billingResult.a != 0) {
                Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + billingResult);
            }
            if (billingResult.a == 0) {
                supported = true;
            }
        }
        return supported;
    }
    
    /**
     * Only purchases not already in App.purchases are recorded and sent as type 20 with their
     * token. A purchase is acknowledged only if its "acknowledged" field is present and false.
     */
    public void d(d.a.a.a.g_2 billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (!App.purchases.contains(purchase)) {
                    App.purchases.add(purchase);
                    String token = purchase.a();
                    b.f.a_2<String, Object> request = new b.f.a_2<>();
                    request.put("mt", 20);
                    request.put("token", token);
                    App.sendSocketMessage(request);
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        token = purchase.a();
                        runWhenConnected(new AcknowledgePurchaseTask(this, token));
                    }
                }
            }
        } else {
            if (responseCode == 1) {
                Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + billingResult.a);
            }
        }
        // Posted on every outcome, including a cancelled flow (code 1) and errors.
        i.a.a.c_2.b().f(new PurchaseUpdatedEvent("purchase"));
    }
    
    
    /**
     * Throws IllegalArgumentException if the client must be created while App.appContext is null.
     * The task is always posted to the billing thread and never run inline. If not connected,
     * StartConnectionTask wraps it.
     */
    public final void runWhenConnected(Runnable executeWhenConnected) {
        if (client == null) {
            Context appContext = App.appContext;
            if (appContext != null) {
                client = new d.a.a.a.d_2(null, appContext, this);
            }
            else {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
        }
        if (connected) {
            handler.post(executeWhenConnected);
        }
        else {
            handler.post(new StartConnectionTask(this, executeWhenConnected));
        }
    }
    
    /**
     * On success, App.purchases is replaced entirely by the query result, and unacknowledged
     * purchases are queued for acknowledgement.
     */
    public static void onQueryPurchases(BillingManager manager, Purchase.a_2 purchases) {
        if (manager.client != null && purchases.b.a == 0) {
            Log.d("BillingManager", "Query inventory was successful.");
            App.purchases.clear();
            if (purchases.a != null) {
                App.purchases.addAll(purchases.a);
            }
            purchases.a.toString();
            i.a.a.c_2.b().f(new PurchaseUpdatedEvent("purchase"));
            for (Purchase purchase : purchases.a) {
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    String token = purchase.a();
                    manager.runWhenConnected(new AcknowledgePurchaseTask(manager, token));
                }
            }
        } else {
            Log.w("BillingManager", "Billing client was null or result code (" + purchases.b.a
                    + ") was bad - quitting");
        }
    }
}
