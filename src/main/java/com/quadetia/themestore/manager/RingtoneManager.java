/*
 * Offers the ringtones stored in Properties.RINGTONE_PATH as a local file list through
 * BaseManager.loadLocal, under its own type code.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.Properties;

public class RingtoneManager extends BaseManager {

    /**
     * This is the type code of local ringtones in DataPool and in callbacks.
     */
    public static final int TYPE_LOCAL = 8100;

    private static RingtoneManager sInstance;

    public static synchronized RingtoneManager getInstance() {
        if (sInstance == null) {
            sInstance = new RingtoneManager();
        }
        return sInstance;
    }

    /** The ringtones kept in Properties.RINGTONE_PATH, into DataPool's local files of TYPE_LOCAL. */
    public void loadLocalRingtones(ManagerCallback cb) {
        loadLocal(TYPE_LOCAL, Properties.RINGTONE_PATH, cb);
    }
}
