// Stands in for the Tencent X5 CookieSyncManager: hands on to Android's own CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class CookieSyncManager {
    private static CookieSyncManager instance;
    private final android.webkit.CookieSyncManager manager;

    private CookieSyncManager(android.webkit.CookieSyncManager manager) {
        this.manager = manager;
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        instance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
        return instance;
    }

    /**
     * Gives null before createInstance here, where X5 and Android throw IllegalStateException.
     */
    public static synchronized CookieSyncManager getInstance() {
        return instance;
    }

    public void sync() {
        manager.sync();
    }
}
