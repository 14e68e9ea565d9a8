/*
 * Builds a Toutiao feed ad request from the configuration's information id and starts the load.
 * The result arrives later in FeedAdLoadListener. That listener gets both the ad and an
 * ADMobGenInformationImp that wraps it.
 */
package cn.ixdania.admobgensdk.toutiao.information;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.biz.entity.information.ADMobGenInformationImp;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdController;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.FeedAdLoadListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

/** Loads a Toutiao feed ad for the information id; FeedAdLoadListener hands it to the ad's item. */
public class ToutiaoInformationAdControllerImp implements IADMobGenInformationAdController {
    private TTAdNative adNative;

    @Override
    public boolean loadAd(ADMobGenInformation ad, IADMobGenConfiguration configuration) {
        // Returns false without sending a request when the ad is missing or destroyed, or when
        // there is no configuration. The caller can then treat the load as not started.
        if (ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(configuration.getInformationId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative = SdkInitImp.getInstance(ad.getActivity()).createAdNative(ad.getActivity());
        adNative.loadFeedAd(adSlot, new FeedAdLoadListener(ad, new ADMobGenInformationImp(ad)));
        // true only means the request was sent; success or failure reaches the caller through the
        // listener.
        return true;
    }

    @Override
    public void destroyAd() {
        // Only drops this controller's reference to the loader; an ad already handed to the
        // listener is not touched.
        adNative = null;
    }
}
