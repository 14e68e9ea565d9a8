/*
 * mShortcuts and the child views run in parallel, index for index. addShortcut either appends a
 * shortcut with a new child or replaces the shortcut that matches, then writes the icon and name
 * into the child at that index. Each child's click listener reads mShortcuts at its own index, so
 * after a replacement the next tap reports the new shortcut. updateBitmapWithUrl puts a loaded
 * icon into every shortcut whose icon url matches.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetia.themestore.R;

import java.util.ArrayList;

/**
 * The home list's row of shortcuts, each an icon over a name. Adding a shortcut with the name,
 * icon url and url of one already shown replaces that one, so the row can be filled again on
 * each bind.
 */
public class ListShortcutView extends LinearLayout {

    public interface ShortCutClickListener {
        void onShortCutClicked(ShortCut sc);
    }

    public static class ShortCut {
        private Drawable mIcon;
        private final String mName;
        private final String mIconUrl;
        private final String mUrl;
        /**
         * Kept for callers through getType and setType; the view itself never reads it.
         */
        private int mType;

        public ShortCut(Drawable icon, String name, String iconUrl, String url) {
            mIcon = icon;
            mName = name;
            mIconUrl = iconUrl;
            mUrl = url;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public String getUrl() {
            return mUrl;
        }

        /**
         * Compares all three strings through String.valueOf, so two null fields count as equal
         * instead of throwing.
         */
        private boolean same(ShortCut o) {
            return String.valueOf(mName).equals(String.valueOf(o.mName))
                    && String.valueOf(mIconUrl).equals(String.valueOf(o.mIconUrl))
                    && String.valueOf(mUrl).equals(String.valueOf(o.mUrl));
        }
    }

    private final ArrayList<ShortCut> mShortcuts = new ArrayList<ShortCut>();
    private ShortCutClickListener mListener;

    public ListShortcutView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = getResources().getDimensionPixelSize(R.dimen.main_list_item_vertical_padding);
        setPadding(pad, pad * 2, pad, pad * 2);
    }

    public void setShortCutClickListener(ShortCutClickListener listener) {
        mListener = listener;
    }

    public void addShortcut(ShortCut sc) {
        int index = 0;
        // Finds the first shown shortcut that matches; index ends at the list size when none does.
        while (index < mShortcuts.size() && !mShortcuts.get(index).same(sc)) {
            index++;
        }
        if (index == mShortcuts.size()) {
            mShortcuts.add(sc);
            // Equal weights give each shortcut an even share of the row's width.
            addView(newItem(index), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        } else {
            mShortcuts.set(index, sc);
        }
        // Both branches reach this point, so a replaced shortcut also gets its new icon and name.
        LinearLayout item = (LinearLayout) getChildAt(index);
        ((ImageView) item.getChildAt(0)).setImageDrawable(sc.mIcon);
        ((TextView) item.getChildAt(1)).setText(sc.mName);
    }

    /**
     * The item's icon is child 0 and its name is child 1, the order that addShortcut and
     * updateBitmapWithUrl rely on.
     */
    private View newItem(final int index) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.ts_online_model_iconsize_height);
        item.addView(icon, new LayoutParams(size, size));
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        item.addView(name);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the list at tap time, not the shortcut that existed when the item was
                    // made.
                    mListener.onShortCutClicked(mShortcuts.get(index));
                }
            }
        });
        return item;
    }

    public void updateBitmapWithUrl(String url, Bitmap bitmap) {
        for (int i = 0; i < mShortcuts.size(); i++) {
            ShortCut sc = mShortcuts.get(i);
            // The matched shortcut keeps the new drawable as well, not only its image view.
            if (url != null && url.equals(sc.mIconUrl)) {
                sc.mIcon = new BitmapDrawable(getResources(), bitmap);
                ((ImageView) ((LinearLayout) getChildAt(i)).getChildAt(0)).setImageDrawable(sc.mIcon);
            }
        }
    }
}
