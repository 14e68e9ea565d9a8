/*
 * Banner platform contract: BannerAdHelper passes createBannerContainer's result into loadAd, and
 * false from loadAd makes AdHelper report a failure.
 */
package cn.ixdania.admobgensdk.entity;

import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;

/** A platform's banner: builds the container, loads into it (true once the request is sent). */
public interface IADMobGenBannerAdController {
    RelativeLayout createBannerContainer(IADMobGenAd ad);

    boolean loadAd(IADMobGenAd ad, RelativeLayout adContainer, IADMobGenConfiguration configuration, ADMobGenBannerAdListener listener);

    void destroyAd();
}
