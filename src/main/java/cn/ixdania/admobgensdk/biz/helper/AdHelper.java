/*
 * Base of the per-type helpers. setParam must come before load, because load reads the ad's
 * listener and the subclasses use the ad field. load fetches the platform configuration from
 * SdkConfig and reports "ad not loaded" when the subclass returns false.
 */
package cn.ixdania.admobgensdk.biz.helper;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.biz.config.SdkConfig;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

/**
 * Loads one ad through its platform's controller with that platform's configuration; when the
 * controller sends no request (a destroyed ad) the ad's listener hears of it.
 */
public abstract class AdHelper {
    private final String platform;
    protected IADMobGenAd ad;

    protected AdHelper(String platform) {
        this.platform = platform;
    }

    public void setParam(IADMobGenAd ad) {
        this.ad = ad;
    }

    public void load() {
        // Null when the platform has no configuration; the GDT controllers then return false and
        // the failure is reported below.
        IADMobGenConfiguration configuration = SdkConfig.getInstance().getConfiguration(platform);
        if (!load(configuration) && ad.getListener() != null) {
            ad.getListener().onADFailed("ad not loaded");
        }
    }

    protected abstract boolean load(IADMobGenConfiguration configuration);

    public abstract void destroy();
}
