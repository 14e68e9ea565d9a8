/*
 * Builds splash ad views through the ad SDK, from one shared instance that getInstance makes on
 * first use. Each call first initialises the SDK. It then makes the view, attaches the caller's
 * load callback, and sets the app and splash ids along with the channel that WrapperImpl gives.
 */
package com.quadetia.themestore.manager;

import android.content.Context;

import com.main.ads.MainSDK;
import com.main.ads.ad.SplashAdView;
import com.main.ads.ad.SplashAdViewCallBack;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import java.util.HashMap;

public class AdsManager {

    private static AdsManager sInstance;

    public static synchronized AdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdsManager();
        }
        return sInstance;
    }

    /**
     * A splash ad view of the ad SDK (initialised here with the app's context) for the store's
     * splash placement and channel; null when the SDK cannot make one.
     */
    public SplashAdView createSplashAdView(Context context, SplashAdViewCallBack callBack) {
        // This runs on every call, before the view is built, and the SDK is given the application
        // context rather than the context passed in.
        MainSDK.init(context.getApplicationContext());
        try {
            SplashAdView view = new SplashAdView(context);
            view.setAdLoadCallBack(callBack);
            HashMap<String, String> ids = new HashMap<String, String>();
            ids.put(MainSDK.KEY_MAIN_APPID, Properties.ADS_APP_ID);
            ids.put(MainSDK.KEY_MAIN_ADID, Properties.ADS_SPLASH_ID);
            view.setAdIds(ids, WrapperImpl.getInstance().getChannel());
            return view;
        } catch (Exception e) {
            LogEx.d("no splash ad: " + e);
            return null;
        }
    }
}
