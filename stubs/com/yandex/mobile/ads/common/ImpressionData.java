// Stand-in for Yandex's ad library, not served as a jar here: data of an ad impression.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
