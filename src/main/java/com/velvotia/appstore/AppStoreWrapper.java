/*
 * Keeps one application context in a static field for store pages to read.
 */
package com.velvotia.appstore;

import android.content.Context;

/**
 * The app store part's link to the app that hosts it: made with the host's context before a
 * store page opens; the page names the host from it.
 */
public class AppStoreWrapper {

    private static Context sContext;

    public AppStoreWrapper(Context context) {
        // The application context outlives any activity; each new wrapper replaces the stored one,
        // and getContext returns null until the first wrapper is made.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
