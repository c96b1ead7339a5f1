// Stand-in for Google's ad library, not served as a jar here: the error of a failed load.
package com.google.android.gms.ads;

public class LoadAdError {
}
