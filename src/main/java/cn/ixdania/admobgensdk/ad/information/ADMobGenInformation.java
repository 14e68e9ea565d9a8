/*
 * Feed ad object shared by every item a load produces. Items look up the host listener through it,
 * and getParam returns the object itself, so InformationAdHelper can cast the ad back to this
 * class when loading.
 */
package cn.ixdania.admobgensdk.ad.information;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.biz.factory.AdHelperFactory;
import cn.ixdania.admobgensdk.biz.widget.BaseAdView;

/** The information (feed) ad its items belong to; their views end with it (destroy). */
public class ADMobGenInformation extends BaseAdView<ADMobGenInformationAdListener, ADMobGenInformation> {
    public ADMobGenInformation(Activity activity) {
        super(activity, AdHelperFactory.AD_TYPE_INFORMATION);
    }

    @Override
    public ADMobGenInformation getParam() {
        return this;
    }
}
