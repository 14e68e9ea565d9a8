/*
 * Singleton cache of loaded store data that screens read by type and listen to. Banners, themes
 * and local files are kept per type in maps. Models and welcomes are single lists, yet their
 * setters still take a type, which is only passed on to observers. Every setter ends by notifying
 * all observers with that type, so an observer must check whether the type concerns it.
 */
package com.quadetia.themestore.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-memory store of what the managers loaded, keyed by load type. Written on the main thread
 * only; every change is told to the registered observers.
 */
public class DataPool {

    private static DataPool sInstance;

    private final HashMap<Integer, ArrayList<Banner>> mBanners = new HashMap<Integer, ArrayList<Banner>>();
    private final HashMap<Integer, ArrayList<ThemeInfo>> mThemes = new HashMap<Integer, ArrayList<ThemeInfo>>();
    private final HashMap<Integer, ArrayList<File>> mLocalFiles = new HashMap<Integer, ArrayList<File>>();
    private ArrayList<ResourceModel> mModels;
    private ArrayList<Welcome> mWelcomes;
    private final ArrayList<DataObserver> mObservers = new ArrayList<DataObserver>();

    public interface DataObserver {
        void onChanged(int type);
    }

    public static synchronized DataPool getInstance() {
        if (sInstance == null) {
            sInstance = new DataPool();
        }
        return sInstance;
    }

    public ArrayList<Banner> getBanners(int type) {
        // Null until something has been stored for this type, so callers must check.
        return mBanners.get(type);
    }

    public void setBanners(int type, ArrayList<Banner> banners) {
        // The list is stored as given, not copied. Later changes the caller makes to it show here
        // without a notification.
        mBanners.put(type, banners);
        notifyChanged(type);
    }

    public ArrayList<ThemeInfo> getThemeInfos(int type) {
        return mThemes.get(type);
    }

    /** Page 1 replaces the list, later pages append to it. */
    public void addThemeInfos(int type, int page, ArrayList<ThemeInfo> infos) {
        ArrayList<ThemeInfo> list = mThemes.get(type);
        // A missing list, or a page of 1 or below, starts a new list. Loading page 1 twice leaves
        // one page, but loading page 2 twice duplicates its items.
        if (list == null || page <= 1) {
            list = new ArrayList<ThemeInfo>();
            mThemes.put(type, list);
        }
        // infos must not be null; an empty list still notifies observers.
        list.addAll(infos);
        notifyChanged(type);
    }

    public ArrayList<File> getLocalFiles(int type) {
        return mLocalFiles.get(type);
    }

    public void setLocalFiles(int type, ArrayList<File> files) {
        mLocalFiles.put(type, files);
        notifyChanged(type);
    }

    public ArrayList<ResourceModel> getModels() {
        return mModels;
    }

    public void setModels(int type, ArrayList<ResourceModel> models) {
        // Only one model list is kept. The type does not choose a slot, so a second call
        // overwrites the first whatever its type.
        mModels = models;
        notifyChanged(type);
    }

    public ArrayList<Welcome> getWelcomes() {
        return mWelcomes;
    }

    public void setWelcomes(int type, ArrayList<Welcome> welcomes) {
        mWelcomes = welcomes;
        notifyChanged(type);
    }

    public void registerDataObserver(DataObserver observer) {
        // A duplicate is ignored, so each observer is called once per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterDataObserver(DataObserver observer) {
        mObservers.remove(observer);
    }

    private void notifyChanged(int type) {
        // Iterates over a copy, so an observer can unregister or register inside onChanged without
        // a ConcurrentModificationException.
        for (DataObserver o : new ArrayList<DataObserver>(mObservers)) {
            o.onChanged(type);
        }
    }
}
