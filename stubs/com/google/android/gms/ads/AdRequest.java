// Stand-in for the ad service's SDK (not served here, and an ad service is not rebuilt): it loads and shows no ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
