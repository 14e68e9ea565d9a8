/*
 * Shows the app store's home title as the window title and as text, adding the host app's label
 * when AppStoreWrapper holds a context.
 */
package com.velvotia.appstore.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.velvotia.appstore.AppStoreWrapper;
import com.velvotia.appstore.R;

/**
 * The app store's home page, opened from the theme store's "apps" shortcut: its title and the
 * app that hosts the store.
 */
public class PageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name_apphome);
        TextView tv = new TextView(this);
        tv.setText(R.string.app_name_apphome);
        Context host = AppStoreWrapper.getContext();
        // Null when no AppStoreWrapper was made before this page opened; the label line is then
        // left out.
        if (host != null) {
            tv.append("\n" + host.getApplicationInfo().loadLabel(host.getPackageManager()));
        }
        setContentView(tv);
    }
}
