// Stand-in for Google Play Billing Library 3.0.x (com.android.billingclient.api.AcknowledgePurchaseParams): the purchase to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (params.purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return params;
        }
    }
}
