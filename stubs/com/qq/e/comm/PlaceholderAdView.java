// Part of the GDT (Tencent) ad SDK stand-in: a placeholder ad view, a label over a plain colour and a
// close button, that reports its clicks, its close, and its exposure once it is drawn and shown.
package com.qq.e.comm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PlaceholderAdView extends FrameLayout {
    private boolean exposed;

    protected PlaceholderAdView(Context context) {
        super(context);
    }

    protected void drawAd(String label, int color, int height) {
        TextView content = new TextView(getContext());
        content.setText(label);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(color);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
        addView(content, new LayoutParams(-1, height));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClosed();
            }
        });
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        expose();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (!exposed && getChildCount() > 0 && isAttachedToWindow()) {
            exposed = true;
            onAdExposed();
        }
    }

    protected abstract void onAdClicked();

    protected abstract void onAdClosed();

    protected abstract void onAdExposed();
}
