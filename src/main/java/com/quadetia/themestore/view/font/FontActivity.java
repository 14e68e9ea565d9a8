/*
 * Shows the Font title string as the window title and as the screen's only text, a single
 * TextView.
 */
package com.quadetia.themestore.view.font;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * The store's Font screen, under its title.
 */
public class FontActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_font);
        TextView tv = new TextView(this);
        tv.setText(R.string.title_font);
        setContentView(tv);
    }
}
