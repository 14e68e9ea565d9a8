/*
 * Per-platform init hook; ADMobGenSDK compares getPlatform by exact string with initSdk's
 * platform.
 */
package cn.ixdania.admobgensdk.common;

import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

/** A platform's SDK set-up, run when the host configures that platform. */
public interface ISdkInit {
    void init(IADMobGenConfiguration configuration);

    String getPlatform();
}
