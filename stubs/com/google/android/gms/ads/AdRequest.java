// Stand-in for the Google Mobile Ads (AdMob) SDK: every ad answers no fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            // No ads are served, so there is no test device to mark.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
