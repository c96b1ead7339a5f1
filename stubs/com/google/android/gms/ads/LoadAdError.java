// Stand-in for Google's ad library (the ad network is a service not rebuilt here): the error of a failed load.
package com.google.android.gms.ads;

public class LoadAdError {
}
