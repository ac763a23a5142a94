package com.renvotra.sinar.zones;

import android.app.Activity;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 13: the drawer's two zones and the screens their menus open. */
@RunWith(RobolectricTestRunner.class)
public class ZoneMenusTest {

    @Test
    public void zoneMenusOpenTheirScreens() {
        TestSupport.startServer();
        Activity first = Robolectric.buildActivity(ActivityFirst.class).setup().get();

        Activity percuma = Zones.next(first, R.id.bZonPercuma, ActivityZonPercuma.class);
        assertEquals("Zon Percuma", Zones.text(percuma.findViewById(R.id.toolbar), R.id.tvToolbarTitle));
        assertOpens(percuma, R.id.tvWaktuSolat, ActivityWaktuSolat.class);
        assertOpens(percuma, R.id.tvHimpunanDoa, ActivityHimpunanDoa.class);
        assertOpens(percuma, R.id.tvSalamDedikasi, ActivitySalamDedikasi.class);
        assertOpens(percuma, R.id.tvHotline, ActivityHotline.class);

        Activity eksklusif = Zones.next(first, R.id.bZonEksklusif, ActivityZonEksklusif.class);
        assertEquals("Zon Eksklusif", Zones.text(eksklusif.findViewById(R.id.toolbar), R.id.tvToolbarTitle));
        assertOpens(eksklusif, R.id.tvWallpapers, ActivityWallpapers.class);
        assertOpens(eksklusif, R.id.tvRingtones, ActivityRingtones.class);
    }

    private static void assertOpens(Activity menu, int item, Class<?> screen) {
        assertEquals(screen.getName(), Zones.click(menu, item).getComponent().getClassName());
    }
}
