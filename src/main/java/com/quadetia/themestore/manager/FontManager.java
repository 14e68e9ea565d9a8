/*
 * Offers the fonts stored in Properties.FONT_PATH as a local file list through
 * BaseManager.loadLocal, under its own type code.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.Properties;

public class FontManager extends BaseManager {

    /**
     * This is the type code of local fonts in DataPool and in callbacks.
     */
    public static final int TYPE_LOCAL = 7100;

    private static FontManager sInstance;

    public static synchronized FontManager getInstance() {
        if (sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    /** The fonts kept in Properties.FONT_PATH, into DataPool's local files of TYPE_LOCAL. */
    public void loadLocalFonts(ManagerCallback cb) {
        loadLocal(TYPE_LOCAL, Properties.FONT_PATH, cb);
    }
}
