/*
 * Writes debug messages to the Android log under the tag ThemeStore; a null message prints as
 * "null".
 */
package com.quadetia.themestore.utils;

import android.util.Log;

public class LogEx {
    private static final String TAG = "ThemeStore";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
