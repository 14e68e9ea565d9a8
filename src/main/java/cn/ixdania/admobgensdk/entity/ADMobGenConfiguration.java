/*
 * Immutable value holding one platform's app id and three ad position ids. AdHelperFactory picks a
 * platform for a type by whether the matching id here is non-empty.
 */
package cn.ixdania.admobgensdk.entity;

public class ADMobGenConfiguration implements IADMobGenConfiguration {
    private final String appId;
    private final String bannerId;
    private final String splashId;
    private final String informationId;

    /** appId may be "appId|appName" for Toutiao. */
    public ADMobGenConfiguration(String appId, String bannerId, String splashId) {
        // The information id is null here, so a platform configured this way is never chosen for
        // the information type.
        this(appId, bannerId, splashId, null);
    }

    public ADMobGenConfiguration(String appId, String bannerId, String splashId, String informationId) {
        this.appId = appId;
        this.bannerId = bannerId;
        this.splashId = splashId;
        this.informationId = informationId;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getSplashId() {
        return splashId;
    }

    @Override
    public String getBannerId() {
        return bannerId;
    }

    @Override
    public String getInformationId() {
        return informationId;
    }
}
