// Stand-in for the Facebook Audience Network SDK: every ad answers no fill.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
