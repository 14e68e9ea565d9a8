/*
 * GDT feed controller. loadAd creates one ADMobGenInformationImp and a NativeExpressAD that asks
 * for one ad at full width and automatic height. Each returned view is wrapped, kept for destroyAd
 * and delivered through the item; no-ad, render failure, exposure and click also go through the
 * item, while close goes straight to the ad's listener.
 */
package cn.ixdania.admobgensdk.gdt.information;

import java.util.ArrayList;
import java.util.List;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.biz.entity.information.ADMobGenInformationImp;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdController;
import cn.ixdania.admobgensdk.gdt.view.NativeExpressAdWrapper;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

/**
 * Loads a GDT native express ad for the information id and hands its view to the ad's item; a
 * failed render, exposure, click and close go on to the ad's listener. The views end with the ad.
 */
public class GdtInformationAdControllerImp implements IADMobGenInformationAdController, NativeExpressAD.NativeExpressADListener {
    private ADMobGenInformation ad;
    private ADMobGenInformationImp information;
    private NativeExpressAD nativeExpressAD;
    /**
     * Wrappers are kept here so that destroyAd can destroy each of them.
     */
    private final List<NativeExpressAdWrapper> wrappers = new ArrayList<NativeExpressAdWrapper>();

    @Override
    public boolean loadAd(ADMobGenInformation ad, IADMobGenConfiguration configuration) {
        if (ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }
        this.ad = ad;
        // There is one item per load: if GDT returned several views, each onADReceiv would replace
        // the item's view and call the listener again with the same item.
        information = new ADMobGenInformationImp(ad);
        nativeExpressAD = new NativeExpressAD(ad.getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                configuration.getAppId(), configuration.getInformationId(), this);
        // Asks GDT for one ad.
        nativeExpressAD.loadAD(1);
        return true;
    }

    @Override
    public void destroyAd() {
        // Drops the NativeExpressAD reference; views already delivered are destroyed through their
        // wrappers.
        nativeExpressAD = null;
        for (NativeExpressAdWrapper wrapper : wrappers) {
            wrapper.destroy();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        information.onADFailed(error.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        for (NativeExpressADView view : views) {
            NativeExpressAdWrapper wrapper = new NativeExpressAdWrapper(view, ad);
            wrappers.add(wrapper);
            information.onADReceiv(wrapper);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        information.onADFailed("render fail");
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        information.onADExposure();
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        information.onADClick();
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        // Close skips the item because ADMobGenInformationAdCallBack has no close method.
        if (ad.getListener() != null) {
            ad.getListener().onAdClose();
        }
    }
}
