// Stand-in for the maker's SDK shared cache registry: named caches with a size budget; the
// models in the tree only configure, inspect and remove them.
package com.adobe.creativesdk.foundation.internal.cache;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public final class AdobeCommonCache {

    private static final AdobeCommonCache sInstance = new AdobeCommonCache();
    private final Map<String, String> mCaches = new HashMap<>();

    public static AdobeCommonCache getSharedInstance() {
        return sInstance;
    }

    /**
     * Records the settings only; nothing is stored, budgeted or evicted.
     */
    public synchronized void configureCache(String cacheId, int memorySize, double diskSize, EnumSet<AdobeCommonCachePolicies> policies) {
        mCaches.put(cacheId, "memory=" + memorySize + " disk=" + diskSize + " policies=" + policies);
    }

    public synchronized boolean doesCacheExist(String cacheId) {
        return mCaches.containsKey(cacheId);
    }

    public synchronized void printStatistics(String cacheId) {
        AdobeLogger.log(Level.DEBUG, AdobeCommonCache.class.getSimpleName(), cacheId + ": " + mCaches.get(cacheId));
    }

    public synchronized void removeCache(String cacheId) {
        mCaches.remove(cacheId);
    }
}
