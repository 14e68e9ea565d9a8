/*
 * Configures the Toutiao TTAdManager once per process, using an app id and name that init stores
 * in static fields. init splits the configured id at "|" into an id and an optional name.
 * getInstance then fetches the SDK's manager and, on its first call only, applies the id, name,
 * download listener and display options. init must run before the first getInstance, because later
 * changes to the id are never applied.
 */
package cn.ixdania.admobgensdk.toutiao;

import android.content.Context;

import cn.ixdania.admobgensdk.common.ISdkInit;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.toutiao.service.AppDownloadStatusListener;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

public class SdkInitImp implements ISdkInit {
    private static String appId;
    private static String appName;
    private static boolean initialized;

    public static TTAdManager getInstance(Context context) {
        TTAdManager adManager = TTAdManagerFactory.getInstance(context);
        if (!initialized) {
            synchronized (SdkInitImp.class) {
                if (!initialized) {
                    configure(adManager, context);
                    // This is set even when configure skipped everything for a missing id, so a
                    // later init does not reconfigure the manager.
                    initialized = true;
                }
            }
        }
        return adManager;
    }

    private static void configure(TTAdManager adManager, Context context) {
        if (appId != null && appId.length() != 0) {
            // The name falls back to "toutiao" when init found no second part.
            adManager.setAppId(appId).setName(appName == null ? "toutiao" : appName).setTitleBarTheme(1).setAllowShowNotifiFromSDK(true).setAllowLandingPageShowWhenScreenLock(true).openDebugMode().setGlobalAppDownloadListener(new AppDownloadStatusListener(context)).setDirectDownloadNetworkType(4);
        }
    }

    public static synchronized String getAppName(Context context) {
        String label;
        try {
            // labelRes is the resource id of the app label; if this lookup or getString throws,
            // the method returns null.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            label = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            label = null;
        }
        return label;
    }

    /** Reads "appId|appName" from the configured app id. */
    @Override
    public void init(IADMobGenConfiguration configuration) {
        if (configuration != null) {
            String configuredAppId = configuration.getAppId();
            if (configuredAppId != null && configuredAppId.length() != 0) {
                // For example, "123|My App" gives appId "123" and appName "My App". "123" alone
                // sets only appId and leaves any earlier name in place.
                String[] splits = configuredAppId.split("\\|");
                if (splits.length != 0) {
                    appId = splits[0];
                    if (splits.length > 1) {
                        appName = splits[1];
                    }
                }
            }
        }
    }

    @Override
    public String getPlatform() {
        return "toutiao";
    }
}
