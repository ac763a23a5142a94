/*
 * Drives the ringtone list in Robolectric. The tests open it from the drawer, preview a ringtone,
 * buy one through the AppcoinsBilling stub, download through the shadowed DownloadManager, refuse
 * storage, and scroll while a download runs. Each test plays the platform's part by setting
 * status, total size and bytes so far on a shadowed request. It then polls the row through the
 * Zones helpers until the row's text or bar shows the result. AppcoinsBilling keeps its paid
 * answer in a static field, so the answer outlives a test unless it is reset after each one.
 */
package com.renvotra.sinar.zones;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.appcoins.sdk.billing.AppcoinsBilling;
import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityZonEksklusif;
import com.renvotra.sinar.activities.ActivityRingtones;
import com.renvotra.sinar.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ringtones from the server, previewed by intent, bought only when billing says paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RingtonesTest {

    /**
     * These are the remote files of the first and second ringtones, which rows 0 and 1 use.
     * Download requests and audio intents are compared with these exact strings.
     */
    private static final String FIRST = "http://api.sinar.test/files/ringtone1.mp3";
    private static final String SECOND = "http://api.sinar.test/files/ringtone2.mp3";

    /**
     * Settles first, then clears the paid flag. AppcoinsBilling holds the flag statically, so a
     * test that set it to true would let later tests buy successfully.
     */
    @After
    public void unpaid() throws Exception {
        TestSupport.settle();
        AppcoinsBilling.setPaid(false);
    }

    @Test
    public void pricedRingtoneIsRefusedUnpaidAndDownloadsItselfOncePaid() throws Exception {
        // Reaches the screen the way a user does: the drawer's Zon Eksklusif button, then the
        // Ringtones item of that menu.
        ActivityRingtones activity = TestSupport.open(TestSupport.fromDrawer(R.id.bZonEksklusif, ActivityZonEksklusif.class), R.id.tvRingtones, ActivityRingtones.class);
        // The third row's title appearing shows that the server's list has reached the list, so
        // rows 0 to 2 can be read.
        Zones.waitForText(activity, 2, R.id.tvTitle, "Balik Kampung");

        // Previewing downloads nothing. It hands the second ringtone's remote URL straight to an
        // audio viewer.
        Zones.tap(activity, 1, R.id.bPreview);
        assertAudio(shadowOf(activity).getNextStartedActivity(), SECOND);

        // Storage is granted up front so that a missing permission cannot be what stops the
        // download here; only billing can.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Unpaid: the user is told, the ringtone stays priced and nothing downloads.
        Zones.tap(activity, 1, R.id.bAction);
        // The refusal shows as a toast, and the row keeps its Beli button.
        assertEquals("Pembelian tidak berjaya", ShadowToast.getTextOfLatestToast());
        assertEquals("Beli", Zones.text(Zones.row(activity, 1), R.id.bAction));
        // Zero requests in the shadow manager shows that the refused purchase enqueued nothing.
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());

        // Paid: marked acquired, and the row starts its download by itself.
        AppcoinsBilling.setPaid(true);
        // Now that the stub answers paid, the same single tap marks the ringtone acquired and
        // enqueues its file with no second tap.
        Zones.tap(activity, 1, R.id.bAction);
        assertTrue(activity.getSubApplication().ringtones.get(1).isAquired);
        DownloadManager.Request request = Zones.enqueued(activity, 1, SECOND);
        // The sizes are past Integer.MAX_VALUE. 4000000000 of 5000000000 bytes must show on the
        // bar as 4000000000 * 100 / 5000000000 = 80.
        Zones.progress(activity, 1, request, 4000000000L, 5000000000L, 80);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // After success the action reads Dengar, and tapping it plays the downloaded file rather
        // than the URL.
        Zones.waitForText(activity, 1, R.id.bAction, "Dengar");
        Zones.tap(activity, 1, R.id.bAction);
        // The expected URI is whatever ringtoneFiles maps SECOND to, which is the local file the
        // finished download left.
        assertAudio(shadowOf(activity).getNextStartedActivity(), activity.getSubApplication().ringtoneFiles.get(SECOND));
    }

    @Test
    public void deniedStorageDownloadsNothing() throws Exception {
        // The screen is built directly here, after the server is started, so the list can load.
        TestSupport.startServer();
        ActivityRingtones activity = Robolectric.buildActivity(ActivityRingtones.class).setup().get();
        // Row 0 is the free ringtone, so its action shows the download label before anything is
        // tapped.
        Zones.waitForText(activity, 0, R.id.tvPrice, "PERCUMA");
        assertEquals(AppConstants.downloadLabel, Zones.text(Zones.row(activity, 0), R.id.bAction));

        Zones.tap(activity, 0, R.id.bAction);
        // Storage was never granted in this test, so the tap must ask for it. The poll waits until
        // that request has been made.
        TestSupport.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Answers as a user who refuses, passing back the same request code and permission array.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        // No request is enqueued and the label is unchanged, so the row is as it was before the
        // tap.
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
        assertEquals(AppConstants.downloadLabel, Zones.text(Zones.row(activity, 0), R.id.bAction));
    }

    @Test
    @Config(qualifiers = "w360dp-h120dp-xhdpi")
    public void downloadDrawsOnlyOnItsOwnRowAndARemovedOneGivesItsButtonBack() throws Exception {
        TestSupport.startServer();
        ActivityRingtones activity = Robolectric.buildActivity(ActivityRingtones.class).setup().get();
        Zones.waitForText(activity, 0, R.id.tvPrice, "PERCUMA");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Zones.tap(activity, 0, R.id.bAction);
        // Row 0 enqueues the first ringtone and shows Loading..., which is the state a reused view
        // could wrongly carry.
        DownloadManager.Request request = Zones.enqueued(activity, 0, FIRST);

        // Scrolled a row at a time, the first row's view comes back for the third ringtone while
        // the download goes on.
        ListView list = activity.findViewById(android.R.id.list);
        // Each selection is waited on, so the list has laid out before the next step.
        list.setSelection(1);
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 1);
        list.setSelection(2);
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 2);
        // 100 of 200 bytes means the model's progress must reach 100 * 100 / 200 = 50 before the
        // rows are inspected.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(100);
        TestSupport.waitFor(() -> activity.getSubApplication().ringtones.get(0).downloadProgress == 50);
        TestSupport.settle();
        // No visible row may show Loading.... Row 0 is off screen, so its progress must not be
        // drawn on the view that now shows another ringtone.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotEquals("Loading...", Zones.text(list.getChildAt(i), R.id.tvPrice));
        }

        // Removed by the user from the notification: the row offers the download again.
        list.setSelection(0);
        // Row 0 is scrolled back on screen first, so Zones.row can read its button after the
        // removal.
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 0);
        activity.downloadManager.remove(0);
        Zones.waitForText(activity, 0, R.id.bAction, AppConstants.downloadLabel);
    }

    /**
     * Checks the three things a preview or listen intent must carry: the VIEW action, the
     * audio/mp3 type and the exact URI string.
     */
    private static void assertAudio(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/mp3", intent.getType());
        assertEquals(uri, intent.getData().toString());
    }
}
