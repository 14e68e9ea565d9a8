// Stand-in for the GDT (Tencent) ad SDK's banner view: loadAD shows, on the main thread, a
// placeholder banner for the position id (a label over a plain colour and a close button) that
// reports its receipt, its exposure once shown, its clicks and its close; an empty app id or
// position id gets onNoAD.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private BannerADListener listener;
    private boolean exposed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "app id or position id is empty"));
                    return;
                }
                TextView content = new TextView(getContext());
                content.setText("banner ad " + posId);
                content.setGravity(Gravity.CENTER);
                content.setBackgroundColor(Color.rgb(0xf0, 0xe0, 0xd8));
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(content, new LayoutParams(-1, 150));
                TextView close = new TextView(getContext());
                close.setText("×");
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        listener.onADClosed();
                    }
                });
                addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                listener.onADReceiv();
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (!exposed && getChildCount() > 0 && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
