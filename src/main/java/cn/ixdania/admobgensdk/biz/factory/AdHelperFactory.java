package cn.ixdania.admobgensdk.biz.factory;

import cn.ixdania.admobgensdk.biz.helper.AdHelper;
import cn.ixdania.admobgensdk.biz.helper.BannerAdHelper;
import cn.ixdania.admobgensdk.biz.helper.SplashAdHelper;

/**
 * Builds the helper of an ad type with the platform that serves it: banners through Toutiao,
 * splashes through GDT. No platform serves information ads here, so that type gets null.
 */
public class AdHelperFactory {
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_SPLASH = 2;
    public static final int AD_TYPE_INFORMATION = 3;

    public static AdHelper create(int adType) {
        switch (adType) {
            case AD_TYPE_BANNER:
                return new BannerAdHelper("toutiao", new cn.ixdania.admobgensdk.toutiao.banner.ADMobGenBannerAdControllerImp());
            case AD_TYPE_SPLASH:
                return new SplashAdHelper("gdt", new cn.ixdania.admobgensdk.gdt.splash.ADMobGenSplashAdControllerImp());
            default:
                return null;
        }
    }
}
