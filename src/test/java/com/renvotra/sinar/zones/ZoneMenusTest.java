/*
 * Starts the server, builds the first screen and opens each zone from its drawer button. It then
 * taps every menu item and checks which activity that item starts. Both zones are opened from the
 * same first activity. Each item is judged by the intent it starts, without running the screen it
 * names.
 */
package com.renvotra.sinar.zones;

import android.app.Activity;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The drawer's two zones and the screens their menus open. */
@RunWith(RobolectricTestRunner.class)
public class ZoneMenusTest {

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Test
    public void zoneMenusOpenTheirScreens() {
        TestSupport.startServer();
        Activity first = Robolectric.buildActivity(ActivityFirst.class).setup().get();

        Activity percuma = TestSupport.open(first, R.id.bZonPercuma, ActivityZonPercuma.class);
        // The toolbar title confirms that the right zone opened before its items are tapped.
        assertEquals("Zon Percuma", Zones.text(percuma.findViewById(R.id.toolbar), R.id.tvToolbarTitle));
        assertOpens(percuma, R.id.tvWaktuSolat, ActivityWaktuSolat.class);
        assertOpens(percuma, R.id.tvHimpunanDoa, ActivityHimpunanDoa.class);
        assertOpens(percuma, R.id.tvSalamDedikasi, ActivitySalamDedikasi.class);
        assertOpens(percuma, R.id.tvHotline, ActivityHotline.class);

        Activity eksklusif = TestSupport.open(first, R.id.bZonEksklusif, ActivityZonEksklusif.class);
        assertEquals("Zon Eksklusif", Zones.text(eksklusif.findViewById(R.id.toolbar), R.id.tvToolbarTitle));
        assertOpens(eksklusif, R.id.tvWallpapers, ActivityWallpapers.class);
        assertOpens(eksklusif, R.id.tvRingtones, ActivityRingtones.class);
    }

    /**
     * Clicks the item, then compares the component class of the intent that TestSupport.next
     * returns with the full name of the expected screen class.
     */
    private static void assertOpens(Activity menu, int item, Class<?> screen) {
        menu.findViewById(item).performClick();
        assertEquals(screen.getName(), TestSupport.next(menu).getComponent().getClassName());
    }
}
