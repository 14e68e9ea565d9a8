/*
 * GDT banner controller. createBannerContainer builds at most one container per controller; loadAd
 * puts a new BannerView in it, attaches the container at index 0 of the banner view and starts the
 * request. GDT events reach the host through BannerAdListenerAdapter. destroyAd releases the
 * BannerView but leaves the container in place.
 */
package cn.ixdania.admobgensdk.gdt.banner;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenBannerAdController;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.gdt.listener.BannerAdListenerAdapter;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

/** Loads a GDT banner for the banner id into a container inserted first in the banner view. */
public class GdtBannerAdControllerImp implements IADMobGenBannerAdController {
    private RelativeLayout container;
    private BannerView bannerView;

    @Override
    public RelativeLayout createBannerContainer(IADMobGenAd ad) {
        // Later calls return the existing container; the result is null when the ad is null or
        // destroyed and no container was built yet.
        if (ad != null && !ad.isDestroy() && container == null) {
            container = new RelativeLayout(ad.getActivity());
        }
        return container;
    }

    @Override
    public boolean loadAd(IADMobGenAd ad, RelativeLayout adContainer, IADMobGenConfiguration configuration, ADMobGenBannerAdListener listener) {
        if (adContainer == null || ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }
        // Keeps the container it was given, which may differ from the one built above.
        container = adContainer;
        bannerView = new BannerView(ad.getActivity(), ADSize.BANNER, configuration.getAppId(), configuration.getBannerId());
        bannerView.setADListener(new BannerAdListenerAdapter(listener));
        container.addView(bannerView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Index 0 makes the container the banner view's first child. A container that already has
        // a parent is left where it is, so addView does not throw.
        if (container.getParent() == null && ad.getParam() instanceof ViewGroup) {
            ((ViewGroup) ad.getParam()).addView(container, 0);
        }
        // The request starts only after the view is attached. True means only that it was sent;
        // results come through the listener.
        bannerView.loadAD();
        return true;
    }

    @Override
    public void destroyAd() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
