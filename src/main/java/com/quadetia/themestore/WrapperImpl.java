/*
 * Process-wide singleton that holds the application context, the version name and the channel, all
 * filled by init. Before init the channel is empty, so every is* check returns false. Each is*
 * check is a prefix test on the channel, so the prefixes overlap. For example, a channel starting
 * with "alphago_duocai" also makes isAlphaGo true.
 */
package com.quadetia.themestore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quadetia.themestore.utils.Properties;

/**
 * The app as the store sees it: its context, version and the channel it ships (the CHANNEL
 * meta-data of the manifest), whose name tells the brand flags.
 */
public class WrapperImpl {

    private static WrapperImpl sInstance;
    private Context mContext;
    private String mChannel = "";
    private String mVersionName = "";

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized WrapperImpl getInstance() {
        if (sInstance == null) {
            sInstance = new WrapperImpl();
        }
        return sInstance;
    }

    /** Set up by the start with the app's context; reads the channel and version anew. */
    public void init(Context context) {
        // Stores the application context, so the static instance does not keep the passed activity
        // alive.
        mContext = context.getApplicationContext();
        try {
            PackageManager pm = mContext.getPackageManager();
            Bundle meta = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A manifest without meta-data gives an empty channel, which makes every is* check
            // false.
            mChannel = meta == null ? "" : meta.getString("CHANNEL", "");
            // versionName is null when the manifest sets none, so getVersionName can return null
            // after init.
            mVersionName = pm.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be found, init stops with an unchecked exception
            // before Properties.init runs.
            throw new IllegalStateException(e);
        }
        Properties.init(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public boolean isIVVI() {
        return mChannel.startsWith("ivvi");
    }

    public boolean isDingkai() {
        return mChannel.startsWith("dingkai");
    }

    public boolean isDuoCai() {
        return mChannel.startsWith("duocai");
    }

    public boolean isTX() {
        return mChannel.startsWith("tx");
    }

    public boolean isSharp() {
        return mChannel.startsWith("sharp");
    }

    public boolean isCoolShow() {
        return mChannel.startsWith("coolshow");
    }

    public boolean isAlphaGo() {
        return mChannel.startsWith("alphago");
    }

    public boolean isAlphaDuoCai() {
        // Any channel matching this prefix also matches "alphago", so isAlphaGo is true for it as
        // well.
        return mChannel.startsWith("alphago_duocai");
    }

    public boolean isAlphaGoLockscreen() {
        // Also a subset of isAlphaGo, for the same prefix reason.
        return mChannel.startsWith("alphago_lockscreen");
    }
}
