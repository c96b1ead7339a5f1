// Stand-in for Google's ad library (the ad network is a service not rebuilt here): told when a shown ad is closed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
