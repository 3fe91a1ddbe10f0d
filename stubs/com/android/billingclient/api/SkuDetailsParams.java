// Stand-in for Google Play Billing Library 3.0.x (com.android.billingclient.api.SkuDetailsParams): which products to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    String skuType;
    List<String> skusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * An unset type or list is accepted; the library's build() throws.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
