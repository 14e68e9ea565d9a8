/*
 * AdHelperFactory treats an empty or null id as that type being unconfigured.
 */
package cn.ixdania.admobgensdk.entity;

/** One platform's ids: its app id and the ad position ids. */
public interface IADMobGenConfiguration {
    String getAppId();

    String getSplashId();

    String getBannerId();

    String getInformationId();
}
