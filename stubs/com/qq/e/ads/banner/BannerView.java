// Stand-in for the GDT (Tencent) ad SDK's banner view: loadAD shows, on the main thread, a
// placeholder banner for the position id that reports its receipt, its exposure once shown, its
// clicks and its close; an empty app id or position id gets onNoAD.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.PlaceholderAdView;
import com.qq.e.comm.util.AdError;

public class BannerView extends PlaceholderAdView {
    private final String appId;
    private final String posId;
    private BannerADListener listener;

    /**
     * The size is ignored and the banner is always drawn 150 pixels high, unlike the GDT SDK,
     * which sizes the banner from ADSize.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "app id or position id is empty"));
                } else {
                    listener.onADReceiv();
                    drawAd("banner ad " + posId, Color.rgb(0xf0, 0xe0, 0xd8), 150);
                }
            }
        });
    }

    @Override
    protected void onAdClicked() {
        listener.onADClicked();
    }

    @Override
    protected void onAdClosed() {
        removeAllViews();
        listener.onADClosed();
    }

    @Override
    protected void onAdExposed() {
        listener.onADExposure();
    }

    public void destroy() {
        removeAllViews();
    }
}
