/*
 * Feed helper: passes the ad, cast to ADMobGenInformation, and the configuration to the platform
 * controller, which creates the items and reports them itself.
 */
package cn.ixdania.admobgensdk.biz.helper;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdController;

public class InformationAdHelper extends AdHelper {
    private final IADMobGenInformationAdController controller;

    public InformationAdHelper(String platform, IADMobGenInformationAdController controller) {
        super(platform);
        this.controller = controller;
    }

    @Override
    protected boolean load(IADMobGenConfiguration configuration) {
        // The cast requires the ad given to setParam to be an ADMobGenInformation; any other ad
        // throws ClassCastException here.
        return controller.loadAd((ADMobGenInformation) ad, configuration);
    }

    @Override
    public void destroy() {
        controller.destroyAd();
    }
}
