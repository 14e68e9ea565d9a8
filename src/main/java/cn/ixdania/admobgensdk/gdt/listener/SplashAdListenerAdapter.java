/*
 * Maps GDT splash events onto the host's splash listener: no-ad becomes onADFailed with GDT's
 * message, present becomes onADReceiv and dismissed becomes onAdClose, while exposure and click
 * pass straight through.
 */
package cn.ixdania.admobgensdk.gdt.listener;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/** Forwards GDT splash events to an ADMobGenSplashAdListener; a null listener drops them. */
public class SplashAdListenerAdapter implements SplashADListener {
    private final ADMobGenSplashAdListener listener;

    public SplashAdListenerAdapter(ADMobGenSplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNoAD(AdError error) {
        // The listener is checked on every event because the constructor accepts null.
        if (listener != null) {
            listener.onADFailed(error.getErrorMsg());
        }
    }

    @Override
    public void onADPresent() {
        if (listener != null) {
            listener.onADReceiv();
        }
    }

    @Override
    public void onADExposure() {
        if (listener != null) {
            listener.onADExposure();
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClick();
        }
    }

    @Override
    public void onADDismissed() {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
