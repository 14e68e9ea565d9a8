/*
 * Two image slots share a row in equal widths, and each slot holds its Banner as the view tag.
 * setLeftBanner and setRightBanner fill the slots, and a tap reports the tagged banner. checkUrl
 * and updateBitmapWithUrl let an image that loads later find the slot whose banner url it belongs
 * to.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.Banner;

/**
 * A list row of two small banners side by side.
 */
public class ListCenterBannerView extends LinearLayout {

    public interface BannerClickListener {
        void onBannerClicked(Banner banner);
    }

    private final ImageView mLeft;
    private final ImageView mRight;
    private BannerClickListener mListener;

    public ListCenterBannerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = getResources().getDimensionPixelSize(R.dimen.main_list_center_banner_toppadding);
        // Left and top padding plus each image's right margin give equal gaps: pad, image, pad,
        // image, pad.
        setPadding(pad, pad, 0, 0);
        mLeft = addBannerImage(pad);
        mRight = addBannerImage(pad);
    }

    private ImageView addBannerImage(int pad) {
        final ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a banner is set the tag is null, and taps do nothing.
                if (mListener != null && iv.getTag() != null) {
                    mListener.onBannerClicked((Banner) iv.getTag());
                }
            }
        });
        // Zero width with weight 1 splits the row evenly; the height is half the default item
        // height.
        LayoutParams lp = new LayoutParams(0, getResources().getDimensionPixelSize(
                R.dimen.main_list_item_default_height) / 2, 1);
        lp.rightMargin = pad;
        addView(iv, lp);
        return iv;
    }

    public void setBannerClickListener(BannerClickListener listener) {
        mListener = listener;
    }

    public void setLeftBanner(Banner banner, Bitmap bmp) {
        setBanner(mLeft, banner, bmp);
    }

    public void setRightBanner(Banner banner, Bitmap bmp) {
        setBanner(mRight, banner, bmp);
    }

    private void setBanner(ImageView iv, Banner banner, Bitmap bmp) {
        // The banner must not be null, since its title is read next.
        iv.setTag(banner);
        iv.setContentDescription(banner.title);
        iv.setImageBitmap(bmp);
    }

    public boolean checkUrl(String url) {
        return matches(mLeft, url) || matches(mRight, url);
    }

    public void updateBitmapWithUrl(String url, Bitmap bitmap) {
        if (matches(mLeft, url)) {
            mLeft.setImageBitmap(bitmap);
        }
        // Not an else, because one url may fill both slots.
        if (matches(mRight, url)) {
            mRight.setImageBitmap(bitmap);
        }
    }

    private static boolean matches(ImageView iv, String url) {
        Banner b = (Banner) iv.getTag();
        // False for an empty slot or a null url.
        return b != null && url != null && url.equals(b.url);
    }
}
