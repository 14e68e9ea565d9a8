/*
 * Callbacks every ad type reports: failure with a message, click and exposure.
 */
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenAdListener {
    void onADFailed(String error);

    void onADClick();

    void onADExposure();
}
