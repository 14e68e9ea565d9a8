/*
 * Shows the lock screen title string as the window title and as the screen's only text, a single
 * TextView filling the screen.
 */
package com.quadetia.themestore.view.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * The store's lock screens screen, under its title.
 */
public class LockScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.local_res_title_lockscreen);
        TextView tv = new TextView(this);
        tv.setText(R.string.local_res_title_lockscreen);
        setContentView(tv);
    }
}
