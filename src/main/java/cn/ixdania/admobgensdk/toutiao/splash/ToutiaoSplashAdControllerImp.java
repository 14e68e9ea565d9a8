/*
 * Supplies the container a Toutiao splash ad is shown in and starts the splash load.
 * SplashAdLoadListener receives the result along with the container and the host's listener.
 * createSplashContainer makes one full-size RelativeLayout per controller and returns that same
 * one afterwards. loadAd adopts whatever container it is given.
 */
package cn.ixdania.admobgensdk.toutiao.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenSplashAdController;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.SplashAdLoadListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

/** Loads a Toutiao splash ad for the splash id into a full-size container. */
public class ToutiaoSplashAdControllerImp implements IADMobGenSplashAdController {
    private RelativeLayout container;
    private TTAdNative adNative;

    @Override
    public RelativeLayout createSplashContainer(IADMobGenAd ad) {
        // When the ad is missing or destroyed, returns the stored container, which may be null.
        // Once made, the container is reused on every later call.
        if (ad != null && !ad.isDestroy() && container == null) {
            container = new RelativeLayout(ad.getActivity());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return container;
    }

    @Override
    public boolean loadAd(IADMobGenAd ad, RelativeLayout container, IADMobGenConfiguration configuration, ADMobGenSplashAdListener listener, View bottomView) {
        if (container == null || ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }
        // Replaces the stored container with the one passed in, so a later createSplashContainer
        // returns this one.
        this.container = container;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(configuration.getSplashId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        adNative = SdkInitImp.getInstance(ad.getActivity()).createAdNative(ad.getActivity());
        adNative.loadSplashAd(adSlot, new SplashAdLoadListener(ad, container, listener));
        // true means only that the request was sent; the outcome reaches the host listener through
        // SplashAdLoadListener.
        return true;
    }

    @Override
    public void destroyAd() {
        // Drops only the loader; the container stays and is still returned by
        // createSplashContainer.
        adNative = null;
    }
}
