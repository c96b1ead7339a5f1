// Stand-in for Google's billing library: the store is a service that is not rebuilt here.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
