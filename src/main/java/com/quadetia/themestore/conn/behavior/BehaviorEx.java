/*
 * Immutable record of one user action, stamped with the wall-clock time it was created.
 */
package com.quadetia.themestore.conn.behavior;

/**
 * One user action for the store's behaviour log: type (1 welcome click, 2 welcome skip, 3 banner
 * click, 7 theme shown, 22 theme row shown) and its data, e.g. "title,ms".
 */
public class BehaviorEx {
    public final int type;
    public final String data;
    public final long time;

    public BehaviorEx(int type, String data) {
        this.type = type;
        this.data = data;
        // System time in milliseconds, taken at construction, so it moves if the device clock is
        // changed.
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Prints only type and data, e.g. "3:title,ms"; the time is left out.
        return type + ":" + data;
    }
}
