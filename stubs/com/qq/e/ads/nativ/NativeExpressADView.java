// Stand-in for the GDT (Tencent) ad SDK's native express ad view: render() draws a placeholder ad
// into it, or reports a failed render once destroyed; the ad reports its exposure once shown, its
// clicks and its close. destroy() clears it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;

import com.qq.e.comm.PlaceholderAdView;

public class NativeExpressADView extends PlaceholderAdView {
    private final String label;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, String label, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;
    }

    /**
     * Draws at once and never reports success, unlike the GDT SDK, which reports onRenderSuccess
     * or onRenderFail after rendering.
     */
    public void render() {
        if (destroyed) {
            listener.onRenderFail(this);
        } else if (getChildCount() == 0) {
            drawAd(label, Color.rgb(0xe0, 0xf0, 0xd8), 300);
        }
    }

    @Override
    protected void onAdClicked() {
        listener.onADClicked(this);
    }

    @Override
    protected void onAdClosed() {
        listener.onADClosed(this);
    }

    @Override
    protected void onAdExposed() {
        listener.onADExposure(this);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
