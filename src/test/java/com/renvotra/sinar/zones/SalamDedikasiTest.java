/*
 * Opens the greetings list from the drawer's Zon Percuma menu and waits for the server's rows. It
 * then checks that row colours alternate and that a row's share button sends that row's own text.
 * Rows are read through the Zones helpers, which poll until the list is laid out. Colours are
 * compared as resolved colour ints, not as resource ids.
 */
package com.renvotra.sinar.zones;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityZonPercuma;
import com.renvotra.sinar.activities.ActivitySalamDedikasi;
import com.renvotra.sinar.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The greetings from the server in alternating colours, each shared by intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SalamDedikasiTest {

    /**
     * TestSupport.settle runs after each test, whether the test passed or failed.
     */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Test
    public void salamsAlternateColoursAndAreShared() throws Exception {
        ActivitySalamDedikasi activity = TestSupport.open(TestSupport.fromDrawer(R.id.bZonPercuma, ActivityZonPercuma.class), R.id.tvSalamDedikasi, ActivitySalamDedikasi.class);
        String second = "Salam Aidilfitri, semoga Syawal ini membawa keberkatan buat kita sekeluarga";
        // Waiting on row 1's full text both shows that the list loaded and fixes the string the
        // share intent must carry.
        Zones.waitForText(activity, 1, R.id.tvSalam, second);
        assertEquals("Selamat Hari Raya Aidilfitri, maaf zahir dan batin", Zones.text(Zones.row(activity, 0), R.id.tvSalam));
        // Rows 0 and 2 get the dark background with white text, and row 1 gets the lighter primary
        // with dark blue text, so the colours follow even and odd positions.
        assertColours(Zones.row(activity, 0), R.color.ColorPrimaryDark, R.color.ColorTextWhite);
        assertColours(Zones.row(activity, 1), R.color.ColorPrimary, R.color.ColorTextDarkBlue);
        assertColours(Zones.row(activity, 2), R.color.ColorPrimaryDark, R.color.ColorTextWhite);

        // The test taps the second row's share button rather than the first's, which shows that
        // the intent carries that row's greeting.
        Zones.row(activity, 1).findViewById(R.id.ibShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the greeting followed directly by AppConstants.shareMessage, with
        // nothing added between them.
        assertEquals(second + AppConstants.shareMessage, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The row's background must be a ColorDrawable, or the cast throws. Both sides of each check
     * are colour ints resolved from the row's resources.
     */
    private static void assertColours(View row, int background, int text) {
        assertEquals(row.getResources().getColor(background), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(row.getResources().getColor(text), ((TextView) row.findViewById(R.id.tvSalam)).getCurrentTextColor());
    }
}
