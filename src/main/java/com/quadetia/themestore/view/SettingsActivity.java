/*
 * Shows the Settings title string as the window title and as the screen's only text, a single
 * TextView.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * The store's Settings screen, under its title.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_settings);
        TextView tv = new TextView(this);
        tv.setText(R.string.title_settings);
        setContentView(tv);
    }
}
