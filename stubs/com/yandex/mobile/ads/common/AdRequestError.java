// Stand-in for Yandex's ad library (the ad network is a service not rebuilt here): the error of a failed load.
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
