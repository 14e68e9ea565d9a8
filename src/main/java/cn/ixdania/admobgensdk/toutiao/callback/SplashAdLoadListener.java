/*
 * Handles the result of one splash request. On success it reports receipt, places the splash view
 * in the container, and maps the SDK's click, show, skip and time-over events to the listener.
 * Every failure, including a timeout, goes to onADFailed with a fixed or SDK-supplied message. The
 * listener may be null, but the container must not be.
 */
package cn.ixdania.admobgensdk.toutiao.callback;

import android.view.View;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashAdLoadListener implements TTAdNative.SplashAdListener {
    private final ADMobGenSplashAdListener adListener;
    private   RelativeLayout container;
    private IADMobGenAd ad;
    public SplashAdLoadListener(IADMobGenAd ad,RelativeLayout adContainer,ADMobGenSplashAdListener adListener) {
        this.adListener=adListener;
        this.container=adContainer;
        this.ad=ad;
    }

    public boolean hasListener() {
        return adListener != null;
    }

    @Override
    public void onError(int code, String msg) {
        if (hasListener()) {
            adListener.onADFailed(msg);
        }
    }

    @Override
    public void onTimeout() {
        if (hasListener()) {
            adListener.onADFailed( "time out");
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
            if (hasListener()) {
                adListener.onADFailed( "empty splash data");
            }
            return;
        }
        View view = ttSplashAd.getSplashView();
        if (view == null) {
            if (hasListener()) {
                adListener.onADFailed( "empty splash view");
            }
            return;
        }
        // Receipt is reported before the view is added, so the listener runs while the container
        // is still empty.
        if (hasListener()) {
            adListener.onADReceiv();
        }
        container.addView(view);
        bindDownloadListener(ttSplashAd);
        // Unlike the banner listener, exposure is not deduplicated: each onAdShow reaches the
        // listener.
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if (hasListener()) {
                    adListener.onADClick();
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                if (hasListener()) {
                    adListener.onADExposure();
                }
            }

            // Skip and time-over both map to onAdClose, so the listener cannot tell them apart.
            @Override
            public void onAdSkip() {
                if (hasListener()) {
                    adListener.onAdClose();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (hasListener()) {
                    adListener.onAdClose();
                }
            }
        });
    }

    private void bindDownloadListener(TTSplashAd ad) {
        AppDownloadListener downloadListener = new AppDownloadListener();
        ad.setDownloadListener(downloadListener);
    }
}
