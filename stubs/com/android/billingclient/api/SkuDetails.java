// Stand-in for Google Play Billing Library 3.0.x (com.android.billingclient.api.SkuDetails): a product as the Play Console
// lists it, kept as its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    final JSONObject parsedJson;

    /**
     * Bad JSON gives IllegalArgumentException; the library throws JSONException.
     */
    SkuDetails(String originalJson) {
        try {
            parsedJson = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getTitle() {
        return parsedJson.optString("title");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + parsedJson;
    }
}
