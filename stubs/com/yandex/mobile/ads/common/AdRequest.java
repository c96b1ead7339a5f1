// Stand-in for Yandex's ad library, not served as a jar here: an ad request carries nothing.
package com.yandex.mobile.ads.common;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
