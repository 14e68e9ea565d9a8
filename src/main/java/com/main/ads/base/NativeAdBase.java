/*
 * The host's handle on one native ad. Through it the host reads the ad's texts and images, binds
 * it to views, reports whether it is showing, and loads or destroys it. Apart from getObject, its
 * methods match those of NativeAdInterface, the core's side of the same ad.
 */
package com.main.ads.base;

import android.view.View;
import android.widget.ImageView;

/**
 * A native ad as the host sees it (NativeAd implements it; data beans such as the app store's
 * Banner hold one).
 */
public interface NativeAdBase {
    Object getObject();

    void setAdListener(AdListenerBase adListenerBase);

    void requestAdCoverImageSize(int imageWidth, int imageHeight);

    String getAdSocialContext();

    String getAdCallToAction();

    String getAdTitle();

    String getAdBody();

    ImageBase getAdIcon();

    ImageBase getAdCoverImage();

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View containerView, View... clickableViews);

    void unregisterView();

    void downloadAndDisplayImage(ImageBase imageBase, ImageView imageView);

    void adShowing(boolean showing);

    void loadAd();

    void destroy();

    String getPlacementId();

    String getProviderName();

    /**
     * When this is true, getVideoRes gives the ad's video resource.
     */
    boolean isVideoAd();

    VideoBase getVideoRes();

    void addTestDevice(String hashId);
}
