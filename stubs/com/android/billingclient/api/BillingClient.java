// Stand-in for Google Play Billing Library 3.0.x (com.android.billingclient.api.BillingClient): the client of
// the Play Store's billing service. It connects, knows one subscription product ("monthly") and answers unpaid:
// a purchase flow ends without a purchase (USER_CANCELED) and the owned list is empty. Listeners are called on
// the main thread, as the real client does.
// Test-only static members (nothing else in the app or the stand-in calls them): addTestPurchase makes the next
// purchase flow for a product end with a purchase (the user paid), setTestSetupFails makes startConnection fail,
// setTestSubscriptionsSupported(false) makes the device report subscriptions unsupported, resetTestState undoes all.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The one product of this app in the Play Console. */
    static final String MONTHLY = "{\"productId\":\"monthly\",\"type\":\"subs\",\"title\":\"Monthly Subscription (Webcam)\","
            + "\"price\":\"$1.99\",\"subscriptionPeriod\":\"P1M\"}";

    // The Play account of this device: the purchases it owns, and those a test has paid for that the next flow delivers.
    static final List<JSONObject> owned = new ArrayList<>();
    static final List<JSONObject> paid = new ArrayList<>();
    static boolean setupFails;
    static boolean subscriptionsSupported = true;

    final PurchasesUpdatedListener listener;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener or without enablePendingPurchases(); the library's build()
         * throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * onBillingServiceDisconnected is never called and ready never goes back to false, unlike the
     * library, whose service connection can drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        BillingResult result = result(BillingResponseCode.OK, "");
        synchronized (BillingClient.class) {
            if (setupFails) {
                result = result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
            } else {
                ready = true;
            }
        }
        BillingResult setup = result;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(setup));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        synchronized (BillingClient.class) {
            if (FeatureType.SUBSCRIPTIONS.equals(feature) && subscriptionsSupported) {
                return result(BillingResponseCode.OK, "");
            }
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature is not supported: " + feature);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (JSONObject json : owned) {
                list.add(new Purchase(json.toString(), ""));
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        if (SkuType.SUBS.equals(params.skuType) && params.skusList.contains("monthly")) {
            list.add(new SkuDetails(MONTHLY));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    /** The Play purchase sheet: the flow ends with a purchase only if a test has paid for the product. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        JSONObject bought = null;
        synchronized (BillingClient.class) {
            for (JSONObject json : paid) {
                if (json.optString("productId").equals(params.skuDetails.getSku())) {
                    bought = json;
                }
            }
            if (bought != null) {
                paid.remove(bought);
                owned.add(bought);
            }
        }
        if (bought == null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        } else {
            List<Purchase> purchases = Collections.singletonList(new Purchase(bought.toString(), ""));
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = disconnected();
        if (ready && params.purchaseToken.isEmpty()) {
            result = result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
        } else if (ready) {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
            synchronized (BillingClient.class) {
                for (JSONObject json : owned) {
                    if (params.purchaseToken.equals(json.optString("purchaseToken"))) {
                        put(json, "acknowledged", true);
                        result = result(BillingResponseCode.OK, "");
                    }
                }
            }
        }
        BillingResult response = result;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(response));
    }

    /** Test only: the user pays for sku; the next purchase flow for it ends with this new, unacknowledged purchase. */
    public static synchronized Purchase addTestPurchase(String sku) {
        JSONObject json = new JSONObject();
        put(json, "productId", sku);
        put(json, "purchaseToken", UUID.randomUUID().toString());
        put(json, "purchaseTime", System.currentTimeMillis());
        put(json, "acknowledged", false);
        paid.add(json);
        return new Purchase(json.toString(), "");
    }

    /** Test only: startConnection reports BILLING_UNAVAILABLE. */
    public static synchronized void setTestSetupFails(boolean fails) {
        setupFails = fails;
    }

    /** Test only: isFeatureSupported(SUBSCRIPTIONS) reports FEATURE_NOT_SUPPORTED when false. */
    public static synchronized void setTestSubscriptionsSupported(boolean supported) {
        subscriptionsSupported = supported;
    }

    /** Test only: an unpaid account on a device that supports subscriptions. */
    public static synchronized void resetTestState() {
        owned.clear();
        paid.clear();
        setupFails = false;
        subscriptionsSupported = true;
    }

    static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
