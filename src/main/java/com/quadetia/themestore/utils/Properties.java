/*
 * Holds static settings shared across the app. The folder paths and H5 URLs are null until init
 * runs, so init must come before any manager or image load uses them.
 */
package com.quadetia.themestore.utils;

import android.content.Context;

import java.io.File;

/**
 * Settings of the store: its folders (set up by init with the app's context), the server's base
 * URL setting, and whether wallpapers, fonts and ringtones open as H5 pages of the server.
 */
public class Properties {

    /** The preferences file and key that hold the store server's base URL. */
    public static final String PREFS = "themestore_settings";
    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_TEST_SERVER = "test_server";
    /** Where the stand-in store server listens when started on its default port. */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090/";

    public static final String ADS_APP_ID = "APP_ID_PLACEHOLDER";
    public static final String ADS_SPLASH_ID = "SPLASH_ID_PLACEHOLDER";

    /**
     * Each folder path ends in "/", so file names can be appended directly.
     */
    public static String CACHE_PATH;
    public static String THEME_PATH;
    public static String WALLPAPER_PATH;
    public static String FONT_PATH;
    public static String RINGTONE_PATH;

    /**
     * These are fixed at build time, and only ringtones open as server H5 pages.
     */
    public static final boolean IS_WALLPAPER_H5 = false;
    public static final boolean IS_FONT_H5 = false;
    public static final boolean IS_RINGTONE_H5 = true;
    public static String WALLPAPER_H5_URL;
    public static String FONT_H5_URL;
    public static String RINGTONE_H5_URL;

    public static void init(Context context) {
        // All the folders sit under the app's private files folder and are created if missing.
        String root = context.getFilesDir().getAbsolutePath();
        CACHE_PATH = dir(root, "cache");
        THEME_PATH = dir(root, "theme");
        WALLPAPER_PATH = dir(root, "wallpaper");
        FONT_PATH = dir(root, "font");
        RINGTONE_PATH = dir(root, "ringtone");
        // The H5 URLs use the server setting as it stands at init, so changing server_url later
        // does not change them until init runs again.
        String server = Utils.getServerUrl();
        WALLPAPER_H5_URL = server + "h5/wallpaper";
        FONT_H5_URL = server + "h5/font";
        RINGTONE_H5_URL = server + "h5/ringtone";
    }

    private static String dir(String root, String name) {
        File f = new File(root, name);
        f.mkdirs();
        return f.getAbsolutePath() + "/";
    }
}
