/*
 * Presents a native ad through NativeAdBase by passing each call to a NativeAdInterface, taken
 * from MainSDK.sMainDexInterface when the object is built. The public constructors then call
 * create on that interface with the placement map and load mode, so later setters, loadAd and
 * getters all act on that created ad. Whenever the interface is null, either because the SDK
 * interface was missing or because destroy has run, calls log an error and getters return null or
 * false. The only state kept here is the interface reference and a flag that lets the showing
 * notice through once.
 */
package com.main.ads.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.main.ads.MainSDK;
import com.main.ads.base.AdListenerBase;
import com.main.ads.base.ImageBase;
import com.main.ads.base.NativeAdBase;
import com.main.ads.base.VideoBase;
import com.main.ads.dex.NativeAdInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class NativeAd implements NativeAdBase {
    public static final String TAG = "NativeAd";
    /**
     * Set once in the package constructor and cleared by destroy. It is the only route to the ad,
     * so after destroy this object does nothing but log.
     */
    private NativeAdInterface mInterface;
    /**
     * Becomes true on the first forwarded showing=true and is never reset, so later true notices
     * are dropped.
     */
    private boolean mHasShown = false;

    /**
     * This method will be executed in every construction of NativeAd.
     * @param context the context of app
     */
    NativeAd(Context context) {
        // Only fetches the interface. No ad is created here, so each public constructor follows up
        // with a create call.
        if(null != MainSDK.sMainDexInterface) {
            mInterface = MainSDK.sMainDexInterface.getNativeAdInterface();
        } else {
            Log.e("Ads", "NativeAd(), sZKMainDexInterface is null");
        }
    }

    @Deprecated
    public NativeAd(Context context, String placementId, String loadMode) {
        this(context);
        HashMap<String, String> placementInfo = new HashMap<>();
        // The single id is wrapped in a map under KEY_MAIN_ADID so it goes through the same create
        // call as the map constructor.
        placementInfo.put(MainSDK.KEY_MAIN_ADID, placementId);
        if(null != mInterface) {
            mInterface.create(context, placementInfo, loadMode);
        } else {
            Log.e("Ads", "NativeAd(), interface is null");
        }
    }

    public NativeAd(Context context, Map<String,String> placement, String loadMode) {
        this(context);
        if(null != mInterface) {
            mInterface.create(context, placement, loadMode);
        } else {
            Log.e("Ads", "NativeAd(), interface is null");
        }
    }

    @Deprecated
    public NativeAd(Context context, String placementId) {
        // Defaults the load mode to MainSDK.LOAD_MODE_MAIN_FST and then takes the single-id path
        // above.
        this(context, placementId, MainSDK.LOAD_MODE_MAIN_FST);
    }

    @Override
    public Object getObject() {
        // Returns the wrapper itself, not the delegate interface.
        return this;
    }

    @Override
    public void setAdListener(AdListenerBase adListenerBase) {
        if(null != mInterface) {
            mInterface.setAdListener(adListenerBase);
        } else {
            Log.e("Ads", "NativeAd.setAdListener(), mInterface is null");
        }
    }

    @Override
    public void requestAdCoverImageSize(int imageWidth, int imageHeight) {
        if(null != mInterface) {
            mInterface.requestAdCoverImageSize(imageWidth, imageHeight);
        } else {
            Log.e("Ads", "NativeAd.requestAdCoverImageSize(), mInterface is null");
        }
    }

    @Override
    public String getAdSocialContext() {
        // The getters start from null or false, so a missing interface yields that default instead
        // of throwing.
        String socialContext = null;
        if(null != mInterface) {
            socialContext = mInterface.getAdSocialContext();
        } else {
            Log.e("Ads", "NativeAd.getAdSocialContext(), mInterface is null");
        }
        return socialContext;
    }

    @Override
    public String getAdCallToAction() {
        String callToAction = null;
        if(null != mInterface) {
            callToAction = mInterface.getAdCallToAction();
        } else {
            Log.e("Ads", "NativeAd.getAdCallToAction(), mInterface is null");
        }
        return callToAction;
    }

    @Override
    public String getAdTitle() {
        String title = null;
        if(null != mInterface) {
            title = mInterface.getAdTitle();
        } else {
            Log.e("Ads", "NativeAd.getAdTitle(), mInterface is null");
        }
        return title;
    }

    @Override
    public String getAdBody() {
        String body = null;
        if(null != mInterface) {
            body = mInterface.getAdBody();
        } else {
            Log.e("Ads", "NativeAd.getAdBody(), mInterface is null");
        }
        return body;
    }

    @Override
    public ImageBase getAdIcon() {
        ImageBase image = null;
        if(null != mInterface) {
            image = mInterface.getAdIcon();
        } else {
            Log.e("Ads", "NativeAd.getAdIcon(), mInterface is null");
        }
        return image;
    }

    @Override
    public ImageBase getAdCoverImage() {
        ImageBase image = null;
        if(null != mInterface) {
            image = mInterface.getAdCoverImage();
        } else {
            Log.e("Ads", "NativeAd.getAdCoverImage(), mInterface is null");
        }
        return image;
    }

    @Override
    public void registerViewForInteraction(View view) {
        if(null != mInterface) {
            mInterface.registerViewForInteraction(view);
        } else {
            Log.e("Ads", "NativeAd.registerViewForInteraction(), mInterface is null");
        }
    }

    @Override
    public void registerViewForInteraction(View containerView, View... clickableViews) {
        if(null != mInterface) {
            mInterface.registerViewForInteraction(containerView, clickableViews);
        } else {
            Log.e("Ads", "NativeAd.registerViewForInteraction(), mInterface is null");
        }
    }

    @Override
    public void unregisterView() {
        if(null != mInterface) {
            mInterface.unregisterView();
        } else {
            Log.e("Ads", "NativeAd.unregisterView(), mInterface is null");
        }
    }

    @Override
    public void downloadAndDisplayImage(ImageBase imageBase, ImageView imageView) {
        if(null != mInterface) {
            mInterface.downloadAndDisplayImage(imageBase, imageView);
        } else {
            Log.e("Ads",
                    "NativeAd.downloadAndDisplayImage(), mInterface is null");
        }
    }

    @Override
    public void adShowing(boolean showing) {
        if (null != mInterface) {
            // A true value is forwarded only the first time, while false is forwarded every time
            // and leaves mHasShown untouched. Example: the sequence true, true, false, true sends
            // only true, then false.
            if (showing && !mHasShown) {
                mInterface.adShowing(showing);
                mHasShown = true;
            } else if (!showing) {
                mInterface.adShowing(showing);
            }
        } else {
            // The wording comes from mHasShown, so once a shown ad has been destroyed the message
            // reads already show.
            Log.e("Ads", "NativeAd.adShowing(), " + (mHasShown ? "already show" : "mInterface is null"));
        }
    }

    /**
     * Use to check native ad show status.
     *
     * @param showing Ad show status. If showing is true and the ad is never shown, the api will
     * call onAdShowingSuccess. If showing is false, the interface is notified of it.
     */
    public void adShowing(boolean showing, AdShowingCallBack callback) {
        // Unlike the one-argument form, this one reports the outcome. The callback runs directly
        // on the calling thread, and any Throwable it throws is printed rather than passed back.
        if (null != mInterface) {
            if (showing) {
                if (!mHasShown) {
                    mInterface.adShowing(showing);
                    mHasShown = true;
                    if (callback != null) {
                        try {
                            callback.onAdShowingSuccess();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                } else {
                    if (callback != null) {
                        try {
                            // A repeat true is not forwarded and is reported to the callback as a
                            // failure.
                            callback.onAdShowingFailed("ad has been shown");
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            } else if (!showing) {
                // A false notice is forwarded without calling the callback either way.
                mInterface.adShowing(showing);
            }
        } else {
            if (callback != null) {
                try {
                    // A null interface is reported as a dex init failure, and that includes the
                    // case after destroy has cleared it.
                    callback.onAdShowingFailed("dex init failed");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            Log.e("Ads", "NativeAd.adShowing(), " + (mHasShown ? "already show" : "mInterface is null"));
        }
    }

    /**
     * The channel is passed straight to the interface; this wrapper keeps no copy of it.
     */
    public void setChannel(String channel) {
        if(null != mInterface) {
            mInterface.setChannel(channel);
        } else {
            Log.e("Ads", "NativeAd.setChannel(), mInterface is null");
        }
    }

    @Override
    public void loadAd() {
        if(null != mInterface) {
            mInterface.loadAd();
        } else {
            Log.e("Ads", "NativeAd.loadAd(), mInterface is null");
        }
    }

    @Override
    public void destroy() {
        if(null != mInterface) {
            // destroy is forwarded once. Clearing the reference makes every later call, including
            // a second destroy, only log.
            mInterface.destroy();
            mInterface = null;
        } else {
            Log.e("Ads", "NativeAd.destroy(), mInterface is null");
        }
    }

    @Override
    public String getPlacementId() {
        String placementId = null;
        if(null != mInterface) {
            placementId = mInterface.getPlacementId();
        } else {
            Log.e("Ads", "NativeAd.getPlacementId(), mInterface is null");
        }
        return placementId;
    }

    @Override
    public String getProviderName() {
        String providerName = null;
        if(null != mInterface) {
            providerName = mInterface.getProviderName();
        } else {
            Log.e("Ads", "NativeAd.getProviderName(), mInterface is null");
        }
        return providerName;
    }

    @Override
    public boolean isVideoAd() {
        boolean isVideoAd = false;
        if(null != mInterface) {
            isVideoAd = mInterface.isVideoAd();
        } else {
            Log.e("Ads", "NativeAd.isVideoAd(), mInterface is null");
        }
        return isVideoAd;
    }

    @Override
    public VideoBase getVideoRes() {
        VideoBase videoRes = null;
        if(null != mInterface) {
            videoRes = mInterface.getVideoRes();
        } else {
            Log.e("Ads", "NativeAd.getVideoRes(), mInterface is null");
        }
        return videoRes;
    }

    @Override
    public void addTestDevice(String hashId) {
        if(null != mInterface) {
            mInterface.addTestDevice(hashId);
        } else {
            Log.e("Ads", "NativeAd.addTestDevice(), mInterface is null");
        }
    }

    public final void setAdDetailShowOnLockScreen(boolean show) {
        if (null != mInterface) {
            try {
                // Looked up by name on the interface's runtime class instead of being called
                // through NativeAdInterface. A missing method or a failing call is caught and
                // logged, and the caller gets no result either way.
                Method method = mInterface.getClass().getDeclaredMethod("setAdDetailShowOnLockScreen", boolean.class);
                method.setAccessible(true);
                method.invoke(mInterface, show);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Ads", "NativeAd.setAdDetailShowOnLockScreen(), catch " + e.getMessage());
            }
        } else {
            Log.e("Ads", "NativeAd.setAdDetailShowOnLockScreen(), interface is null");
        }
    }

    /**
     * Receives the result of adShowing(boolean, AdShowingCallBack): success on the first forwarded
     * show, or failure with a short message for a repeat show or a null interface.
     */
    public interface AdShowingCallBack {
        void onAdShowingSuccess();

        void onAdShowingFailed(String errorMsg);
    }
}
