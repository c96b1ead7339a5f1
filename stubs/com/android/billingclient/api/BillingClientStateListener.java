// Stand-in for Google's billing library, not served as a jar here; a billing service is not rebuilt.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
