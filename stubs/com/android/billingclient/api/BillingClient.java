// Stand-in for Google's billing library: the store is a service that is not rebuilt here.
// It stands for the store: connecting succeeds, each product asked for is listed with a price,
// and a billing flow ends unpaid, as if the buyer left it. Only a test's own call to endNextFlow
// makes the next flow end otherwise. Answers come on the main thread after the call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The store's price of every product. */
    static final String PRICE = "$0.99";
    /** The purchases the store has made, by token. */
    private static final Map<String, Purchase> purchases = new HashMap<>();
    /**
     * This is shared by every client and reset after each flow, so one endNextFlow call steers
     * only the next launchBillingFlow made on any client.
     */
    private static int nextFlowCode = BillingResponseCode.USER_CANCELED;
    private static Purchase nextPurchase;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the next billing flow ends with this code, and with this purchase when the
     * code is OK.
     */
    public static void endNextFlow(int responseCode, Purchase purchase) {
        nextFlowCode = responseCode;
        nextPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, PRICE));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Nothing is shown and both arguments are ignored, unlike the library, which opens the store's
     * purchase screen. The return is always OK, and the outcome arrives only through the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = nextFlowCode;
        final Purchase purchase = nextPurchase;
        nextFlowCode = BillingResponseCode.USER_CANCELED;
        nextPurchase = null;
        if (code == BillingResponseCode.OK && purchase != null) {
            purchases.put(purchase.getPurchaseToken(), purchase);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code),
                        purchase == null ? null : Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = purchases.get(params.purchaseToken);
        // Here a token this store never saw gets no answer at all, whereas the billing library
        // calls the listener back with an error code.
        if (purchase == null) {
            return; // not a purchase this store made
        }
        purchase.acknowledged = true;
        if (responseListener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}
