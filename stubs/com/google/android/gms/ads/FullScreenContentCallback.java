// Stand-in for Google's ad library, not served as a jar here: told when a shown ad is closed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
