// Stand-in for the ad service's SDK (not served here, and an ad service is not rebuilt): it loads and shows no ad.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
