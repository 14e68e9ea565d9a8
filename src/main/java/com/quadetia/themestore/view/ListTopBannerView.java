/*
 * Each banner is added as one ImageView with the Banner as its tag, and the flipper shows one at a
 * time; cleanTopBanner empties it before a refill. A tap reports the banner its view was made for.
 * checkUrl and updateBitmapWithUrl match a loaded image to the banner with that url.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.Banner;

/**
 * The home list's top row: its banners one at a time, flipping on their own when asked.
 */
public class ListTopBannerView extends ViewFlipper {

    public interface BannerClickListener {
        void onBannerClicked(Banner banner);
    }

    private BannerClickListener mListener;

    public ListTopBannerView(Context context) {
        super(context);
        // Milliseconds between flips once flipping starts.
        setFlipInterval(4000);
    }

    public void setBannerClickListener(BannerClickListener listener) {
        mListener = listener;
    }

    public void cleanTopBanner() {
        removeAllViews();
    }

    public void addTopBanner(final Banner banner, Bitmap bmp) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(bmp);
        // The banner must not be null, since its title is read here.
        iv.setContentDescription(banner.title);
        iv.setTag(banner);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBannerClicked(banner);
                }
            }
        });
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.top_banner_scroll_area_height)));
    }

    public void setAutoFlipBanner(boolean auto) {
        // Flips only with two or more banners; with one or none, or with auto false, flipping
        // stops.
        if (auto && getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    public boolean checkUrl(String url) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child got its tag in addTopBanner, so the cast holds.
            Banner b = (Banner) getChildAt(i).getTag();
            if (url != null && url.equals(b.url)) {
                return true;
            }
        }
        return false;
    }

    public void updateBitmapWithUrl(String url, Bitmap bitmap) {
        for (int i = 0; i < getChildCount(); i++) {
            Banner b = (Banner) getChildAt(i).getTag();
            // Every child with the url is updated, not just the first.
            if (url != null && url.equals(b.url)) {
                ((ImageView) getChildAt(i)).setImageBitmap(bitmap);
            }
        }
    }
}
