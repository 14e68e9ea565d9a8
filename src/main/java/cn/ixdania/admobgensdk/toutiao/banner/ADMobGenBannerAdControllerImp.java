/*
 * Creates and reuses one relative-layout container per controller for a banner, asks the ad SDK's
 * native loader for a banner, and has BannerAdLoadListener put the result into that container.
 * createBannerContainer builds the container once. loadAd may replace it with the caller's
 * container, detaches it from its old parent, drops the cached loader, builds an AdSlot and issues
 * the request. The loader is created lazily in getAdNative and kept until destroyAd clears it.
 */
package cn.ixdania.admobgensdk.toutiao.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenBannerAdController;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.BannerAdLoadListener;
import cn.ixdania.admobgensdk.toutiao.widget.AdContainerLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * 广告全流程管理类
 * 负责 获取平台初始化 sdk、创建广告容器、加载广告、销毁广告等操作
 */
public class ADMobGenBannerAdControllerImp implements IADMobGenBannerAdController {

    private RelativeLayout container;
    private TTAdNative adNative;

    @Override
    public RelativeLayout createBannerContainer(IADMobGenAd ad) {
        // Returns the stored container unchanged once one exists, or null if none exists yet and
        // the ad is null or destroyed. The cast below requires the ad to be an ADMobGenBannerView.
        if (ad != null && !ad.isDestroy() && container == null) {
            //创建相关广告容器
            ADMobGenBannerView bannerView = (ADMobGenBannerView) ad;
            // Both TT sizes must be positive for the container to keep their aspect ratio;
            // otherwise AdContainerLayout uses its default ratio.
            if (bannerView.getTTwidth() > 0 && bannerView.getTTheight() > 0) {
                container = new AdContainerLayout(ad.getActivity(), bannerView.getTTwidth(), bannerView.getTTheight());
            } else {
                container = new AdContainerLayout(ad.getActivity());
            }
            // An empty listener still marks the container clickable, so the container itself
            // consumes taps.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        return container;
    }

    @Override
    public boolean loadAd(IADMobGenAd ad, RelativeLayout adContainer, IADMobGenConfiguration adConfiguration, ADMobGenBannerAdListener iadMobGenBannerAdListener) {
        if (adContainer != null) {
            // The caller's container becomes the stored one, so later loads and
            // createBannerContainer return it.
            if (adContainer != container) {
                container = adContainer;
            }
            //统一只使用一个容器，先将容器从原父布局中移除
            //避免重复加载
            if (container.getParent() != null && container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            // Clearing the loader here makes getAdNative build a fresh one for each load.
            destroyAd();
            if (ad != null && !ad.isDestroy()) {
                if (adConfiguration != null && ad != null) {
                    //请求广告
                    ADMobGenBannerView bannerView = (ADMobGenBannerView) ad;
                    AdSlot adSlot=null;
                    // A 600x150 TT size requests 600x150 images; with either size zero or negative
                    // the request uses 640x100.
                    if (bannerView.getTTwidth() > 0 && bannerView.getTTheight() > 0) {
                        adSlot = new AdSlot.Builder()
                                .setCodeId(adConfiguration.getBannerId())
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(bannerView.getTTwidth(), bannerView.getTTheight())
                                .build();
                    }else{
                        //未指定尺寸时使用 640x100
                         adSlot = new AdSlot.Builder()
                                .setCodeId(adConfiguration.getBannerId())
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(640, 100)
                                .build();
                    }
                    getAdNative(ad).loadBannerAd(adSlot,new BannerAdLoadListener(ad,adContainer,iadMobGenBannerAdListener));
                    // The container goes in at index 0, under any existing children of the param
                    // view. Returning true only means the request was sent; the result arrives
                    // through the listener.
                    if(ad.getParam() instanceof ViewGroup){
                        ((ViewGroup)ad.getParam()).addView(adContainer,0);
                    }
                    return true;
                }
            }

        }
        // Reached when the container is null, the ad is null or destroyed, or the configuration is
        // null. With a non-null container it has still been detached and the loader cleared.
        return false;
    }

    private TTAdNative getAdNative(final IADMobGenAd ad) {
        if (adNative == null) {
            adNative = SdkInitImp.getInstance(ad.getActivity()).createAdNative(ad.getActivity());
            // The permission request runs only when a new loader is built.
            TTAdManagerFactory.getInstance(ad.getActivity()).requestPermissionIfNecessary(ad.getActivity());
        }
        return adNative;
    }

    @Override
    public void destroyAd() {
        if (adNative != null) {
            adNative = null;
        }
    }
}
