/*
 * A plain text row, vertically centered, at least the prompt height tall and padded left and
 * right; setPromptText sets its text from a resource.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * A list row that titles the rows below it.
 */
public class ListPromptView extends TextView {

    public ListPromptView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.list_prompt_item_height));
        int pad = getResources().getDimensionPixelSize(R.dimen.main_list_top_bottom_item_padding);
        setPadding(pad, 0, pad, 0);
        // In scaled pixels, the TextView default unit.
        setTextSize(16);
    }

    public void setPromptText(int resId) {
        setText(resId);
    }
}
