// Stand-in for the GDT (Tencent) ad SDK's splash ad: on the main thread it shows a placeholder view
// in the container for a position id, reports its clicks, and dismisses it when the countdown ends;
// an empty app id or position id gets onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** How long the splash shows when the caller asks for no particular time (fetchDelay 0). */
    public static final int DEFAULT_SHOW_MILLIS = 5000;

    /** bottomView is the host's own strip under the splash; the placeholder leaves it alone. */
    public SplashAD(Activity activity, final ViewGroup container, View bottomView, final String appId,
                    final String posId, final SplashADListener listener, final int fetchDelay) {
        final View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.rgb(0xf5, 0xe6, 0xc8));
        placeholder.setContentDescription("splash ad " + posId);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "app id or position id is empty"));
                    return;
                }
                container.addView(placeholder, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                // Here fetchDelay sets how long the placeholder stays before it is dismissed,
                // unlike the GDT SDK, where fetchDelay caps how long fetching the ad may take and
                // the shown splash counts down on its own.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(placeholder);
                        listener.onADDismissed();
                    }
                }, fetchDelay > 0 ? fetchDelay : DEFAULT_SHOW_MILLIS);
            }
        });
    }
}
