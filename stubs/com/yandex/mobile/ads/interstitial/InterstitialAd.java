// Stand-in for Yandex's interstitial ad: the ad network is a service that is not rebuilt here.
// Nothing is fetched: a load reports the ad loaded, and show reports it shown and then
// dismissed, each on the main thread after the call returns, to the listener set by then.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is dropped here, whereas the library uses it to pick the ad unit for each load.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void show() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShown();
                    listener.onAdDismissed();
                }
            }
        });
    }
}
