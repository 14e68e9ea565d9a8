// Stand-in for the ad core (the ad service's dex that AdsDexLoader loads at run time): it serves
// placeholder ads built from the ids it is given and reports through the shell's callbacks.
package com.main.ads.core;

import android.content.Context;

import com.main.ads.dex.NativeAdDexInterface;
import com.main.ads.dex.NativeAdInterface;
import com.main.ads.dex.SplashAdViewInterface;

public class AdCore implements NativeAdDexInterface {
    public static final int VERSION = 1;

    /** The host context while initialised, else null. */
    public Context context;
    public String channel;
    public String thirdChannel;

    @Override
    public boolean init(Context context) {
        this.context = context;
        return context != null;
    }

    public boolean init(Context context, String channel) {
        this.channel = channel;
        return init(context);
    }

    public void set3rdChannel(String thirdChannel) {
        this.thirdChannel = thirdChannel;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public NativeAdInterface getNativeAdInterface() {
        return new NativeAdCore(this);
    }

    public SplashAdViewInterface getSplashAdViewInterface() {
        return new SplashAdCore();
    }

    public Object getModelViewInterface() {
        return new ModelViewCore();
    }

    @Override
    public void destroy() {
        context = null;
    }
}
