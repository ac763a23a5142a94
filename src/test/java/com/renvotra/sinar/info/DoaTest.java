/*
 * Tests screens reached from Zon Percuma in the drawer: the seven-step Panduan Solat pager, the
 * Hadith Harian on/off setting that survives a rebuilt screen, and the Hotline texts. Every test
 * starts from a fresh ActivityFirst through TestSupport.fromDrawer and walks on with
 * TestSupport.open.
 */
package com.renvotra.sinar.info;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityHadithHarian;
import com.renvotra.sinar.activities.ActivityHimpunanDoa;
import com.renvotra.sinar.activities.ActivityHotline;
import com.renvotra.sinar.activities.ActivityPanduanSolat;
import com.renvotra.sinar.activities.ActivityZonPercuma;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Himpunan Doa and Hotline, opened from Zon Percuma in the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class DoaTest {

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * Two hops: the drawer opens Zon Percuma, and its entry opens Himpunan Doa.
     */
    private static ActivityHimpunanDoa himpunanDoa() {
        ActivityZonPercuma percuma = TestSupport.fromDrawer(R.id.bZonPercuma, ActivityZonPercuma.class);
        return TestSupport.open(percuma, R.id.tvHimpunanDoa, ActivityHimpunanDoa.class);
    }

    @Test
    public void panduanSolatPagesThroughSevenSteps() throws Exception {
        ActivityPanduanSolat panduan = TestSupport.open(himpunanDoa(), R.id.tvPanduanSolat, ActivityPanduanSolat.class);
        ViewPager pager = panduan.findViewById(R.id.vpPanduan);

        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // Only pages near the current item exist as children, so each step is shown without
            // smooth scrolling and then awaited by its "n. " title.
            pager.setCurrentItem(i, false);
            String step = (i + 1) + ". ";
            TestSupport.waitFor(() -> page(pager, step) != null);
        }
        pager.setCurrentItem(2, false);
        TestSupport.waitFor(() -> page(pager, "3. Qiyam") != null);
        ImageView image = page(pager, "3. Qiyam").findViewById(R.id.iv);
        // Page three's image is set asynchronously, so it is awaited separately.
        TestSupport.waitFor(() -> image.getDrawable() != null);
    }

    private static View page(ViewPager pager, String titleStart) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Every pager child is assumed to have a tvTitle.
            if (((TextView) page.findViewById(R.id.tvTitle)).getText().toString().startsWith(titleStart)) {
                return page;
            }
        }
        return null;
    }

    /** On by default; the latest hadith shows above the text without its label; Off survives a restart. */
    @Test
    public void hadithHarianToggleIsSavedAndRestored() {
        ActivityHimpunanDoa doa = himpunanDoa();
        // Saved before the screen opens, so it is present when the screen is created.
        new AppHelper().savePreference(doa, AppConstants.hadithLatestPrefKey,
                "Hadith Harian: Senyum itu sedekah.", false, false, false);
        ActivityHadithHarian hadith = TestSupport.open(doa, R.id.tvHadithHarian, ActivityHadithHarian.class);

        assertTrue(hadith.isOn.get());
        // No subscription preference is stored, yet isOn is true: the switch starts on.
        assertNull(new AppHelper().readPreference(hadith, AppConstants.hadithSubscriptionPrefKey, false));
        String top = ((TextView) hadith.findViewById(R.id.tvTop)).getText().toString();
        // The stored "Hadith Harian: Senyum itu sedekah." appears as " Senyum itu sedekah." under
        // the "Hadith Semasa:" heading, followed by the subscription text.
        assertTrue(top, top.startsWith("Hadith Semasa:\n Senyum itu sedekah.\n\nTerima sepotong hadith setiap hari"));

        hadith.findViewById(R.id.bOff).performClick();
        // Off stores false under the subscription key.
        assertEquals(false, new AppHelper().readPreference(hadith, AppConstants.hadithSubscriptionPrefKey, false));
        // The new screen is built from the same intent with no saved instance state, so its Off
        // state can only come from the preference.
        ActivityHadithHarian restarted = Robolectric.buildActivity(ActivityHadithHarian.class, hadith.getIntent()).setup().get();
        assertFalse(restarted.isOn.get());

        restarted.findViewById(R.id.bOn).performClick();
        // On is likewise stored, and a fresh screen shows it.
        assertTrue(Robolectric.buildActivity(ActivityHadithHarian.class, hadith.getIntent()).setup().get().isOn.get());
    }

    @Test
    public void hotlineShowsItsScreen() {
        ActivityZonPercuma percuma = TestSupport.fromDrawer(R.id.bZonPercuma, ActivityZonPercuma.class);
        ActivityHotline hotline = TestSupport.open(percuma, R.id.tvHotline, ActivityHotline.class);

        String texts = Screens.texts(hotline.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Hotline\n") && texts.contains("Kecemasan (polis, ambulans, bomba): 999"));
    }
}
