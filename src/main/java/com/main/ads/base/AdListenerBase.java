/*
 * Listener for a native ad's load result, its load error and its clicks.
 */
package com.main.ads.base;

/**
 * What the ad core reports about a native ad, on the main thread.
 */
public interface AdListenerBase {
    void onAdLoaded();

    void onAdError(String error);

    void onAdClicked();
}
