/*
 * Offers the wallpapers stored in Properties.WALLPAPER_PATH as a local file list through
 * BaseManager.loadLocal, under its own type code.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.Properties;

public class WallpaperManager extends BaseManager {

    /**
     * This is the type code of local wallpapers in DataPool and in callbacks.
     */
    public static final int TYPE_LOCAL = 1100;

    private static WallpaperManager sInstance;

    public static synchronized WallpaperManager getInstance() {
        if (sInstance == null) {
            sInstance = new WallpaperManager();
        }
        return sInstance;
    }

    /** The wallpapers kept in Properties.WALLPAPER_PATH, into DataPool's local files of TYPE_LOCAL. */
    public void loadLocalWallpapers(ManagerCallback cb) {
        loadLocal(TYPE_LOCAL, Properties.WALLPAPER_PATH, cb);
    }
}
