// Stand-in for the Facebook Audience Network SDK: every ad answers no fill.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
        // No ads are served, so there is no test device to mark.
    }
}
