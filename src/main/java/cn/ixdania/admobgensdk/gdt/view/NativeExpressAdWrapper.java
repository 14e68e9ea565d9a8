/*
 * Adapts a GDT NativeExpressADView to IADMobGenInformationView so callers can fetch, render and
 * destroy it. Render and destroy pass through only when a view was supplied, and the wrapper
 * reports its source as "gdt".
 */
package cn.ixdania.admobgensdk.gdt.view;

import android.view.View;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;

import com.qq.e.ads.nativ.NativeExpressADView;

public class NativeExpressAdWrapper implements IADMobGenInformationView {
    private final NativeExpressADView adView;
    /**
     * Stays null when the single-argument constructor is used.
     */
    private IADMobGenAd ad;

    public NativeExpressAdWrapper(NativeExpressADView adView) {
        this.adView = adView;
    }

    public NativeExpressAdWrapper(NativeExpressADView adView, IADMobGenAd ad) {
        this.adView = adView;
        this.ad = ad;
    }

    @Override
    public View getInformationAdView() {
        // May return null when the wrapper was built without a view; hasAdView lets callers check
        // first.
        return this.adView;
    }

    public boolean hasAdView() {
        return this.adView != null;
    }

    @Override
    public void render() {
        if (hasAdView()) {
            this.adView.render();
        }
    }

    @Override
    public void onExposured() {
    }

    @Override
    public void destroy() {
        if (hasAdView()) {
            this.adView.destroy();
        }
    }

    @Override
    public String getSdkName() {
        return "gdt";
    }
}
