/*
 * Runs ActivityFirst against the stub server and covers several areas: Back unwinding a stack of
 * screens, the drawer opened from the fireworks fragment, the banner pager inside the issue list,
 * pull-to-refresh both online and offline, and the version-check dialog. Before each test, setUp
 * starts the server and grants fine location. Robolectric never launches started activities, so
 * each next screen is built by hand from the intent the last click recorded. The helpers reach the
 * pager through the list's IssueAdapter and pick a banner page by its left edge. They read the
 * opened link out of the chooser intent.
 */
package com.renvotra.sinar;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.activities.ActivityMaklumat;
import com.renvotra.sinar.activities.ActivityZonEksklusif;
import com.renvotra.sinar.activities.ActivityZonPercuma;
import com.renvotra.sinar.adapter.BannerPagerAdapter;
import com.renvotra.sinar.adapter.IssueAdapter;
import com.renvotra.sinar.subs.BaseActivity;
import com.renvotra.sinar.subs.SubApplication;
import com.renvotra.sinar.subs.SubViewPager;
import com.renvotra.sinar.utils.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back on the main screen, its banners and refresh, the version check, the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * The first mini banner's URL as the server sends it; after a refresh it tells fresh data from
     * the value marked stale.
     */
    private static final String MINI_BANNER_1 = "http://api.sinar.test/files/banner1_mini.png";
    private SubApplication app;
    private ActivityFirst activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = (SubApplication) RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so ActivityFirst finds fine location already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void backOnMainScreenSaysGoodbyeAndUnwindsTheScreensUnderIt() {
        ActivityController<ActivityFirst> first = Robolectric.buildActivity(ActivityFirst.class).setup();
        first.get().findViewById(R.id.bZonPercuma).performClick();
        first.pause().stop();
        // getNextStartedActivity removes the intent the tap just recorded, so each screen is built
        // from the intent that really started it.
        ActivityController<ActivityZonPercuma> zon = Robolectric.buildActivity(ActivityZonPercuma.class, shadowOf(app).getNextStartedActivity()).setup();
        zon.get().findViewById(R.id.bUtama).performClick();
        zon.pause().stop();
        ActivityController<ActivityFirst> second = Robolectric.buildActivity(ActivityFirst.class, shadowOf(app).getNextStartedActivity()).setup();

        second.get().onBackPressed();

        assertEquals("Jumpa Lagi", ShadowToast.getTextOfLatestToast());
        assertTrue(second.get().isFinishing());
        second.pause();
        // The screens below are brought back in turn, as the platform does when the one above
        // finishes, and each must be finishing once resumed.
        assertTrue(zon.start().resume().get().isFinishing());
        zon.pause();
        assertTrue(first.start().resume().get().isFinishing());
        assertFalse(app.isLoading);
        // A screen that ends closes its database.
        zon.stop().destroy();
        // writableDatabase belongs to the screen, so destroy must have closed it.
        assertFalse(zon.get().writableDatabase.isOpen());
    }

    @Test
    public void fireworksOpenTheDrawerWhoseButtonsOpenTheirScreensHighlighted() throws Exception {
        activity = Robolectric.buildActivity(ActivityFirst.class).setup().get();
        // The tap lands on the root view of the animation fragment.
        activity.getSupportFragmentManager().findFragmentById(R.id.fragmentMainAnimation).getView().performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        TestSupport.waitFor(() -> drawer.isDrawerOpen(GravityCompat.START));

        // Parallel arrays: tapping buttons[i] must start screens[i].
        int[] buttons = {R.id.bUtama, R.id.bZonEksklusif, R.id.bZonPercuma, R.id.tvInfo};
        Class<?>[] screens = {ActivityFirst.class, ActivityZonEksklusif.class, ActivityZonPercuma.class, ActivityMaklumat.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The raw class is cast to build each screen generically from its intent; all four
            // extend BaseActivity.
            BaseActivity screen = Robolectric.buildActivity((Class<BaseActivity>) screens[i], intent).setup().get();
            for (int button : buttons) {
                // getCreatedFromResId gives the drawable resource the background was inflated
                // from, so exactly the button of the open screen must carry
                // menutab_highlightedframe.
                int background = shadowOf(screen.findViewById(button).getBackground()).getCreatedFromResId();
                assertEquals(button == buttons[i], background == R.drawable.menutab_highlightedframe);
            }
        }
    }

    @Test
    public void serverBannersMoveOnByThemselvesAndOpenLarge() throws Exception {
        startWithBanners();
        assertEquals(MINI_BANNER_1, app.banners.get(0).MiniBanner1);
        // Reaching page 1 and then page 0 shows the pager advances on its own and wraps around its
        // two pages.
        TestSupport.waitFor(() -> pager().getCurrentItem() == 1);
        TestSupport.waitFor(() -> pager().getCurrentItem() == 0);
        // The indicator moves the pager at once, with no looper step needed.
        listAdapter().bannerIndicator.setCurrentItem(1);
        assertEquals(1, pager().getCurrentItem());

        assertEquals("https://www.e-solat.gov.my/", followLink(tap(0)));
        assertEquals(View.GONE, tap(1).findViewById(R.id.bFollowLink).getVisibility());
    }

    @Test
    public void bannerLinkWithoutSchemeOpensOverHttpAndNonLinkIsHidden() throws Exception {
        startWithBanners();
        // The links are changed in memory and a new adapter is set, so the pages are rebuilt from
        // the edited values.
        app.banners.get(0).LinkToURL1 = "www.renvotra.example/raya";
        app.banners.get(0).LinkToURL2 = "bukan pautan";
        pager().setAdapter(new BannerPagerAdapter(activity));

        assertEquals("http://www.renvotra.example/raya", followLink(tap(0)));
        assertEquals(View.GONE, tap(1).findViewById(R.id.bFollowLink).getVisibility());
    }

    @Test
    public void swipeFetchesBannersAgainAndOfflineStopsWithTheNetworkMessage() throws Exception {
        startWithBanners();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // Waits until the banners have been cached, then removes the cache and marks the in-memory
        // value stale, so the restored URL can only come from the server.
        TestSupport.waitFor(() -> app.getSharedPreferences(AppConstants.prefsFileName, 0).contains(AppConstants.bannersPrefKey));
        app.getSharedPreferences(AppConstants.prefsFileName, 0).edit().remove(AppConstants.bannersPrefKey).commit();
        app.banners.get(0).MiniBanner1 = "stale";

        pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals(MINI_BANNER_1, app.banners.get(0).MiniBanner1);
        // A successful refresh shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A second of clock passes, so the first refresh's remaining work ends before the second
        // pull.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        // With no active network the second pull must stop without fetching and show the network
        // message.
        shadowOf(activity.getBaseContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals("Maaf. Tiada sambungan Internet pada peranti ini.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersThePlayStore() throws Exception {
        Robolectric.buildActivity(ActivityFirst.class).setup();
        // The version check answers in the background, so the dialog appears only after some
        // looper steps.
        TestSupport.waitFor(() -> updateDialog() != null);

        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The positive button opens the Play Store link through a chooser.
        assertEquals(AppConstants.playStoreUrl, chosenLink());
    }

    @Test
    public void noNewerVersionNoDialog() throws Exception {
        // The installed version is set to 1.1.0, while the log below shows the server reporting
        // "1.1", so no newer version exists.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is captured with auto-flush, so each logged answer is in the buffer before
        // the condition is checked; it is restored in finally even when waitFor times out.
        System.setOut(new PrintStream(log, true));
        try {
            Robolectric.buildActivity(ActivityFirst.class).setup();
            // The app logs each answer: the version check and its three retries, all "Tiada versi baru".
            TestSupport.waitFor(() -> log.toString().split("\\(version\\) Request").length == 5);
            // An extra second gives any late answer the chance to open a dialog before the
            // assertion.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            System.setOut(console);
        }

        assertTrue(log.toString().contains("\"getVersionNumber\":\"1.1\""));
        assertNull(updateDialog());
    }

    private void startWithBanners() throws Exception {
        activity = Robolectric.buildActivity(ActivityFirst.class).setup().get();
        // The adapter and pager only exist once the list has loaded, and the pager gets its
        // adapter later still.
        TestSupport.waitFor(() -> listAdapter() != null && pager() != null && pager().getAdapter() != null);
    }

    private IssueAdapter listAdapter() {
        return (IssueAdapter) ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
    }

    private SubViewPager pager() {
        return listAdapter().bannerPager;
    }

    /** Taps the page at the position (page 0 lies at the pager's left edge) and returns its dialog. */
    private Dialog tap(int position) throws Exception {
        // Before layout both pages have left 0 and can't be told apart; a positive sum of lefts
        // (for example 0 and 720) means one page has been placed beside the other.
        TestSupport.waitFor(() -> pager().getChildCount() == 2 && pager().getChildAt(0).getLeft() + pager().getChildAt(1).getLeft() > 0);
        for (int i = 0; i < 2; i++) {
            // The child order need not match the page order, so the page is chosen by whether its
            // left edge is 0.
            if ((pager().getChildAt(i).getLeft() == 0) == (position == 0)) {
                pager().getChildAt(i).performClick();
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    private String followLink(Dialog dialog) {
        View button = dialog.findViewById(R.id.bFollowLink);
        // The button must be visible before it is tapped; a hidden button is checked separately,
        // as GONE.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return chosenLink();
    }

    private String chosenLink() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual view intent in EXTRA_INTENT; its data string is the link
        // that was opened.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    /** A pull on the list: the spinner turns, then (an animation end Robolectric never reports) the listener runs. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) only shows the spinner and never calls the listener, so the listener
        // is called directly below.
        swipe.setRefreshing(true);
        // Reads the private mListener field of the support library's SwipeRefreshLayout by
        // reflection, so this depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static android.support.v7.app.AlertDialog updateDialog() {
        // Scans every dialog shown so far and matches the title text; returns null when no update
        // dialog has appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (title != null && "Versi baru!".contentEquals(title.getText())) {
                return (android.support.v7.app.AlertDialog) dialog;
            }
        }
        return null;
    }
}
