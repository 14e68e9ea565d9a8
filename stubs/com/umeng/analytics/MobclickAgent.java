// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): the page statistics
// calls the app makes, kept in memory and written to the log instead of being sent to Umeng.
package com.umeng.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

    private static final HashMap<String, Long> sPageStarts = new HashMap<String, Long>();

    public static synchronized void onPageStart(String page) {
        sPageStarts.put(page, SystemClock.elapsedRealtime());
        Log.d("MobclickAgent", "page start " + page);
    }

    public static synchronized void onPageEnd(String page) {
        Long start = sPageStarts.remove(page);
        Log.d("MobclickAgent", "page end " + page
                + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }
}
