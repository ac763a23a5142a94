/*
 * Covers the ad fragment on ActivityFirst: it loads, flips between two ads on a timer, opens the
 * shown ad's link through a chooser and closes. It also covers NativeAdDisplayHelper binding a
 * hand-built NativeAdUnit into the library's three layouts and into the app's own layout through
 * given view ids. Flip intervals are measured on SystemClock.uptimeMillis, which under Robolectric
 * moves only as TestSupport.waitFor advances the looper. That makes the interval window a check on
 * the app's timer rather than on wall time.
 */
package com.renvotra.sinar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.activities.ActivityTermaSyarat;
import com.renvotra.sinar.subs.SubApplication;

import java.time.Duration;
import java.util.List;

import mobi.belvara.nativeadslib.NativeAdDisplayHelper;
import mobi.belvara.nativeadslib.NativeAdUnit;
import mobi.belvara.nativeadslib.WebViewActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads on the main screen and NativeAdDisplayHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NativeAdsTest {

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    private SubApplication app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = (SubApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void mainScreenAdShowsFlipsEveryFiveSecondsOpensAndCloses() throws Exception {
        ActivityFirst activity = Robolectric.buildActivity(ActivityFirst.class).setup().get();
        // The fragment's root, flFragment, takes the id of its <fragment> tag.
        View container = activity.findViewById(R.id.fragmentBelvaraAds);
        ImageView image = activity.findViewById(R.id.ivAdThumb);
        TextView title = activity.findViewById(R.id.tvAdTitle);
        // Scale X of 1 means the container has finished growing in, and a drawable not from
        // no_photo means the real ad image has replaced the placeholder.
        TestSupport.waitFor(() -> container.getScaleX() == 1 && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.no_photo);
        List<NativeAdUnit> ads = activity.nativeAds;
        assertEquals(ads.get(0).campaignName, title.getText().toString());
        assertEquals(ads.get(0).campaignDescription, ((TextView) activity.findViewById(R.id.tvAdDescription)).getText().toString());

        // Each flip waits five seconds, turns edge-on in 0.3 s, shows the next ad and turns back.
        long shown = SystemClock.uptimeMillis();
        // ads.get(flip % 2) expects alternation: flip 1 shows ad 1, flip 2 shows ad 0, flip 3
        // shows ad 1.
        for (int flip = 1; flip <= 3; flip++) {
            int position = activity.adPosition;
            TestSupport.waitFor(() -> activity.adPosition != position);
            long interval = SystemClock.uptimeMillis() - shown;
            // The window allows the five-second wait, the turn and the 50 ms steps of waitFor;
            // shown then moves to this flip's time, so each interval is measured from the previous
            // flip.
            assertTrue("flip after " + interval + " ms", interval >= 5000 && interval < 6500);
            shown += interval;
            assertEquals(ads.get(flip % 2).campaignName, title.getText().toString());
        }

        // After three flips ad 1 is on screen, so the tap must open ad 1's clickURL.
        activity.findViewById(R.id.llClickable).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(ads.get(1).clickURL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        activity.findViewById(R.id.ibClose).performClick();
        // Six seconds of clock let the close finish before the container is checked for GONE.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void displayHelperBindsAnAdIntoItsLayoutsAndGivenIdsAndOpensIt() {
        // The terms screen only serves as the activity context for the helper.
        Activity activity = Robolectric.buildActivity(ActivityTermaSyarat.class).setup().get();
        NativeAdUnit ad = ad("Renvotra Kuih Raya", "https://www.renvotra.example/kuih-raya");
        NativeAdDisplayHelper helper = new NativeAdDisplayHelper(activity);

        View simple = helper.getAdView(ad, R.layout.pocket_native_ad_layout_simple_item);
        assertShows(ad, simple, R.id.pocket_native_ad_title, R.id.pocket_native_ad_description);
        // The helper remembers the icon view of the layout it bound last.
        assertSame(simple.findViewById(R.id.pocket_native_ad_icon), helper.defaultIconView);
        simple.findViewById(R.id.install_button).performClick();
        assertOpens(activity, ad);

        View big = helper.getAdView(ad, R.layout.pocket_native_ad_layout_big_image);
        assertShows(ad, big, R.id.pocket_native_ad_title, R.id.pocket_native_ad_description);

        View fullscreen = helper.getAdView(ad, R.layout.pocket_native_ad_layout_fullscreen);
        assertShows(ad, fullscreen, R.id.pocket_native_ad_title, R.id.pocket_native_ad_description);
        // In the fullscreen layout the whole view opens the ad, not just a button.
        fullscreen.performClick();
        assertOpens(activity, ad);

        // Resource id 0 returns the last view as it was.
        assertSame(fullscreen, helper.getAdView(ad("Lain", "https://lain.example"), 0));
        // The texts still show the first ad, so the earlier view was returned without being bound
        // to the new one.
        assertShows(ad, fullscreen, R.id.pocket_native_ad_title, R.id.pocket_native_ad_description);

        // The ids are those of the app's own ad layout, fragment_belvara_ads, for the image, title
        // and description.
        NativeAdDisplayHelper own = new NativeAdDisplayHelper(activity, R.id.ivAdThumb, R.id.tvAdTitle, R.id.tvAdDescription, 0, 0, false);
        View view = own.getAdView(ad, R.layout.fragment_belvara_ads);
        assertShows(ad, view, R.id.tvAdTitle, R.id.tvAdDescription);
        assertSame(view.findViewById(R.id.ivAdThumb), own.defaultIconView);
        view.performClick();
        assertOpens(activity, ad);
    }

    private static NativeAdUnit ad(String name, String link) {
        NativeAdUnit ad = new NativeAdUnit();
        ad.campaignName = name;
        ad.campaignDescription = name + " untuk Hari Raya";
        ad.clickURL = link;
        // The image points at the same test host the banners use.
        ad.imageUrl = "http://api.sinar.test/files/ad2.png";
        return ad;
    }

    private static void assertShows(NativeAdUnit ad, View view, int titleId, int descriptionId) {
        assertEquals(ad.campaignName, ((TextView) view.findViewById(titleId)).getText().toString());
        assertEquals(ad.campaignDescription, ((TextView) view.findViewById(descriptionId)).getText().toString());
    }

    private static void assertOpens(Activity activity, NativeAdUnit ad) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The library's WebViewActivity receives the link in the "url" extra.
        assertEquals(ad.clickURL, intent.getStringExtra("url"));
    }
}
