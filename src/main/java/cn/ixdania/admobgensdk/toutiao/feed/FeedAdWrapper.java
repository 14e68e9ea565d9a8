/*
 * Owns one FeedAdView for a loaded Toutiao feed ad and builds it on first use. It passes render,
 * exposure and destroy calls on to that view. Only getInformationAdView creates the view, and
 * render goes through it. onExposured and destroy act only on a view that already exists. destroy
 * clears the field, so a later getInformationAdView builds a fresh view.
 */
package cn.ixdania.admobgensdk.toutiao.feed;

import android.view.View;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * A Toutiao feed ad as an information view: a FeedAdView built on first use in the activity of the
 * callback's information ad, drawn with the Toutiao badge in the item's ad type.
 */
public class FeedAdWrapper implements IADMobGenInformationView {
    private final TTFeedAd ad;
    private final IADMobGenInformationAdCallBack callback;
    private FeedAdView view;

    public FeedAdWrapper(TTFeedAd ad, IADMobGenInformationAdCallBack callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public View getInformationAdView() {
        IADMobGenInformation information = callback.getIadMobGenInformation();
        // Returns null when the callback has no information ad, or that ad has no
        // ADMobGenInformation. Nothing is stored in that case, so a later call can still build the
        // view.
        if (view == null && information != null && information.getADMobGenInformation() != null) {
            ADMobGenInformation adMobGenInformation = information.getADMobGenInformation();
            // Kept before the callback is set, which asks the item (and so this wrapper) for the view.
            view = new FeedAdView(adMobGenInformation.getActivity());
            view.setPlatfromstr(getSdkName());
            view.setInfromationAdType(information.getInformationAdType());
            view.setData(ad);
            view.setAdMobGenAd(adMobGenInformation);
            view.setADMobGenInformationAdCallBack(callback);
        }
        return view;
    }

    @Override
    public void render() {
        // Calls getInformationAdView instead of reading the field, so render builds the view on
        // first use. When it returns null, nothing is drawn.
        if (getInformationAdView() != null) {
            view.render();
        }
    }

    /** Reports the exposure now, if the view has not yet. */
    @Override
    public void onExposured() {
        // Does nothing until the view has been built by getInformationAdView or render.
        if (view != null) {
            view.exposure();
        }
    }

    @Override
    public void destroy() {
        if (view != null) {
            view.destroy();
            // Cleared so a later getInformationAdView builds a new view instead of returning the
            // destroyed one.
            view = null;
        }
    }

    @Override
    public String getSdkName() {
        return "toutiao";
    }
}
