/*
 * Callback the core calls as a splash ad is shown, fails, closes or is tapped, naming the ad by
 * its id.
 */
package com.main.ads.ad;

/**
 * What the ad core reports about the splash ad of a SplashAdView; each call names the ad id.
 */
public interface SplashAdViewCallBack {
    void onAdPresent(String adId);

    void onAdFailed(String adId, String error);

    void onAdDismissed(String adId);

    void onAdClick(String adId);
}
