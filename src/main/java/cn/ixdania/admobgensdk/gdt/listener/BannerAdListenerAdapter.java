/*
 * Forwards banner events from the GDT SDK's BannerADListener to an ADMobGenBannerAdListener,
 * mapping each callback to its counterpart. A null target turns every callback into a no-op, and
 * leave-application and overlay events are dropped.
 */
package cn.ixdania.admobgensdk.gdt.listener;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;

import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.comm.util.AdError;

public class BannerAdListenerAdapter implements BannerADListener {
    /**
     * May be null, so each forwarding method checks it before calling.
     */
    private final ADMobGenBannerAdListener listener;

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    public BannerAdListenerAdapter(ADMobGenBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNoAD(AdError adError) {
        if (this.listener != null) {
            // Only the error message text is passed on, not the error code.
            this.listener.onADFailed(adError.getErrorMsg());
        }
    }

    @Override
    public void onADReceiv() {
        if (this.listener != null) {
            this.listener.onADReceiv();
        }
    }

    @Override
    public void onADExposure() {
        if (this.listener != null) {
            this.listener.onADExposure();
        }
    }

    @Override
    public void onADClosed() {
        if (this.listener != null) {
            this.listener.onAdClose();
        }
    }

    @Override
    public void onADClicked() {
        if (this.listener != null) {
            this.listener.onADClick();
        }
    }

    @Override
    public void onADCloseOverlay() {
    }
}
