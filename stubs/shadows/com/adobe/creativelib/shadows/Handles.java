// Stands in for the native brush engine: the table of native object handles. Each object the
// engine hands out gets a non-zero handle; a released handle is forgotten.
package com.adobe.creativelib.shadows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Handles {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    private Handles() {}

    /** A new handle to o; 0 for null. */
    static long of(Object o) {
        if (o == null) return 0;
        long h = next.getAndIncrement();
        objects.put(h, o);
        return h;
    }

    /** The object behind h, or null for 0, a released handle or another kind of object. */
    static <T> T get(long h, Class<T> kind) {
        Object o = h == 0 ? null : objects.get(h);
        return kind.isInstance(o) ? kind.cast(o) : null;
    }

    static boolean free(long h) {
        return objects.remove(h) != null;
    }
}
