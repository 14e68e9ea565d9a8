// Stand-in for the GDT (Tencent) ad SDK's native express ad view: render() draws a placeholder ad
// (a plain view) into it, destroy() clears it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
        if (getChildCount() == 0) {
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(Color.rgb(0xe0, 0xf0, 0xd8));
            addView(placeholder, new LayoutParams(-1, -1));
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
