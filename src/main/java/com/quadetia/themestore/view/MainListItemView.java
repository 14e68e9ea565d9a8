/*
 * Three slots are built once, held in parallel arrays of item view, cover, name and ThemeInfo.
 * updateItem fills or empties one slot, and each item's click listener reports whatever ThemeInfo
 * its slot holds at tap time. checkUrl and updateBitmapWithUrl match a loaded cover image to the
 * slot whose ThemeInfo has that cover url.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.BaseInfo;
import com.quadetia.themestore.data.ThemeInfo;

/**
 * A list row of three theme items, each its cover over its name; a tap on a filled item tells
 * the listener of it.
 */
public class MainListItemView extends LinearLayout {

    public interface ItemClickListener {
        void onItemClicked(BaseInfo themeitem);
    }

    private final View[] mItems = new View[3];
    private final ImageView[] mCovers = new ImageView[3];
    private final TextView[] mNames = new TextView[3];
    private final ThemeInfo[] mInfos = new ThemeInfo[3];
    private ItemClickListener mListener;

    public MainListItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = getResources().getDimensionPixelSize(R.dimen.main_list_item_vertical_padding);
        // No right padding, because each item's right margin supplies the gap after the last item.
        setPadding(pad, pad, 0, pad);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            mCovers[i] = new ImageView(context);
            mCovers[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The grey shows through while the cover bitmap is null or still loading.
            mCovers[i].setBackgroundColor(0xFFE0E0E0);
            item.addView(mCovers[i], new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.main_list_item_default_height)));
            mNames[i] = new TextView(context);
            mNames[i].setGravity(Gravity.CENTER);
            mNames[i].setSingleLine(true);
            item.addView(mNames[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty slot, or one not yet filled, ignores taps.
                    if (mListener != null && mInfos[index] != null) {
                        mListener.onItemClicked(mInfos[index]);
                    }
                }
            });
            // Zero width with weight 1 gives each item a third of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.rightMargin = pad;
            addView(item, lp);
            mItems[i] = item;
        }
    }

    /** Shows info in slot i; a null info leaves the slot empty. */
    public void updateItem(int i, ThemeInfo info, Bitmap bmp) {
        // i must be 0 to 2; a larger index throws from the arrays.
        mInfos[i] = info;
        mCovers[i].setImageBitmap(bmp);
        mNames[i].setText(info == null ? null : info.waresname);
        // INVISIBLE keeps the slot's third of the width, so a short last row with two themes keeps
        // them in the first two columns instead of stretching them.
        mItems[i].setVisibility(info == null ? View.INVISIBLE : View.VISIBLE);
    }

    public void setPaddingBottom(int padding) {
        // Only the bottom changes; left, top and right stay as the constructor set them.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public boolean checkUrl(String url) {
        for (ThemeInfo info : mInfos) {
            // Empty slots are skipped, and a null url never matches.
            if (info != null && url != null && url.equals(info.cover_url)) {
                return true;
            }
        }
        return false;
    }

    public void updateBitmapWithUrl(String url, Bitmap bitmap) {
        for (int i = 0; i < 3; i++) {
            if (mInfos[i] != null && url != null && url.equals(mInfos[i].cover_url)) {
                mCovers[i].setImageBitmap(bitmap);
            }
        }
    }
}
