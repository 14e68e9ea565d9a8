/*
 * Bridges one platform feed item to the host. The controller creates it for each load and calls
 * onADReceiv with the platform view; the item stores that view and passes itself to the host
 * listener. Later render and getInformationAdView calls go through the stored view. The listener
 * is looked up through the owning ad on every event, so a listener set after loading still hears
 * events.
 */
package cn.ixdania.admobgensdk.biz.entity.information;

import android.view.View;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;

/**
 * An information item of an ADMobGenInformation, and the callback its platform reports to: the
 * platform's view is kept as the item's view, and each report goes on to the ad's listener.
 */
public class ADMobGenInformationImp implements IADMobGenInformation, IADMobGenInformationAdCallBack {
    private final ADMobGenInformation information;
    private IADMobGenInformationView view;
    private int informationAdType;

    public ADMobGenInformationImp(ADMobGenInformation information) {
        this.information = information;
    }

    public void setInformationAdType(int informationAdType) {
        this.informationAdType = informationAdType;
    }

    @Override
    public int getInformationAdType() {
        return informationAdType;
    }

    @Override
    public ADMobGenInformation getADMobGenInformation() {
        return information;
    }

    @Override
    public View getInformationAdView() {
        return view == null ? null : view.getInformationAdView();
    }

    @Override
    public void render() {
        // Calling render before a view has been delivered does nothing.
        if (view != null) {
            view.render();
        }
    }

    @Override
    public IADMobGenInformation getIadMobGenInformation() {
        return this;
    }

    @Override
    public void onADReceiv(IADMobGenInformationView view) {
        // The view is stored before the listener is notified, so the listener can call
        // getInformationAdView and render on this item inside the callback. A second delivery
        // replaces the first view.
        this.view = view;
        if (listener() != null) {
            listener().onADReceiv(this);
        }
    }

    @Override
    public void onADFailed(String error) {
        if (listener() != null) {
            listener().onADFailed(error);
        }
    }

    @Override
    public void onADClick() {
        if (listener() != null) {
            listener().onADClick();
        }
    }

    @Override
    public void onADExposure() {
        if (listener() != null) {
            listener().onADExposure();
        }
    }

    /**
     * Returns null when there is no owning ad or it has no listener; every forwarder then drops
     * the event.
     */
    private ADMobGenInformationAdListener listener() {
        return information == null ? null : information.getListener();
    }
}
