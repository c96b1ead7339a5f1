// Stand-in for Google's billing library: the store is a service that is not rebuilt here.
// A purchase of the store that BillingClient stands for.
package com.android.billingclient.api;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String purchaseToken;
    boolean acknowledged;

    public Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * This is always PURCHASED here, never pending as the library's can be.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
