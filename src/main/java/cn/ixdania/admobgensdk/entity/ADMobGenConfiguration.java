package cn.ixdania.admobgensdk.entity;

public class ADMobGenConfiguration implements IADMobGenConfiguration {
    private final String appId;
    private final String bannerId;
    private final String splashId;

    /** appId may be "appId|appName" for Toutiao. */
    public ADMobGenConfiguration(String appId, String bannerId, String splashId) {
        this.appId = appId;
        this.bannerId = bannerId;
        this.splashId = splashId;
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
}
