/*
 * Shows the Theme title string as the window title and as the screen's only text, a single
 * TextView.
 */
package com.quadetia.themestore.view.theme;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * The store's Theme screen, under its title.
 */
public class ThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_theme);
        TextView tv = new TextView(this);
        tv.setText(R.string.title_theme);
        setContentView(tv);
    }
}
