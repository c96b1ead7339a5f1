// Stand-in for Yandex's ad library (the ad network is a service not rebuilt here): an ad request carries nothing.
package com.yandex.mobile.ads.common;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
