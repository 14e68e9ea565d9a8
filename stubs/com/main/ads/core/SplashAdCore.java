// Stand-in for the ad core's splash ad (ad service): onStart shows a placeholder ad built from
// ZK_AdID / ZK_AppID in the SplashAdView and reports it present; a click reports the click, opens
// the ad detail close intent when one is set and dismisses; with auto-dismiss the ad dismisses
// itself SHOW_MS after it shows (paused while the view is paused or detached).
package com.main.ads.core;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.main.ads.ad.SplashAdViewCallBack;
import com.main.ads.dex.SplashAdViewInterface;

import java.util.Map;

public class SplashAdCore implements SplashAdViewInterface {
    public static final long SHOW_MS = 5000;

    private ViewGroup mContainer;
    private SplashAdViewCallBack mCallback;
    private TextView mAdView;
    private String mAdId, mTitle, mDescription;
    public Map<String, String> adIds;
    public String channel;
    public boolean autoDismiss;
    public String closeIntent;
    /** For the ad detail page, which the placeholder ad has not. */
    public boolean showOnLockScreen;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void create(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public boolean setAdIds(Map<String, String> map, String channel) {
        if (map == null || TextUtils.isEmpty(map.get("ZK_AdID"))) {
            return false;
        }
        adIds = map;
        this.channel = channel;
        return true;
    }

    @Override
    public void setAdLoadCallBack(SplashAdViewCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void setAutoDismiss(boolean autodismiss) {
        autoDismiss = autodismiss;
    }

    void setAdDetailCloseIntent(String intenturl) {
        closeIntent = intenturl;
    }

    void setAdDetailShowOnLockScreen(boolean show) {
        showOnLockScreen = show;
    }

    String getAdTitle() {
        return mTitle;
    }

    String getAdDescription() {
        return mDescription;
    }

    @Override
    public void onStart() {
        if (mAdView == null) {
            if (adIds == null) {
                if (mCallback != null) {
                    mCallback.onAdFailed(null, "no ad ids");
                }
                return;
            }
            mAdId = adIds.get("ZK_AdID");
            mTitle = "Splash ad " + mAdId;
            mDescription = "Placeholder ad of app " + adIds.get("ZK_AppID") + " on channel " + channel;
            mAdView = new TextView(mContainer.getContext());
            mAdView.setText(mTitle + "\n" + mDescription);
            mAdView.setGravity(Gravity.CENTER);
            mAdView.setTextColor(Color.WHITE);
            mAdView.setBackgroundColor(0xFF3F51B5);
            mAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
            mContainer.addView(mAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mCallback != null) {
                mCallback.onAdPresent(mAdId);
            }
        }
        onAttachedToWindow();
    }

    @Override
    public void onPause() {
        mContainer.removeCallbacks(mDismiss);
    }

    @Override
    public void onAttachedToWindow() {
        if (autoDismiss && mAdView != null) {
            mContainer.removeCallbacks(mDismiss);
            mContainer.postDelayed(mDismiss, SHOW_MS);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        onPause();
    }

    private void click() {
        if (mCallback != null) {
            mCallback.onAdClick(mAdId);
        }
        if (closeIntent != null) {
            try {
                Intent intent = Intent.parseUri(closeIntent, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContainer.getContext().startActivity(intent);
            } catch (Exception e) {
                Log.e("Ads", "SplashAdCore, close intent: " + e);
            }
        }
        dismiss();
    }

    private void dismiss() {
        if (mAdView != null) {
            onPause();
            mContainer.removeView(mAdView);
            mAdView = null;
            if (mCallback != null) {
                mCallback.onAdDismissed(mAdId);
            }
        }
    }

    @Override
    public void destroy() {
        mCallback = null;
        dismiss();
    }
}
