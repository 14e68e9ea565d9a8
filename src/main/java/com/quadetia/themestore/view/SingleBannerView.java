/*
 * Shows one banner's bitmap stretched to the view's bounds and passes taps to a listener together
 * with that banner. addTopBanner binds the banner and its first image. A bitmap that arrives later
 * through updateBitmapWithUrl replaces the image only while its URL still equals the bound
 * banner's url.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.Banner;

/**
 * A list row of one wide banner; a tap on the row tells the listener of it.
 */
public class SingleBannerView extends ImageView {

    public interface BannerClickListener {
        void onBannerClicked(Banner banner);
    }

    private Banner mBanner;

    public SingleBannerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        // The same padding goes on the left, top and right; the bottom gets none.
        int pad = getResources().getDimensionPixelSize(R.dimen.main_list_center_banner_toppadding);
        setPadding(pad, pad, pad, 0);
        setAdjustViewBounds(true);
    }

    public void setBannerClickListener(final BannerClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before addTopBanner are dropped, and each call to setBannerClickListener
                // replaces the previous click listener.
                if (mBanner != null) {
                    listener.onBannerClicked(mBanner);
                }
            }
        });
    }

    public void addTopBanner(Banner banner, Bitmap bmp) {
        mBanner = banner;
        setContentDescription(banner.title);
        setImageBitmap(bmp);
    }

    public boolean checkUrl(String url) {
        // This is false when no banner is bound or the url is null, so updateBitmapWithUrl then
        // ignores the bitmap.
        return mBanner != null && url != null && url.equals(mBanner.url);
    }

    public void updateBitmapWithUrl(String url, Bitmap bitmap) {
        if (checkUrl(url)) {
            setImageBitmap(bitmap);
        }
    }
}
