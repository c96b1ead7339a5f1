// Stand-in for Yandex's ad library, not served as a jar here: the error of a failed load.
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
