/*
 * Banner helper: asks the controller for a container, then loads into it with the ad's listener
 * cast to the banner listener type.
 */
package cn.ixdania.admobgensdk.biz.helper;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenBannerAdController;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

public class BannerAdHelper extends AdHelper {
    private final IADMobGenBannerAdController controller;

    public BannerAdHelper(String platform, IADMobGenBannerAdController controller) {
        super(platform);
        this.controller = controller;
    }

    @Override
    protected boolean load(IADMobGenConfiguration configuration) {
        // The container is built first, as an argument; a null container makes the GDT loadAd
        // return false. The cast throws if the ad carries another listener type.
        return controller.loadAd(ad, controller.createBannerContainer(ad), configuration,
                (ADMobGenBannerAdListener) ad.getListener());
    }

    @Override
    public void destroy() {
        controller.destroyAd();
    }
}
