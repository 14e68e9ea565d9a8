/*
 * Finds the core's entry class by name and makes a new instance of it. It also supplies a context
 * that reports a configurable host package name. That name is static state set through
 * setSdkHostAppPkgName. It is read each time a wrapped context is asked for its package name, so
 * setting it later also changes contexts created earlier.
 */
package com.main.event.dex;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.main.ads.dex.NativeAdDexInterface;

/**
 * Loads the ad core (its entry class, a NativeAdDexInterface) for MainSDK and gives the core its
 * context over the host app.
 */
public class AdsDexLoader {
    /** Entry class of the ad core. */
    private static final String MAIN_DEX_CLASS = "com.main.ads.core.AdCore";

    /**
     * Null until set; while null, wrapped contexts report their real package name.
     */
    private static String sHostPkgName = null;

    public static void setSdkHostAppPkgName(String pkgname) {
        sHostPkgName = pkgname;
    }

    /**
     * Wraps the application context; its getPackageName() answers the host package name given to
     * MainSDK.init, so the core names the host it serves.
     */
    public static Context getContextWapper(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext();
        return new ContextWrapper((app != null) ? app : context) {
            @Override
            public String getPackageName() {
                return (sHostPkgName != null) ? sHostPkgName : super.getPackageName();
            }
        };
    }

    /**
     * Returns a new instance of the core's entry class, or null when it can't be loaded.
     */
    public static NativeAdDexInterface loadMainDexInterface(Context context) {
        try {
            // Loaded and initialised through the given context's class loader, so the core class
            // must be reachable from that loader.
            Class<?> cls = Class.forName(MAIN_DEX_CLASS, true, context.getClassLoader());
            return (NativeAdDexInterface) cls.newInstance();
        } catch (Throwable e) {
            Log.e("Ads", "AdsDexLoader.loadMainDexInterface(), catch " + e);
            return null;
        }
    }
}
