/*
 * Opens a web page in its own screen. onCreate shows the title extra as both the window title and
 * the title bar text, then loads the url extra in a WebView with JavaScript on.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quadetia.themestore.R;

/**
 * A web page of the store: the extra "url" in a WebView under the extra "title" ("mode" names the
 * store section a page stands for, e.g. "onlinewallpaper").
 */
public class H5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_activity_h5);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitle(title);
        ((TextView) findViewById(R.id.ts_title_bar_title)).setText(title);
        WebView web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        web.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra("url");
        // With no url the WebView stays blank.
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
