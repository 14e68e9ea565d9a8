/*
 * Shared helper for the ad tests. reset() clears MainSDK's static fields and buffered settings so
 * each test starts with no loaded core. core() reads a shell object's private mInterface by
 * reflection. An instance serves as the listener for load, splash and showing callbacks, appending
 * each one to events in arrival order so tests can compare whole lists.
 */
package com.main.ads;

import com.main.ads.ad.NativeAd;
import com.main.ads.ad.SplashAdViewCallBack;
import com.main.ads.base.AdListenerBase;
import com.main.event.dex.AdsDexLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Resets MainSDK's static state; records ad callbacks as "event:arg" strings. */
public class AdsTestSupport implements AdListenerBase, SplashAdViewCallBack,
        NativeAd.AdShowingCallBack {
    public final List<String> events = new ArrayList<>();

    /**
     * destroy() runs first; the fields and setters are then cleared directly, so values buffered
     * before one test's init never leak into the next.
     */
    public static void reset() {
        MainSDK.destroy();
        MainSDK.sMainDexInterface = null;
        MainSDK.mContext = null;
        MainSDK.setUpdateDir(null);
        MainSDK.setDexOptimizeDir(null);
        MainSDK.setTemporaryDir(null);
        MainSDK.set3rdChannel(null);
        AdsDexLoader.setSdkHostAppPkgName(null);
    }

    /** The core object a shell view or ad holds in its private field mInterface. */
    @SuppressWarnings("unchecked")
    public static <T> T core(Object shell) throws Exception {
        // getDeclaredField looks only at the object's runtime class, so mInterface must be
        // declared there and not in a superclass, or NoSuchFieldException is thrown.
        Field f = shell.getClass().getDeclaredField("mInterface");
        f.setAccessible(true);
        // The cast is unchecked: the caller's choice of T is only checked where the result is
        // assigned, which fails with ClassCastException on a mismatch.
        return (T) f.get(shell);
    }

    @Override public void onAdLoaded() { events.add("loaded"); }
    @Override public void onAdError(String error) { events.add("error:" + error); }
    @Override public void onAdClicked() { events.add("clicked"); }
    @Override public void onAdPresent(String adId) { events.add("present:" + adId); }
    /**
     * Only the error text is recorded, not the adId.
     */
    @Override public void onAdFailed(String adId, String error) { events.add("failed:" + error); }
    @Override public void onAdDismissed(String adId) { events.add("dismissed:" + adId); }
    @Override public void onAdClick(String adId) { events.add("click:" + adId); }
    @Override public void onAdShowingSuccess() { events.add("shown"); }
    @Override public void onAdShowingFailed(String errorMsg) { events.add("notShown:" + errorMsg); }
}
