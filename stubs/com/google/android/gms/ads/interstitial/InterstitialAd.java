// Stand-in for Google's interstitial ad: the ad network is a service that is not rebuilt here.
// Nothing is fetched: a load reports a loaded ad, and show reports the ad closed, each on the
// main thread after the call returns.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the library, nothing reports the ad as shown. Only its closing reaches the callback
     * that is set by the time the post runs.
     */
    public void show(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
