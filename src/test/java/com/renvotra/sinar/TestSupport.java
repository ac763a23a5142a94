/*
 * Shared helpers for the Robolectric tests. startServer starts StubServer and pauses the
 * Choreographer. waitFor and settle step the main looper, with short real sleeps so background
 * threads can post their answers. fromDrawer, open and started follow a tap to the activity it
 * started, building that activity with Robolectric because Robolectric never launches it. next
 * skips intents that have no component.
 */
package com.renvotra.sinar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvotra.sinar.activities.ActivityFirst;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once, lets the main looper run until the app's background work has
 * answered, and walks the app from its launcher: a tap on a view, then the screen it starts.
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
        // The deadline is wall-clock time, while each pass moves the looper only 50 ms of its own
        // clock, so a condition that never holds fails after 20 real seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The real sleep gives background threads time to deliver their answers to the main
            // looper before it is stepped.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Called after each test that started the app: lets the answers still on their way (the
     * version check, retries) reach the main looper while this test's application exists, so
     * none is delivered into the next test.
     */
    public static void settle() throws Exception {
        // Ten passes make 500 ms of real time and 500 ms of looper clock.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** ActivityFirst, then the drawer's button: the screen it opens. */
    public static <T extends Activity> T fromDrawer(int buttonId, Class<T> cls) {
        // Starts the server itself, so callers need no setUp of their own.
        startServer();
        return open(Robolectric.buildActivity(ActivityFirst.class).setup().get(), buttonId, cls);
    }

    public static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return started(from, cls);
    }

    public static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = next(from);
        // Fails when the tap started a different screen than the one expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen of the app started, past the platform's permission requests; null if none. */
    public static Intent next(Activity from) {
        Intent intent;
        // Intents without a component, such as the platform's permission requests, are dropped;
        // the loop returns null once the queue is empty.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
