/*
 * Hands push messages to MyGcmListenerService as start-intent extras and inspects the
 * notifications that Robolectric's NotificationManager records. A plain message opens
 * ActivityFirst. A message the service recognises as a hadith is stored under the latest-hadith
 * key and opens ActivityHadithHarian. If the user has switched hadith off on that screen, the
 * hadith is dropped, while other messages still notify.
 */
package com.renvotra.sinar.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.activities.ActivityHadithHarian;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.subs.SubApplication;
import com.renvotra.sinar.utils.AppConstants;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message handed to MyGcmListenerService the way the GCM stand-in's
 * GcmListenerService does (its start intent's extras) becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Runs TestSupport.settle after every test, whether it passed or failed.
     */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    private SubApplication app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = (SubApplication) RuntimeEnvironment.getApplication();
        // Every test reads the posted notifications through this manager's shadow.
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the start intent with the sender topic and text as extras and runs onStartCommand;
     * callers read notifications straight afterward, so handling is expected to finish inside
     * startCommand.
     */
    private void push(String message) {
        Intent intent = new Intent(app, MyGcmListenerService.class)
                .putExtra("from", "/topics/global").putExtra("message", message);
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The intent a notification opens, taken from its content PendingIntent.
     */
    private Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageBecomesNotificationAndHadithOpensHadithHarian() {
        push("Selamat Hari Raya!");
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        // The title is the app name, and the text is the message unchanged.
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Selamat Hari Raya!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ActivityFirst.class.getName(), target(notification).getComponent().getClassName());
        // Targeting SDK 30, Android 8+ shows it only on an existing channel.
        assertNotNull(notificationManager.getNotificationChannel(String.valueOf(notification.getChannelId())));

        // The keyword matches whatever its case; the hadith is stored and replaces the notification.
        String hadith = "Hadith Harian: Senyummu kepada saudaramu adalah sedekah.";
        push(hadith);
        // getNotification(0) reads id 0, which both pushes share, so the count stays at 1.
        notification = shadowOf(notificationManager).getNotification(0);
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        // The whole message is stored, keyword included.
        assertEquals(hadith, new AppHelper().readPreference(app, AppConstants.hadithLatestPrefKey, false));
        Intent intent = target(notification);
        assertEquals(ActivityHadithHarian.class.getName(), intent.getComponent().getClassName());

        // The screen shows a Hadith Semasa: line followed by the part after the keyword, with its
        // leading space kept.
        ActivityHadithHarian activity = Robolectric.buildActivity(ActivityHadithHarian.class, intent).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.tvTop)).getText().toString();
        assertTrue(shown, shown.startsWith("Hadith Semasa:\n Senyummu kepada saudaramu adalah sedekah."));
    }

    @Test
    public void hadithDroppedWhenUserUnsubscribed() {
        ActivityHadithHarian activity = Robolectric.buildActivity(ActivityHadithHarian.class).setup().get();
        // Off on the hadith screen unsubscribes before any message arrives.
        activity.findViewById(R.id.bOff).performClick();

        push("HADIS: Kebersihan itu sebahagian daripada iman.");
        // The hadith posts no notification and stores nothing, so the key still reads null in this
        // fresh app.
        assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
        assertEquals(null, new AppHelper().readPreference(app, AppConstants.hadithLatestPrefKey, false));

        // Other messages still reach the user.
        push("Jualan Raya bermula esok");
        // The plain message is read at id 0 and must open ActivityFirst.
        assertEquals(ActivityFirst.class.getName(), target(shadowOf(notificationManager).getNotification(0)).getComponent().getClassName());
    }
}
