/*
 * Connects a loaded Toutiao TTFeedAd to the base information view. The base asks
 * getInformationEntity for the title, description and image it draws. It also forwards exposure
 * and click events, which go back to the ad so that Toutiao counts them.
 */
package cn.ixdania.admobgensdk.toutiao.feed;

import android.content.Context;
import android.view.View;

import cn.ixdania.admobgensdk.biz.widget.information.ADMobGenInformationCustomBase;
import cn.ixdania.admobgensdk.entity.ADMobGenInformationEntity;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/** Draws a Toutiao feed ad from its title, description and image, and reports show and click to it. */
public class FeedAdView extends ADMobGenInformationCustomBase<TTFeedAd> {
    public FeedAdView(Context context) {
        super(context);
    }

    @Override
    public ADMobGenInformationEntity getInformationEntity(TTFeedAd ad) {
        return new ADMobGenInformationEntity(ad.getTitle(), ad.getDescription(), ad.getImageUrl());
    }

    @Override
    public void onExposure(TTFeedAd ad) {
        // Passes this view itself, so the show is reported against the view that holds the ad.
        ad.reportShow(this);
    }

    @Override
    public void clickAdImp(TTFeedAd ad, View view) {
        // Reports against the view the base passes in, which need not be this view.
        ad.reportClick(view);
    }
}
