// Stand-in for Google's billing library, not served as a jar here; a billing service is not rebuilt.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
