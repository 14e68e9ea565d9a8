/*
 * Splash callbacks; GDT's presented and dismissed events arrive here as receive and close.
 */
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenSplashAdListener extends ADMobGenAdListener {
    void onADReceiv();

    void onAdClose();
}
