/*
 * Keeps ad values in one process-wide map reached through getInstance; nothing is ever removed, so
 * entries live until the process ends.
 */
package zalverio.library.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Values kept per ad while the app runs: under the ad id its data (JSON), under id + "clickid" its
 * click id and under id + "xy" its click points "downX,downY,upX,upY".
 */
public class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    /**
     * Synchronized so single puts and gets from several threads stay atomic; a repeated key
     * overwrites the older value, and get gives null for an unknown key.
     */
    private final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
