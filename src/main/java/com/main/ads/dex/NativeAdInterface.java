/*
 * Core-side half of one native ad. Besides the calls it shares with NativeAdBase, it has two of
 * its own. create sets the ad up with a context, a placement map and a load mode. setChannel gives
 * the channel per ad. The host-facing interface has neither.
 */
package com.main.ads.dex;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.main.ads.base.AdListenerBase;
import com.main.ads.base.ImageBase;
import com.main.ads.base.VideoBase;

import java.util.Map;

/**
 * The core's side of one NativeAd. setAdDetailShowOnLockScreen(boolean) is looked up on the
 * implementing class by reflection.
 */
public interface NativeAdInterface {
    void create(Context context, Map<String, String> placement, String loadMode);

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

    /**
     * The channel is given to each ad here; NativeAdBase has no matching call.
     */
    void setChannel(String channel);

    void loadAd();

    void destroy();

    String getPlacementId();

    String getProviderName();

    boolean isVideoAd();

    VideoBase getVideoRes();

    void addTestDevice(String hashId);
}
