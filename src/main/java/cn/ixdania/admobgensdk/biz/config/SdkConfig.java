/*
 * Process-wide settings singleton: initSdk stores each platform's configuration here, and
 * AdHelperFactory and AdHelper read it back. The map methods are synchronized, but runMode is a
 * plain field without that locking.
 */
package cn.ixdania.admobgensdk.biz.config;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

/**
 * The SDK's settings: each platform's configuration, in the order the platforms were first
 * configured, and the run mode (618 skips the environment checks).
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    /**
     * LinkedHashMap keeps first-insertion order. Putting a platform again replaces its value but
     * keeps its place, and that order decides which platform AdHelperFactory picks.
     */
    private final Map<String, IADMobGenConfiguration> configurations = new LinkedHashMap<String, IADMobGenConfiguration>();
    private int runMode;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public synchronized IADMobGenConfiguration getConfiguration(String platform) {
        return configurations.get(platform);
    }

    public synchronized Map<String, IADMobGenConfiguration> getConfigurations() {
        // Returns a copy, so callers can iterate without holding the lock and do not see later
        // changes.
        return new LinkedHashMap<String, IADMobGenConfiguration>(configurations);
    }

    public synchronized void setConfiguration(String platform, IADMobGenConfiguration configuration) {
        configurations.put(platform, configuration);
    }
}
