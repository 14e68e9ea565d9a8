/*
 * Feed platform contract called by InformationAdHelper; false from loadAd makes AdHelper tell the
 * listener "ad not loaded".
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;

/**
 * A platform's information ad: loads an item for the ad and reports it to the ad's listener through
 * an ADMobGenInformationImp (true once the request is sent).
 */
public interface IADMobGenInformationAdController {
    boolean loadAd(ADMobGenInformation ad, IADMobGenConfiguration configuration);

    void destroyAd();
}
