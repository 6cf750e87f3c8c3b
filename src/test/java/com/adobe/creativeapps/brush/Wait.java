package com.adobe.creativeapps.brush;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for background work by its result. The main looper runs meanwhile, its clock going on about
 * as fast as the real one, so posted and delayed work fires as on a device.
 */
public final class Wait {

    /** The machines are shared and loaded: a minute before a wait gives up. */
    private static final long CEILING_MILLIS = 60_000;

    private Wait() {
    }

    /** Runs the main looper until the answer is neither null nor false, and returns it. */
    public static <T> T until(Callable<T> answer) {
        long end = System.currentTimeMillis() + CEILING_MILLIS;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                T result = answer.call();
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting for background work");
    }
}
