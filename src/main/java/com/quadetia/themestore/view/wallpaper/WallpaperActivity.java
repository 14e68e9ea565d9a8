/*
 * Picks the local or online wallpaper title from the islocal extra, which defaults to false, and
 * shows it as both the window title and the screen's text.
 */
package com.quadetia.themestore.view.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * The wallpapers screen: the local ones when the extra "islocal" is true, else the online ones.
 */
public class WallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int title = getIntent().getBooleanExtra("islocal", false)
                ? R.string.title_local_wallpaper : R.string.title_wallpaper;
        setTitle(title);
        TextView tv = new TextView(this);
        tv.setText(title);
        setContentView(tv);
    }
}
