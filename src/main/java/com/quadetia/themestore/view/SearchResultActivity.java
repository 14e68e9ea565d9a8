/*
 * Shows the extras of an album or banner topic as plain text, and also sets the title extra as the
 * window title.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The items of an album or banner topic: extras "title", "mode" (3 themes, 4 wallpapers, 7 fonts),
 * "type" (the list type) and "code" (the album or banner id).
 */
public class SearchResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitle(title);
        TextView tv = new TextView(this);
        // A missing mode or type shows as -1, and a missing code shows as null through string
        // concatenation.
        tv.setText(title + "\nmode " + intent.getIntExtra("mode", -1) + ", type "
                + intent.getIntExtra("type", -1) + ", code " + intent.getStringExtra("code"));
        setContentView(tv);
    }
}
