/*
 * Static checks on the host app, used to decide whether the SDK runs in a normal environment: one
 * for a debuggable build and one for a configured system proxy.
 */
package cn.ixdania.admobgensdk.biz.env;

import android.content.pm.ApplicationInfo;
import android.net.Proxy;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.biz.config.SdkConfig;

public class EnvironmentChecker {
    public static boolean isDebuggable() {
        boolean debuggable = false;

        try {
            ApplicationInfo appInfo = ADMobGenSDK.instance().getAdMobSdkContext().getApplicationInfo();
            // Only the debuggable bit of the application flags decides the result.
            debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }

        // Any exception while reading the application info leaves the result false.
        return debuggable;
    }

    public static boolean isProxyEnabled() {
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        // A proxy counts as enabled only when a host is set and the port is not -1.
        return proxyHost != null && proxyPort != -1;
    }

    public static boolean isNormalEnvironment() {
        // a run mode of 618 skips the debug and proxy checks
        return 618 == SdkConfig.getInstance().getRunMode() || !isDebuggable() && !isProxyEnabled();
    }
}
