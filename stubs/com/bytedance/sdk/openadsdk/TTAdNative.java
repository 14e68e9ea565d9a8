// Stand-in for the Toutiao ad SDK's ad loader: serves a placeholder banner, feed or splash ad for a
// code id, on the main thread as the SDK does, and fails when the app id or the code id is empty.
// An ad whose code id contains "download" is a download ad: a click downloads its app.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final TTAdManager manager;

    TTAdNative(Context context, TTAdManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void loadBannerAd(final AdSlot adSlot, final BannerAdListener listener) {
        load(adSlot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(context, new PlaceholderAd(context, label(adSlot), type(adSlot), manager)));
            }
        });
    }

    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        load(adSlot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFeedAdLoad(Collections.<TTFeedAd>singletonList(new PlaceholderAd(context, label(adSlot), type(adSlot), manager)));
            }
        });
    }

    /**
     * onTimeout is never called in this stub, whereas the SDK calls it when a splash load runs
     * past its time limit.
     */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener) {
        load(adSlot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new PlaceholderAd(context, label(adSlot), type(adSlot), manager));
            }
        });
    }

    /**
     * Any other code id is always served here, whereas the SDK can also fail for other reasons,
     * such as having no ad to fill the slot.
     */
    private void load(final AdSlot adSlot, final ErrorListener listener, final Runnable serve) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(manager.appId)) {
                    listener.onError(40001, "app id not set");
                } else if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(40004, "code id is empty");
                } else {
                    serve.run();
                }
            }
        });
    }

    private String label(AdSlot adSlot) {
        return manager.name + " ad " + adSlot.getCodeId();
    }

    private static int type(AdSlot adSlot) {
        return adSlot.getCodeId().contains("download") ? TTAdConstant.INTERACTION_TYPE_DOWNLOAD : TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
