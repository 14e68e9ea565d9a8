/*
 * Entry singleton: initSdk keeps the application context, records the platform's configuration in
 * SdkConfig, and runs each registered ISdkInit whose platform matches. Only SdkInitImp is
 * registered, so other platforms are recorded but not initialised.
 */
package cn.ixdania.admobgensdk.common;

import android.content.Context;

import cn.ixdania.admobgensdk.biz.config.SdkConfig;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;

/**
 * The SDK's entry: the host calls initSdk with its context once per platform ("toutiao", "gdt")
 * before loading ads. Each ad type is served by the first platform configured with an id for it.
 */
public class ADMobGenSDK {
    private static final ADMobGenSDK INSTANCE = new ADMobGenSDK();
    private static final ISdkInit[] SDK_INITS = {new SdkInitImp()};
    private Context context;

    public static ADMobGenSDK instance() {
        return INSTANCE;
    }

    public void initSdk(Context context, String platform, IADMobGenConfiguration configuration) {
        // Each call overwrites the stored context with the application context, so no activity is
        // held here.
        this.context = context.getApplicationContext();
        SdkConfig.getInstance().setConfiguration(platform, configuration);
        for (ISdkInit sdkInit : SDK_INITS) {
            if (sdkInit.getPlatform().equals(platform)) {
                sdkInit.init(configuration);
            }
        }
    }

    public Context getAdMobSdkContext() {
        return context;
    }
}
