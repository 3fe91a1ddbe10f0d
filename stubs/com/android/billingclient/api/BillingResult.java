// Stand-in for Google Play Billing Library 3.0.x (com.android.billingclient.api.BillingResult): a response code and a debug message.
package com.android.billingclient.api;

public class BillingResult {
    final int responseCode;
    final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
