// Stand-in for the StartApp SDK: every ad answers no fill.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        // No ads are served, so there is nothing to set up.
    }
}
