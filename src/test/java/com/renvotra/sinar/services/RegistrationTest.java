/*
 * Checks that a token refresh makes RegistrationIntentService post the Instance ID token to the
 * local server once, mark it sent in the default preferences and subscribe it to the global topic.
 * It also checks that a failed run clears that mark, so a later run posts again. refreshToken
 * replays the platform's path by hand: the listener service records a start of the registration
 * service, and its onHandleIntent is then called on the test thread. posts counts how often
 * StubServer has seen a token, after giving any post still in flight time to land.
 */
package com.renvotra.sinar.services;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;
import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.utils.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A token refresh starts RegistrationIntentService, which posts the Instance ID token once
 * to the server stand-in and subscribes it to /topics/global. (ActivityFirst starts the service
 * only when Play services are available, which they are not under Robolectric.)
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private Application app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The token-sent flag lives in the default preferences, not in the app's own file.
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Refreshes the token as the platform would and runs the registration it starts. */
    private void refreshToken() {
        // Starting the listener records a start of RegistrationIntentService but does not run it.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        // Calling onHandleIntent directly runs the registration on the test thread instead of a
        // worker.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    /** How often the server stand-in received the token, once any post in flight has landed. */
    private int posts(String token) throws Exception {
        // Waits for the first arrival, then lets 500 ms of real time and 500 ms of main-looper
        // time pass, so that a duplicate post would show in the count.
        TestSupport.waitFor(() -> StubServer.registeredTokens().contains(token));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return Collections.frequency(StubServer.registeredTokens(), token);
    }

    private String token() throws Exception {
        // The same getToken call with the app's sender ID returns the token the service obtained,
        // as long as the Instance ID store is left unchanged.
        return InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
    }

    @Test
    public void tokenRefreshRegistersTokenOnceAndSubscribesGlobal() throws Exception {
        refreshToken();
        String token = token();
        assertEquals(1, posts(token));
        assertTrue(preferences.getBoolean(AppConstants.tokenSentKey, false));
        // Reads the subscribed topics from the pubsub preferences file.
        Set<String> topics = app.getSharedPreferences("com.google.android.gms.gcm.pubsub", 0).getStringSet("topics", null);
        assertEquals(Collections.singleton("/topics/global"), topics);

        // The token-sent preference stops a second post.
        refreshToken();
        assertEquals(1, posts(token));
    }

    @Test
    public void failedRunClearsTokenSentSoNextRunPostsAgain() throws Exception {
        // The flag starts true so the test can see the failed run clear it.
        preferences.edit().putBoolean(AppConstants.tokenSentKey, true).commit();
        // An unreadable Instance ID store makes getToken throw.
        SharedPreferences iid = app.getSharedPreferences("com.google.android.gms.iid", 0);
        iid.edit().putInt("id", 1).commit();
        refreshToken();
        // Read with a default of true, so only an explicit false passes.
        assertFalse(preferences.getBoolean(AppConstants.tokenSentKey, true));

        // With the store cleared, the next run obtains a fresh token and posts it.
        iid.edit().clear().commit();
        refreshToken();
        String token = token();
        assertEquals(1, posts(token));
        assertTrue(preferences.getBoolean(AppConstants.tokenSentKey, false));
    }

    @Test
    public void refreshedTokenAndFailedPostAreSentAgainAndTheMainScreenHearsEachRun() throws Exception {
        // The main screen stays alive during the runs so it can log each run's outcome under its
        // tag.
        Robolectric.buildActivity(ActivityFirst.class).setup();
        refreshToken();
        String first = token();
        assertEquals(1, posts(first));
        assertTrue(ShadowLog.getLogsForTag("ActivityFirst").stream().anyMatch(log -> log.msg.equals("GCM registration complete, token sent: true")));

        // A refresh that brings a new token posts that token.
        app.getSharedPreferences("com.google.android.gms.iid", 0).edit().clear().commit();
        refreshToken();
        String second = token();
        assertEquals(1, posts(second));

        // The server is unreachable for the next new token: the failed post clears the flag, so
        // the next run posts it.
        app.getSharedPreferences("com.google.android.gms.iid", 0).edit().clear().commit();
        ((HttpServer) System.getProperties().remove("stubserver.server")).stop(0);
        // The finally block restarts the server even if the wait fails, so later posts have
        // somewhere to land.
        try {
            refreshToken();
            // Polled with a default of true, so the wait ends only when the failed run writes
            // false.
            TestSupport.waitFor(() -> !preferences.getBoolean(AppConstants.tokenSentKey, true));
        } finally {
            TestSupport.startServer();
        }
        // The store was not cleared after the failure, so this run posts the same unsent token.
        refreshToken();
        assertEquals(1, posts(token()));
        // Settled here because the class has no @After method.
        TestSupport.settle();
    }
}
