/*
 * Splash ad view. SplashAdHelper adds the platform container into it, since getParam returns the
 * view itself, and passes getBottomView to the controller's loadAd.
 */
package cn.ixdania.admobgensdk.ad.splash;

import android.app.Activity;
import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.biz.factory.AdHelperFactory;
import cn.ixdania.admobgensdk.biz.widget.BaseAdView;

/** A full-screen splash ad; bottomView is the host's optional strip under it (logo etc.). */
public class ADMobGenSplashView extends BaseAdView<ADMobGenSplashAdListener, ADMobGenSplashView> {
    /**
     * Stored as given with no null check, and passed on unchanged to the controller.
     */
    private final View bottomView;

    public ADMobGenSplashView(Activity activity, View bottomView) {
        super(activity, AdHelperFactory.AD_TYPE_SPLASH);
        this.bottomView = bottomView;
    }

    public View getBottomView() {
        return bottomView;
    }

    @Override
    public ADMobGenSplashView getParam() {
        return this;
    }
}
