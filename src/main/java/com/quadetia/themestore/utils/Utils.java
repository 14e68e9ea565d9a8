/*
 * Small helpers: the MD5 hex of a string, used for cache file names, a connectivity check, and the
 * server settings read from the store's preferences through WrapperImpl's context.
 */
package com.quadetia.themestore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadetia.themestore.WrapperImpl;

import java.security.MessageDigest;

public class Utils {

    public static String getMd5(String text) {
        try {
            // String.valueOf makes a null input hash as the text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the result is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Having no connectivity service or no active network counts as not connected.
        return info != null && info.isConnected();
    }

    /** The store server's base URL (ends with "/"): the server_url setting, else the default. */
    public static String getServerUrl() {
        // The setting is read on every call, so a changed value applies to the next request.
        String url = WrapperImpl.getInstance().getContext()
                .getSharedPreferences(Properties.PREFS, Context.MODE_PRIVATE)
                .getString(Properties.KEY_SERVER_URL, Properties.DEFAULT_SERVER_URL);
        // A setting without a trailing slash gains one, and a value that already ends in "/" is
        // kept as it is.
        return url.endsWith("/") ? url : url + "/";
    }

    /** Whether the test_server setting marks the server in use as the store's test server. */
    public static boolean isTestServer() {
        return WrapperImpl.getInstance().getContext()
                .getSharedPreferences(Properties.PREFS, Context.MODE_PRIVATE)
                .getBoolean(Properties.KEY_TEST_SERVER, false);
    }
}
