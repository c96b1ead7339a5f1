// Stand-in for Google's billing library, not served as a jar here; a billing service is not rebuilt.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
