// Stand-in for the Toutiao ad SDK's manager: holds the app's id and name and the global download
// listener, makes the ad loaders and runs the placeholder app downloads of download ads. The other
// settings only tune the real SDK's landing pages and download network, which the placeholder ads
// don't have.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    /** The size of a placeholder app; a download reports half of it, then all of it a second later. */
    static final long APP_BYTES = 4 * 1048576;
    String appId;
    String name;
    private TTGlobalAppDownloadListener globalDownloadListener;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        return this;
    }

    public TTAdManager openDebugMode() {
        return this;
    }

    public TTAdManager setGlobalAppDownloadListener(TTGlobalAppDownloadListener listener) {
        globalDownloadListener = listener;
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, this);
    }

    /** Downloads the app of a download ad, reporting to the ad's listener and the global one. */
    void download(final String appName, final TTAppDownloadListener adListener) {
        // Nothing is fetched or written here: the listeners only hear of a download of fixed size,
        // and onIdle, pauses, failures and installs are never reported, unlike a real SDK
        // download.
        final String fileName = appName + ".apk";
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onDownloadActive(APP_BYTES, APP_BYTES / 2, fileName, appName);
                }
                if (globalDownloadListener != null) {
                    globalDownloadListener.onDownloadActive(APP_BYTES, APP_BYTES / 2, fileName, appName);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onDownloadFinished(APP_BYTES, fileName, appName);
                        }
                        if (globalDownloadListener != null) {
                            globalDownloadListener.onDownloadFinished(APP_BYTES, fileName, appName);
                        }
                    }
                }, 1000);
            }
        });
    }

    /** Asks an Activity for the phone-state and storage permissions the SDK wants, if missing. */
    public void requestPermissionIfNecessary(Context context) {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) context).requestPermissions(permissions, 0);
                    return;
                }
            }
        }
    }
}
