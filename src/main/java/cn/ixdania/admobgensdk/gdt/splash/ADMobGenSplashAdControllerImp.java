/*
 * Builds and holds the full-screen container that a GDT splash ad is shown in, then starts the ad
 * into it. createSplashContainer makes the container once per instance and returns that same one
 * on later calls. loadAd adopts whatever container it is given as the held one, then builds the
 * SplashAD from the configuration's app and splash ids, with events routed through
 * SplashAdListenerAdapter. destroyAd only drops the held ad reference.
 */
package cn.ixdania.admobgensdk.gdt.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenSplashAdController;
import cn.ixdania.admobgensdk.gdt.listener.SplashAdListenerAdapter;

import com.qq.e.ads.splash.SplashAD;

public class ADMobGenSplashAdControllerImp implements IADMobGenSplashAdController {
    private RelativeLayout container;
    private SplashAD splashAd;

    @Override
    public RelativeLayout createSplashContainer(IADMobGenAd ad) {
        // When the ad is null or destroyed and no container exists yet, this returns null.
        if (ad != null && !ad.isDestroy() && this.container == null) {
            this.container = new RelativeLayout(ad.getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.setLayoutParams(lp);
            // Swallow clicks so they don't reach views behind the splash
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return this.container;
    }

    @Override
    public boolean loadAd(IADMobGenAd ad, RelativeLayout container, IADMobGenConfiguration configuration, ADMobGenSplashAdListener listener, View bottomView) {
        if (container != null) {
            if (container != this.container) {
                // The passed container replaces the held one before the ad checks run, so it is
                // kept even when loading then returns false.
                this.container = container;
            }
            if (ad == null || ad.isDestroy()) {
                return false;
            }
            if (configuration != null) {
                // True only reports that the SplashAD was built; whether an ad arrives is reported
                // later through the listener adapter.
                this.splashAd = new SplashAD(ad.getActivity(), container, bottomView, configuration.getAppId(), configuration.getSplashId(), new SplashAdListenerAdapter(listener), 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroyAd() {
        this.splashAd = null;
    }
}
