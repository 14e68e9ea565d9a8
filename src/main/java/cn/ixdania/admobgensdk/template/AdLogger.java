/*
 * Sends the SDK's debug messages to logcat under one shared tag.
 */
package cn.ixdania.admobgensdk.template;

import android.util.Log;

public class AdLogger {
    public static final String TAG = "ADMobGenSDK";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
