/*
 * Chooses the platform for an ad type and builds the matching helper with that platform's
 * controller. getPlatform walks a copy of SdkConfig's configurations in insertion order and
 * returns the first one whose id for the type is non-empty. Only "toutiao" and "gdt" get a helper;
 * any other platform, no match, or an unknown type yields null.
 */
package cn.ixdania.admobgensdk.biz.factory;

import android.text.TextUtils;

import java.util.Map;

import cn.ixdania.admobgensdk.biz.config.SdkConfig;
import cn.ixdania.admobgensdk.biz.helper.AdHelper;
import cn.ixdania.admobgensdk.biz.helper.BannerAdHelper;
import cn.ixdania.admobgensdk.biz.helper.InformationAdHelper;
import cn.ixdania.admobgensdk.biz.helper.SplashAdHelper;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.gdt.banner.GdtBannerAdControllerImp;
import cn.ixdania.admobgensdk.gdt.information.GdtInformationAdControllerImp;
import cn.ixdania.admobgensdk.gdt.splash.ADMobGenSplashAdControllerImp;
import cn.ixdania.admobgensdk.toutiao.banner.ADMobGenBannerAdControllerImp;
import cn.ixdania.admobgensdk.toutiao.information.ToutiaoInformationAdControllerImp;
import cn.ixdania.admobgensdk.toutiao.splash.ToutiaoSplashAdControllerImp;

/**
 * Builds the helper of an ad type with the controller of the platform that serves it: the first
 * platform the host configured with an id for that type. With none, it returns null.
 */
public class AdHelperFactory {
    /**
     * Type codes passed in by the ad views' constructors and used by getPlatform to pick which id
     * to test.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_SPLASH = 2;
    public static final int AD_TYPE_INFORMATION = 3;

    public static AdHelper create(int adType) {
        String platform = getPlatform(adType);
        boolean toutiao = "toutiao".equals(platform);
        // Example: with configurations {custom: banner id set, gdt: banner id set}, getPlatform
        // returns "custom" for the banner type, so null is returned even though gdt also has a
        // banner id.
        if (!toutiao && !"gdt".equals(platform)) {
            return null;
        }
        switch (adType) {
            case AD_TYPE_BANNER:
                return new BannerAdHelper(platform, toutiao ? new ADMobGenBannerAdControllerImp() : new GdtBannerAdControllerImp());
            case AD_TYPE_SPLASH:
                return new SplashAdHelper(platform, toutiao ? new ToutiaoSplashAdControllerImp() : new ADMobGenSplashAdControllerImp());
            case AD_TYPE_INFORMATION:
                return new InformationAdHelper(platform, toutiao ? new ToutiaoInformationAdControllerImp() : new GdtInformationAdControllerImp());
            default:
                return null;
        }
    }

    private static String getPlatform(int adType) {
        for (Map.Entry<String, IADMobGenConfiguration> entry : SdkConfig.getInstance().getConfigurations().entrySet()) {
            IADMobGenConfiguration configuration = entry.getValue();
            // Any type other than banner or splash tests the information id, so an unknown type
            // can still match a platform here; the switch in create then returns null for it.
            if (configuration != null && !TextUtils.isEmpty(adType == AD_TYPE_BANNER ? configuration.getBannerId()
                    : adType == AD_TYPE_SPLASH ? configuration.getSplashId() : configuration.getInformationId())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
