/*
 * Core-side half of a splash view. It receives the container, the ad ids with their channel, and a
 * callback. Its start, pause and attach/detach calls are named after the Activity and View
 * lifecycle events of the view that drives it.
 */
package com.main.ads.dex;

import android.view.ViewGroup;

import com.main.ads.ad.SplashAdViewCallBack;

import java.util.Map;

/**
 * The core's side of one SplashAdView, which hands itself over in create() as the container to
 * show the ad in. setAdDetailCloseIntent(String), setAdDetailShowOnLockScreen(boolean),
 * getAdTitle() and getAdDescription() are looked up on the implementing class by reflection.
 */
public interface SplashAdViewInterface {
    void create(ViewGroup container);

    /**
     * Takes the ad ids as a key-value map together with the channel, and answers with a boolean.
     */
    boolean setAdIds(Map<String, String> map, String channel);

    void setAdLoadCallBack(SplashAdViewCallBack callback);

    void setAutoDismiss(boolean autodismiss);

    void onStart();

    void onPause();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void destroy();
}
