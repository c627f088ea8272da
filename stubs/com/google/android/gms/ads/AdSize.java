// Stand-in for the Google Mobile Ads (AdMob) SDK: every ad answers no fill.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
