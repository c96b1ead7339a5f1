// Stand-in for Yandex's ad library (the ad network is a service not rebuilt here): data of an ad impression.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
