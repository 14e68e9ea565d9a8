// Stand-in for the GDT (Tencent) ad SDK's native express ad view: render() draws a placeholder ad
// (a label over a plain colour and a close button) into it, or reports a failed render once
// destroyed; the ad reports its exposure once shown, its clicks and its close. destroy() clears it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final String label;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;
    private boolean exposed;

    NativeExpressADView(Context context, String label, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;
    }

    public void render() {
        if (destroyed) {
            listener.onRenderFail(this);
        } else if (getChildCount() == 0) {
            TextView content = new TextView(getContext());
            content.setText(label);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(Color.rgb(0xe0, 0xf0, 0xd8));
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            });
            addView(content, new LayoutParams(-1, 300));
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClosed(NativeExpressADView.this);
                }
            });
            addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            expose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (!exposed && getChildCount() > 0 && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
