/*
 * Reads the ThemeInfo extra and, when it lacks a name, fills it in from the online themes in
 * DataPool. It then shows the theme's fields and the from extra as text.
 */
package com.quadetia.themestore.view.theme;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ThemeManager;

import java.util.ArrayList;

/**
 * A theme's detail screen: the ThemeInfo that ThemeManager.startThemeDetailActivity hands it
 * (its name, id and author, those it lacks left out) and where it was opened from. When only
 * the uid is handed, the theme with that uid that the home has loaded is shown.
 */
public class ThemeDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme_detail);
        ThemeInfo info = (ThemeInfo) getIntent().getSerializableExtra(ThemeManager.EXTRA_THEME_INFO);
        ArrayList<ThemeInfo> held = DataPool.getInstance().getThemeInfos(ThemeManager.TYPE_ONLINE);
        // Looks the theme up only when the handed info has no name and the pool holds online
        // themes.
        if (info != null && info.waresname == null && held != null) {
            for (ThemeInfo t : held) {
                // There is no break, so the last theme with a matching uid wins.
                if (t.uid.equals(info.uid)) {
                    info = t;
                }
            }
        }
        TextView tv = new TextView(this);
        // With no info extra, the screen stays an empty TextView.
        if (info != null) {
            tv.setText((info.waresname == null ? "" : info.waresname + "\n") + "id " + info.uid
                    + (info.author == null ? "" : ", author " + info.author) + ", from "
                    + getIntent().getStringExtra(ThemeManager.EXTRA_FROM));
        }
        setContentView(tv);
    }
}
