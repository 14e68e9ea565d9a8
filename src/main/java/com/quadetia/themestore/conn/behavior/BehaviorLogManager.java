/*
 * Process-wide in-memory buffer of behaviour records, with synchronized access. Adding a record
 * logs it and drops the oldest one once the buffer is full. Reading returns a copy.
 */
package com.quadetia.themestore.conn.behavior;

import com.quadetia.themestore.utils.LogEx;

import java.util.ArrayList;

/**
 * Keeps the behaviour records of this run, the newest MAX_RECORDS of them.
 */
public class BehaviorLogManager {

    private static final int MAX_RECORDS = 500;
    private static BehaviorLogManager sInstance;
    private final ArrayList<BehaviorEx> mRecords = new ArrayList<BehaviorEx>();

    public static synchronized BehaviorLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new BehaviorLogManager();
        }
        return sInstance;
    }

    public synchronized void addBehaviorEx(BehaviorEx behavior) {
        LogEx.d("behavior " + behavior);
        // At 500 records the oldest entry is removed before the new one is added, so the size
        // never exceeds 500. remove(0) shifts the whole list each time.
        if (mRecords.size() >= MAX_RECORDS) {
            mRecords.remove(0);
        }
        mRecords.add(behavior);
    }

    public synchronized ArrayList<BehaviorEx> getBehaviors() {
        // Returns a copy, so callers can iterate while other threads keep adding; the record
        // objects themselves are shared.
        return new ArrayList<BehaviorEx>(mRecords);
    }
}
