/*
 * Implemented by ADMobGenInformationImp: a controller hands each platform view over through
 * onADReceiv and relays click, exposure and failure.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/** What a platform's information ad reports to, for the item getIadMobGenInformation returns. */
public interface IADMobGenInformationAdCallBack {
    void onADFailed(String error);

    void onADReceiv(IADMobGenInformationView view);

    void onADClick();

    void onADExposure();

    IADMobGenInformation getIadMobGenInformation();
}
