/*
 * Banner callbacks: arrival and close on top of the shared events.
 */
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenBannerAdListener extends ADMobGenAdListener {
    void onADReceiv();

    void onAdClose();
}
