// Stand-in for the StartApp SDK: every ad answers no fill.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
