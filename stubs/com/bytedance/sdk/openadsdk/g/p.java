// Stand-in for the Toutiao ad SDK's logger: c logs at debug level, e at error level.
package com.bytedance.sdk.openadsdk.g;

import android.util.Log;

public class p {

    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
