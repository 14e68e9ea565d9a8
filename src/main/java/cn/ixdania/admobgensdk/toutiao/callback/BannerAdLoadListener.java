/*
 * Handles the result of one banner request. On success it places the banner view in the container,
 * reports receipt, then wires click, show and dislike events to the listener. Every failure path
 * reports a message and stops. A null listener is tolerated throughout, but the container must be
 * non-null.
 */
package cn.ixdania.admobgensdk.toutiao.callback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;

public class BannerAdLoadListener implements TTAdNative.BannerAdListener {
    private final ADMobGenBannerAdListener adListener;
    private IADMobGenAd ad;
    private RelativeLayout container;
    /**
     * Per listener instance, so onADExposure fires at most once even if the SDK reports the banner
     * shown several times.
     */
    private boolean exposed;
    public BannerAdLoadListener(IADMobGenAd ad, RelativeLayout adContainer, ADMobGenBannerAdListener adListener){
        this.adListener=adListener;
        this.container=adContainer;
        this.ad=ad;
    }
    @Override
    public void onError(int i, String s) {
        if(adListener!=null){
            adListener.onADFailed(s);
        }
    }

    @Override
    public void onBannerAdLoad(TTBannerAd ttBannerAd) {
        if (ttBannerAd == null) {
            if(adListener!=null){
                adListener.onADFailed("empty banner data");
            }
            return;
        }
        View bannerView = ttBannerAd.getBannerView();
        if (bannerView == null) {
            if(adListener!=null){
                adListener.onADFailed("empty banner view");
            }
            return;
        }
        // The banner view is assumed to be a ViewGroup. Its child at index 2 is hidden only when
        // at least three children exist.
        ViewGroup vg =((ViewGroup)bannerView);
        if(vg.getChildCount()>2){
            vg.getChildAt(2).setVisibility(View.GONE);
        }
        // Match-parent params make the banner fill the container, whose height AdContainerLayout
        // derives from its width.
        bannerView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        container.addView(bannerView);
        if(adListener!=null){
            adListener.onADReceiv();
        }
        // Interaction listeners are attached after onADReceiv, so receipt is always reported
        // before any click or exposure.
        ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if(adListener!=null){
                    adListener.onADClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if(adListener!=null&&!exposed){
                    exposed=true;
                    adListener.onADExposure();
                }
            }
        });
        bindDownloadListener(ttBannerAd);
        // Choosing a dislike reason reports a close but does not remove the banner view here;
        // cancelling does nothing.
        ttBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                if(adListener!=null){
                    adListener.onAdClose();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
    private void bindDownloadListener(TTBannerAd ad) {
        AppDownloadListener downloadListener = new AppDownloadListener();
        ad.setDownloadListener(downloadListener);
    }
}
