/*
 * Banner ad the host places in its layout. It registers with BaseAdView under the banner type, and
 * getParam returns the view itself so the GDT controller can insert its container as the first
 * child.
 */
package cn.ixdania.admobgensdk.ad.banner;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.biz.factory.AdHelperFactory;
import cn.ixdania.admobgensdk.biz.widget.BaseAdView;

/**
 * A banner ad; the platform's container goes in as its first child. ttWidth/ttHeight is the size
 * (and ratio) asked of Toutiao; 0 leaves the default 640x100.
 */
public class ADMobGenBannerView extends BaseAdView<ADMobGenBannerAdListener, ADMobGenBannerView> {
    private final int ttWidth;
    private final int ttHeight;

    public ADMobGenBannerView(Activity activity) {
        this(activity, 0, 0);
    }

    public ADMobGenBannerView(Activity activity, int ttWidth, int ttHeight) {
        super(activity, AdHelperFactory.AD_TYPE_BANNER);
        this.ttWidth = ttWidth;
        this.ttHeight = ttHeight;
    }

    /**
     * These return the size given to the three-argument constructor; the one-argument constructor
     * leaves both at 0.
     */
    public int getTTwidth() {
        return ttWidth;
    }

    public int getTTheight() {
        return ttHeight;
    }

    @Override
    public ADMobGenBannerView getParam() {
        return this;
    }
}
