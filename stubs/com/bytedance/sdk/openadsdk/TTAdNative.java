// Stand-in for the Toutiao ad SDK's ad loader: serves a placeholder banner for a code id, on the
// main thread as the SDK does, and fails when the app id or the code id is empty.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class TTAdNative {
    private final Context context;
    private final String appId;
    private final String appName;

    TTAdNative(Context context, String appId, String appName) {
        this.context = context;
        this.appId = appId;
        this.appName = appName;
    }

    public void loadBannerAd(final AdSlot adSlot, final BannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onError(40001, "app id not set");
                } else if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(40004, "code id is empty");
                } else {
                    listener.onBannerAdLoad(new TTBannerAd(context, appName + " ad " + adSlot.getCodeId()));
                }
            }
        });
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
