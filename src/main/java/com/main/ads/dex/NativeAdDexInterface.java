/*
 * Contract for the core's entry class. AdsDexLoader makes an instance and casts it to this type,
 * so a class that does not implement it loads as null.
 */
package com.main.ads.dex;

import android.content.Context;

/**
 * Entry of the ad core that AdsDexLoader loads. Besides these, the shell looks up on the core's
 * class by reflection: init(Context, String), set3rdChannel(String), getSplashAdViewInterface()
 * and getModelViewInterface().
 */
public interface NativeAdDexInterface {
    boolean init(Context context);

    int getVersion();

    /** A new native ad of the core for each call. */
    NativeAdInterface getNativeAdInterface();

    void destroy();
}
