/*
 * Contract every host-facing ad shares: helpers read its activity, listener and getParam view, and
 * the GDT controllers refuse to load once isDestroy returns true.
 */
package cn.ixdania.admobgensdk.ad;

import android.app.Activity;
import android.content.Context;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;

/**
 * An ad the host loads: T is its listener, E what getParam hands the platform controllers (the
 * ad's own view).
 */
public interface IADMobGenAd<T extends ADMobGenAdListener, E> {
    void loadAd();

    void destroy();

    boolean isDestroy();

    Activity getActivity();

    Context getApplicationContext();

    T getListener();

    void setListener(T listener);

    E getParam();
}
