/*
 * Splash helper: the controller builds a container, which is attached under the splash view unless
 * it already has a parent. loadAd then receives that container together with the listener and the
 * view's bottom strip.
 */
package cn.ixdania.admobgensdk.biz.helper;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenSplashAdController;

/** Puts the platform's splash container into the splash view, then loads into it. */
public class SplashAdHelper extends AdHelper {
    private final IADMobGenSplashAdController controller;

    public SplashAdHelper(String platform, IADMobGenSplashAdController controller) {
        super(platform);
        this.controller = controller;
    }

    @Override
    protected boolean load(IADMobGenConfiguration configuration) {
        RelativeLayout container = controller.createSplashContainer(ad);
        // With no container no request is sent, so AdHelper.load reports the failure to the
        // listener.
        if (container == null) {
            return false;
        }
        // A container that already has a parent is skipped, because addView would throw
        // IllegalStateException for it; getParam is the splash view itself.
        if (container.getParent() == null && ad.getParam() instanceof ViewGroup) {
            ((ViewGroup) ad.getParam()).addView(container);
        }
        // Both casts assume the ad is an ADMobGenSplashView whose listener is a splash listener.
        return controller.loadAd(ad, container, configuration, (ADMobGenSplashAdListener) ad.getListener(),
                ((ADMobGenSplashView) ad).getBottomView());
    }

    @Override
    public void destroy() {
        controller.destroyAd();
    }
}
