/*
 * ADMobGenInformationImp returns getInformationAdView and forwards render through this; the GDT
 * controller delivers its wrapped views as this type.
 */
package cn.ixdania.admobgensdk.entity;

import android.view.View;

/** A platform's information ad as a view. */
public interface IADMobGenInformationView {
    View getInformationAdView();

    void render();

    void onExposured();

    void destroy();

    String getSdkName();
}
