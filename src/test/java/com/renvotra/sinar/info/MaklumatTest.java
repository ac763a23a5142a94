/*
 * Tests the screens reached from Maklumat in the drawer: Bantuan builds a feedback email with
 * device details inside a chooser, Terma & Syarat shows its text, and Mengenai Kita opens the
 * about screen on a tap or Debug on a long press. The long press is built from raw touch events
 * spaced by the looper clock. Debug shows messages appended through AppHelper and rereads them
 * when its log is tapped.
 */
package com.renvotra.sinar.info;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityBantuan;
import com.renvotra.sinar.activities.ActivityDebug;
import com.renvotra.sinar.activities.ActivityMaklumat;
import com.renvotra.sinar.activities.ActivityMengenaiKita;
import com.renvotra.sinar.activities.ActivityTermaSyarat;
import com.renvotra.sinar.helper.AppHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Maklumat screen, opened from the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MaklumatTest {

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Test
    public void bantuanFeedbackOpensEmailChooserWithDeviceDetails() {
        ActivityMaklumat maklumat = TestSupport.fromDrawer(R.id.tvInfo, ActivityMaklumat.class);
        ActivityBantuan bantuan = TestSupport.open(maklumat, R.id.bBantuan, ActivityBantuan.class);
        bantuan.findViewById(R.id.bFeedback).performClick();

        Intent chooser = shadowOf(bantuan).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent that carries the recipient, the subject and the body.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only the labels of the device details are checked, because their values depend on the
        // Robolectric device.
        assertTrue(text, text.contains("Device info:\n\t OS Version: ") && text.contains("DISPLAY SIZE: ")
                && text.contains("MANUFACTURER: "));
    }

    @Test
    public void termaSyaratShowsItsText() {
        ActivityMaklumat maklumat = TestSupport.fromDrawer(R.id.tvInfo, ActivityMaklumat.class);
        ActivityTermaSyarat terma = TestSupport.open(maklumat, R.id.bTermaSyarat, ActivityTermaSyarat.class);

        assertEquals("Terma & Syarat", ((TextView) terma.findViewById(R.id.tvToolbarTitle)).getText().toString());
        String texts = Screens.texts(terma.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Terma & Syarat Penggunaan\nDengan memuat turun"));
    }

    /** A tap opens the about screen; a long press opens Debug, which shows the appended log. */
    @Test
    public void mengenaiKitaTapAndLongPressOpenAboutAndDebugLog() {
        ActivityMaklumat maklumat = TestSupport.fromDrawer(R.id.tvInfo, ActivityMaklumat.class);
        // A plain tap must open the about screen; open asserts the started class.
        TestSupport.open(maklumat, R.id.bMengenaiKita, ActivityMengenaiKita.class);

        // The messages are appended before Debug opens, so it shows both on creation.
        new AppHelper().appendMessage(maklumat, "token: abc");
        new AppHelper().appendMessage(maklumat, "registered");
        // A finger held down past the long-press timeout, then lifted: only Debug opens.
        View button = maklumat.findViewById(R.id.bMengenaiKita);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long down = SystemClock.uptimeMillis();
        // The touch at (5, 5) lands inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Twenty steps of 50 ms hold the finger down for 1000 ms of looper clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The lift keeps the original down time; with the long press already handled, it must not
        // also count as a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityDebug debug = TestSupport.started(maklumat, ActivityDebug.class);
        // No second screen was started, so the release did not also open the about screen.
        assertNull(TestSupport.next(maklumat));
        TextView log = debug.findViewById(R.id.tvDebug);
        // Messages are joined with a blank line in the order they were appended.
        assertEquals("token: abc\n\nregistered", log.getText().toString());

        new AppHelper().appendMessage(debug, "refreshed");
        // Tapping the log rereads the messages, so the one appended after Debug opened now
        // appears.
        log.performClick();
        assertEquals("token: abc\n\nregistered\n\nrefreshed", log.getText().toString());
    }
}
