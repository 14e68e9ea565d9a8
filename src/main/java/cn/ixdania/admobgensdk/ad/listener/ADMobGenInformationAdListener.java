/*
 * Feed ad callbacks: each arriving item is delivered on its own, and close is added to the shared
 * events.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

public interface ADMobGenInformationAdListener extends ADMobGenAdListener {
    /** An information item arrived: add its getInformationAdView() to the page, then render(). */
    void onADReceiv(IADMobGenInformation information);

    void onAdClose();
}
