package com.main.ads.base;

/**
 * The video resource of a video native ad (NativeAdBase.getVideoRes when isVideoAd).
 */
public interface VideoBase {
}
