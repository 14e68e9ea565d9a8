/*
 * This is the listener that every manager load reports to with its type code; statusCode is the
 * HTTP status, or -1 for other failures.
 */
package com.quadetia.themestore.manager;

/**
 * Result of a manager load, called on the main thread. type names the load (200 online themes,
 * 3000 banners, 40 models, ...); page is the page loaded, size the number of items it held.
 */
public interface ManagerCallback {
    void onSuccess(int type, int page, int size, boolean isEnd);

    void onFailure(int type, Throwable t, int statusCode, String desp);
}
