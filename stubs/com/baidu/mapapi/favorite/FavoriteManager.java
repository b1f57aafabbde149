/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.favorite.FavoriteManager (the online
 * favourite-places store): a singleton with no places to load; destroy() releases it.
 */
package com.baidu.mapapi.favorite;

public class FavoriteManager {
    private static FavoriteManager sInstance;

    public static synchronized FavoriteManager getInstance() {
        if (sInstance == null)
            sInstance = new FavoriteManager();
        return sInstance;
    }

    public void init() {
    }

    public void destroy() {
        synchronized (FavoriteManager.class) {
            sInstance = null;
        }
    }
}
