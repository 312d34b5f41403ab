/*
 * Test helper that keeps idling the main looper until a condition holds, so callbacks posted by
 * worker threads actually run.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a worker thread's callback has arrived. */
final class Await {
    /**
     * Polls every 10 ms and fails with "timed out" once 10 s have passed.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until no thread of the owner's nested thread classes is alive. */
    static void threadsDone(Class<?> owner) throws InterruptedException {
        // Nested classes are named Owner$Name, so this prefix matches only threads whose class is
        // nested in owner.
        String prefix = owner.getName() + "$";
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(prefix)));
    }
}
