/*
 * Splash platform contract: SplashAdHelper treats a null container as failure, attaches the
 * container to the splash view, then calls loadAd with the bottom strip.
 */
package cn.ixdania.admobgensdk.entity;

import android.view.View;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

/** A platform's splash: builds the container, loads into it (true once the request is sent). */
public interface IADMobGenSplashAdController {
    RelativeLayout createSplashContainer(IADMobGenAd ad);

    boolean loadAd(IADMobGenAd ad, RelativeLayout container, IADMobGenConfiguration configuration, ADMobGenSplashAdListener listener, View bottomView);

    void destroyAd();
}
