/*
 * Turns a feed ad load result into a FeedAdWrapper passed to the information callback. Only the
 * first ad in the list is used. Download-type ads get the activity and a logging download
 * listener, and the interaction type is copied onto the information object when it is an
 * ADMobGenInformationImp.
 */
package cn.ixdania.admobgensdk.toutiao.callback;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.biz.entity.information.ADMobGenInformationImp;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.toutiao.feed.FeedAdWrapper;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public class FeedAdLoadListener implements TTAdNative.FeedAdListener {
    private IADMobGenInformationAdCallBack callback;
    private IADMobGenAd ad;

    public FeedAdLoadListener(IADMobGenAd ad, IADMobGenInformationAdCallBack callback) {
        this.callback = callback;
        this.ad = ad;
    }
    @Override
    public void onError(int code, String msg) {
        // Only errors are guarded by hasCallback; the load path below calls the callback directly.
        if (hasCallback()) {
            callback.onADFailed(msg);
        }
    }


    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        // A null list, an empty list and a null first element all produce the same failure
        // message.
        if(ads==null||ads.isEmpty()){
            callback.onADFailed("empty information data");
            return;
        }
        TTFeedAd ad=ads.get(0);
        if (ad == null) {
            callback.onADFailed("empty information data");
            return;
        }
        // Download-type ads need the activity so the SDK can start the app download from it.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(ad);
        }
        if (callback.getIadMobGenInformation() instanceof ADMobGenInformationImp) {
            ((ADMobGenInformationImp) callback.getIadMobGenInformation()).setInformationAdType(ad.getInteractionType());
        }
        // The wrapper keeps both the ad and the callback, so later events can still reach the
        // callback.
        FeedAdWrapper adWrapper = new FeedAdWrapper(ad, callback);
        callback.onADReceiv(adWrapper);
    }

    private void bindDownloadListener(TTFeedAd ad) {
        ad.setActivityForDownloadApp(this.ad.getActivity());
        AppDownloadListener downloadListener = new AppDownloadListener();
        ad.setDownloadListener(downloadListener);
    }
    public boolean hasCallback(){
        return callback!=null;
    }
}
