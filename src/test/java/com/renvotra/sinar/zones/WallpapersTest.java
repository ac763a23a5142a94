/*
 * Runs the wallpaper list against the server and the shadowed DownloadManager. A free wallpaper is
 * previewed, downloaded with progress, and opened to be set as a wallpaper. A failed download puts
 * the row back as it was. Rows saved through AppHelper are shown while the server is down and
 * replaced once it answers. Rows are read through Zones, which polls until text or bars change.
 * assertRow compares a row's action label and price text, where a hidden view reads as (hidden).
 */
package com.renvotra.sinar.zones;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityZonEksklusif;
import com.renvotra.sinar.activities.ActivityWallpapers;
import com.renvotra.sinar.data.Wallpaper;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.utils.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Wallpapers from the server; a free one downloaded and set; the cached list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpapersTest {

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * The first wallpaper's file. Row 0 of the server's list downloads it, and the cache test keys
     * a saved file to it.
     */
    private static final String FIRST = "http://api.sinar.test/files/wallpaper1.png";

    @Test
    public void freeWallpaperDownloadsAndOpensWithSetAsChooser() throws Exception {
        ActivityWallpapers activity = TestSupport.open(TestSupport.fromDrawer(R.id.bZonEksklusif, ActivityZonEksklusif.class), R.id.tvWallpapers, ActivityWallpapers.class);
        Zones.waitForText(activity, 2, R.id.tvTitle, "Ketupat Emas");
        assertEquals("Bulan Syawal", Zones.text(Zones.row(activity, 0), R.id.tvTitle));
        // Row 0 is free, so it shows the download label and PERCUMA. Row 2 is priced, so its
        // action is Beli.
        assertRow(activity, 0, AppConstants.downloadLabel, "PERCUMA");
        assertEquals("Beli", Zones.text(Zones.row(activity, 2), R.id.bAction));

        Zones.tap(activity, 0, R.id.bPreview);
        // A wallpaper that is not yet downloaded previews with the follow-link button gone.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.bFollowLink).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Zones.tap(activity, 0, R.id.bAction);
        // The platform knows no size at first; then 3 of 6 GB have come.
        DownloadManager.Request request = Zones.enqueued(activity, 0, FIRST);
        // 3000000000 of 6000000000 bytes is 50 percent, and both numbers exceed Integer.MAX_VALUE.
        Zones.progress(activity, 0, request, 3000000000L, 6000000000L, 50);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Lihat replaces the download label once the status is successful. Tapping it opens the
        // dialog whose follow-link button starts the set-as chooser.
        Zones.waitForText(activity, 0, R.id.bAction, "Lihat");
        Zones.tap(activity, 0, R.id.bAction);
        ShadowDialog.getLatestDialog().findViewById(R.id.bFollowLink).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ATTACH_DATA intent of type image/jpeg. Its data must be the local
        // file that wallpaperFiles maps FIRST to.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/jpeg", setAs.getType());
        assertEquals(activity.getSubApplication().wallpaperFiles.get(FIRST), setAs.getData().toString());
    }

    @Test
    public void cachedRowsShowTheirStatesWhenTheServerFailsAndKeepThemWhenItAnswers() throws Exception {
        TestSupport.startServer();
        // The four saved rows cover each row state: free (price "0"), priced, bought but not
        // downloaded, and bought and downloaded with URL FIRST.
        ArrayList<Wallpaper> cached = new ArrayList<>();
        cached.add(wallpaper("0", false, false, "a"));
        cached.add(wallpaper("RM1.99", false, false, "b"));
        cached.add(wallpaper("1.99", true, false, "c"));
        cached.add(wallpaper("1.99", true, true, FIRST));
        // Keys FIRST to a saved local URI. Only the fourth cached row has that URL.
        HashMap<String, String> files = new HashMap<>(Collections.singletonMap(FIRST, "content://downloads/all_downloads/7"));
        // Both lists are saved before any activity is built, so they are in place when it starts.
        new AppHelper().savePreference(RuntimeEnvironment.getApplication(), AppConstants.wallpapersPrefKey, cached, false, false, false);
        new AppHelper().savePreference(RuntimeEnvironment.getApplication(), AppConstants.wallpaperFilesPrefKey, files, false, false, false);

        // The server is unreachable: every attempt of the list call fails.
        ((HttpServer) System.getProperties().remove("stubserver.server")).stop(0);
        ActivityWallpapers offline;
        try {
            // Twenty rounds of a 50 ms sleep plus 50 ms of main-looper time give about a second of
            // both. That leaves the failing call time to end before the rows are read.
            offline = Robolectric.buildActivity(ActivityWallpapers.class).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            // This is in finally, so the server is back even if building the activity throws, both
            // for the online half and for later tests.
            TestSupport.startServer();
        }
        assertEquals(4, offline.getSubApplication().wallpapers.size());
        // "0" shows PERCUMA with the download label. RM1.99 is shown as given, with Beli. The
        // bought row shows TELAH DIBELI. The downloaded row shows Lihat with its price hidden.
        assertRow(offline, 0, AppConstants.downloadLabel, "PERCUMA");
        assertRow(offline, 1, "Beli", "RM1.99");
        assertRow(offline, 2, AppConstants.downloadLabel, "TELAH DIBELI");
        assertRow(offline, 3, "Lihat", "(hidden)");
        // The saved file map is read back equal to what was stored.
        assertEquals(files, offline.getSubApplication().wallpaperFiles);

        // The server's list replaces the cache; the wallpaper downloaded before keeps "Lihat".
        ActivityWallpapers online = Robolectric.buildActivity(ActivityWallpapers.class).setup().get();
        Zones.waitForText(online, 2, R.id.tvTitle, "Ketupat Emas");
        // The three server rows replace the four cached ones rather than being added to them.
        assertEquals(3, online.getSubApplication().wallpapers.size());
        // Server row 0 has URL FIRST, which the saved file map still holds. So it opens as
        // downloaded, showing Lihat with its price hidden.
        assertRow(online, 0, "Lihat", "(hidden)");
    }

    @Test
    public void failedDownloadGivesTheRowItsDownloadButtonBack() throws Exception {
        TestSupport.startServer();
        ActivityWallpapers activity = Robolectric.buildActivity(ActivityWallpapers.class).setup().get();
        Zones.waitForText(activity, 0, R.id.tvPrice, "PERCUMA");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Zones.tap(activity, 0, R.id.bAction);
        // The download fails straight away, with no progress ever reported.
        shadowOf(Zones.enqueued(activity, 0, FIRST)).setStatus(DownloadManager.STATUS_FAILED);
        Zones.waitForText(activity, 0, R.id.bAction, AppConstants.downloadLabel);
        // Both the action and the price are as they were before the tap, so no Loading... is left
        // behind.
        assertRow(activity, 0, AppConstants.downloadLabel, "PERCUMA");
    }

    /**
     * Builds a cached row with only price, acquired, downloaded and URL set. Every other field
     * keeps Wallpaper's defaults.
     */
    private static Wallpaper wallpaper(String price, boolean acquired, boolean downloaded, String url) {
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.Price = price;
        wallpaper.isAquired = acquired;
        wallpaper.isDownloaded = downloaded;
        wallpaper.URL = url;
        return wallpaper;
    }

    private static void assertRow(ActivityWallpapers activity, int position, String action, String price) throws Exception {
        View row = Zones.row(activity, position);
        assertEquals(action, Zones.text(row, R.id.bAction));
        assertEquals(price, Zones.text(row, R.id.tvPrice));
    }
}
