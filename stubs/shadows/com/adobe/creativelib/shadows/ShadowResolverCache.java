// Stands in for the native brush engine: the resolver cache, the brushes loaded or made in this
// process, by GUID.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.ResolverCache;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ResolverCache.class, isInAndroidSdk = false)
public class ShadowResolverCache {
    static final class Cache {
        final Map<String, BrushData> brushes = Collections.synchronizedMap(new LinkedHashMap<>());

        BrushData get(String guid) {
            return guid == null ? null : brushes.get(guid);
        }
    }

    private static final Set<Cache> live = ConcurrentHashMap.newKeySet();

    static Cache cache(long ptr) {
        Cache c = Handles.get(ptr, Cache.class);
        return c != null ? c : new Cache();
    }

    @Implementation
    protected static long nativeCreate() {
        Cache c = new Cache();
        live.add(c);
        return Handles.of(c);
    }

    @Implementation
    protected static void nativeDelete(long ptr) {
        live.remove(cache(ptr));
        Handles.free(ptr);
    }

    @Implementation
    protected static long nativeBrushCount() {
        long n = 0;
        for (Cache c : live) n += c.brushes.size();
        return n;
    }

    @Implementation
    protected static long nativeGetBrushByGUID(long ptr, String guid) {
        return Handles.of(cache(ptr).get(guid));
    }

    @Implementation
    protected static long nativeGetBrushTextureByGUID(long ptr, String guid) {
        BrushData b = cache(ptr).get(guid);
        if (b == null) return 0;
        b.loadImages();
        return Handles.of(b.texture);
    }

    @Implementation
    protected static boolean nativeEraseByGUID(long ptr, String guid) {
        return guid != null && cache(ptr).brushes.remove(guid) != null;
    }

    @Implementation
    protected static void nativeClear(long ptr) {
        cache(ptr).brushes.clear();
    }

    @Implementation
    protected static void nativeClearAllLinks(long ptr) {
        synchronized (cache(ptr).brushes) {
            for (BrushData b : cache(ptr).brushes.values()) b.linkGroup = b.linkAsset = "";
        }
    }

    @Implementation
    protected static String[] nativeGetBrushesGUID(long ptr) {
        synchronized (cache(ptr).brushes) {
            return cache(ptr).brushes.keySet().toArray(new String[0]);
        }
    }
}
