// Stand-in for the Toutiao ad SDK's entry point: one TTAdManager per process.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager manager;

    /**
     * The context is ignored here, whereas the SDK's factory uses it to set itself up.
     */
    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
