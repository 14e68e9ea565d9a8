/*
 * Per-item handle given to the host listener: view, render trigger, item type and owning ad.
 */
package cn.ixdania.admobgensdk.ad.information;

import android.view.View;

/** One information (feed) ad item as the host gets it. */
public interface IADMobGenInformation {
    /** The item's view, or null before a platform delivered it. */
    View getInformationAdView();

    void render();

    int getInformationAdType();

    ADMobGenInformation getADMobGenInformation();
}
