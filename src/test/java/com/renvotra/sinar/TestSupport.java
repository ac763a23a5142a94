package com.renvotra.sinar;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once and lets the main looper run until the app's background work
 * has answered.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server stand-in and pauses the Choreographer, so the app's endless animations
     * (fireworks, ad flips, banner scroll) move only when a test advances the clock.
     */
    public static void startServer() {
        StubServer.start();
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds; fails after
     * 20 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
