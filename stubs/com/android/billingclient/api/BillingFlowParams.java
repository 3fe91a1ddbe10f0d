// Stand-in for Google Play Billing Library 3.0.x (com.android.billingclient.api.BillingFlowParams): the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * A null SkuDetails is accepted; the library's build() throws.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
