package com.quadetia.themestore.view.theme;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ThemeManager;

/**
 * A theme's detail screen: the ThemeInfo that ThemeManager.startThemeDetailActivity hands it
 * (its name, id and author) and where it was opened from.
 */
public class ThemeDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme_detail);
        ThemeInfo info = (ThemeInfo) getIntent().getSerializableExtra(ThemeManager.EXTRA_THEME_INFO);
        TextView tv = new TextView(this);
        if (info != null) {
            tv.setText(info.waresname + "\nid " + info.uid + ", author " + info.author + ", from "
                    + getIntent().getStringExtra(ThemeManager.EXTRA_FROM));
        }
        setContentView(tv);
    }
}
