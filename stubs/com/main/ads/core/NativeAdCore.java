// Stand-in for the ad core's native ad (ad service): loadAd picks the placement id that the load
// mode names (falling back to ZK_AdID for a "...First" mode), builds a placeholder ad from it and
// reports to the listener on the main thread; clicks on registered views are reported too.
package com.main.ads.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.main.ads.base.AdListenerBase;
import com.main.ads.base.ImageBase;
import com.main.ads.base.VideoBase;
import com.main.ads.dex.NativeAdInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NativeAdCore implements NativeAdInterface {
    private final AdCore mCore;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mTestDevices = new ArrayList<>();
    private final List<View> mClickViews = new ArrayList<>();
    private Map<String, String> mPlacement;
    private String mLoadMode;
    private String mChannel;
    private AdListenerBase mListener;
    private int mCoverWidth = 1200;
    private int mCoverHeight = 627;
    private String mPlacementId, mProvider, mTitle, mBody, mSocialContext;
    private Image mIcon, mCover;
    /** Times the host reported the ad shown, and whether it shows now. */
    public int impressions;
    public boolean showing;
    public boolean showOnLockScreen;

    NativeAdCore(AdCore core) {
        mCore = core;
        mChannel = core.channel;
    }

    @Override
    public void create(Context context, Map<String, String> placement, String loadMode) {
        mPlacement = placement;
        mLoadMode = (loadMode != null) ? loadMode : "zkFirst";
    }

    @Override
    public void loadAd() {
        String provider = mLoadMode.replaceAll("(Only|First)$", "").toUpperCase(Locale.ROOT);
        String id = (mPlacement != null) ? mPlacement.get(provider + "_AdID") : null;
        if (id == null && mPlacement != null && mLoadMode.endsWith("First")) {
            provider = "ZK";
            id = mPlacement.get("ZK_AdID");
        }
        final String error;
        if (mCore.context == null) {
            error = "ad core not initialised";
        } else if (id == null || id.isEmpty() || "noAds".equals(mLoadMode)) {
            error = "no ad for load mode " + mLoadMode;
        } else {
            error = null;
            mPlacementId = id;
            mProvider = provider;
            mTitle = (mTestDevices.isEmpty() ? "" : "Test ") + provider + " ad " + id;
            mBody = "Placeholder ad of placement " + id + " on channel " + mChannel;
            mSocialContext = mCore.context.getPackageName()
                    + ((mCore.thirdChannel != null) ? " / " + mCore.thirdChannel : "");
            mIcon = new Image(96, 96, 0xFF3F51B5);
            mCover = new Image(mCoverWidth, mCoverHeight, 0xFF009688);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (error == null) {
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdError(error);
                }
            }
        });
    }

    @Override
    public void setAdListener(AdListenerBase adListenerBase) {
        mListener = adListenerBase;
    }

    @Override
    public void requestAdCoverImageSize(int imageWidth, int imageHeight) {
        mCoverWidth = imageWidth;
        mCoverHeight = imageHeight;
    }

    @Override
    public String getAdSocialContext() {
        return mSocialContext;
    }

    @Override
    public String getAdCallToAction() {
        return (mTitle != null) ? "Open" : null;
    }

    @Override
    public String getAdTitle() {
        return mTitle;
    }

    @Override
    public String getAdBody() {
        return mBody;
    }

    @Override
    public ImageBase getAdIcon() {
        return mIcon;
    }

    @Override
    public ImageBase getAdCoverImage() {
        return mCover;
    }

    @Override
    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, view);
    }

    @Override
    public void registerViewForInteraction(View containerView, View... clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        };
        for (View v : (clickableViews.length > 0) ? clickableViews : new View[]{containerView}) {
            v.setOnClickListener(click);
            mClickViews.add(v);
        }
    }

    @Override
    public void unregisterView() {
        for (View v : mClickViews) {
            v.setOnClickListener(null);
        }
        mClickViews.clear();
    }

    /** Draws the placeholder image at its size. */
    @Override
    public void downloadAndDisplayImage(ImageBase imageBase, ImageView imageView) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, imageBase.getWidth()),
                Math.max(1, imageBase.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor((imageBase instanceof Image) ? ((Image) imageBase).color : 0xFF9E9E9E);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void adShowing(boolean showing) {
        this.showing = showing;
        if (showing) {
            impressions++;
        }
    }

    void setAdDetailShowOnLockScreen(boolean show) {
        showOnLockScreen = show;
    }

    @Override
    public void setChannel(String channel) {
        mChannel = channel;
    }

    @Override
    public void destroy() {
        unregisterView();
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public String getProviderName() {
        return mProvider;
    }

    /** The placeholder ads are image ads. */
    @Override
    public boolean isVideoAd() {
        return getVideoRes() != null;
    }

    @Override
    public VideoBase getVideoRes() {
        return null;
    }

    @Override
    public void addTestDevice(String hashId) {
        mTestDevices.add(hashId);
    }

    static class Image implements ImageBase {
        final int width, height, color;

        Image(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }
}
