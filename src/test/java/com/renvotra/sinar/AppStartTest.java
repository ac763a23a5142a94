/*
 * Starts ActivityFirst from the launcher under Robolectric with native graphics, then steps the
 * main looper until the application's banners and both images have arrived. It then checks the
 * toolbar title, the grouped zone list and its cached copy in preferences, and writes the drawn
 * decor view to a PNG. The second test puts a two-zone list in that cache and reruns the
 * application's onCreate to show the cached list is the one loaded. Each test ends with
 * TestSupport.settle, so late answers land while this test's application still exists.
 */
package com.renvotra.sinar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.subs.SubApplication;
import com.renvotra.sinar.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app opens from its launcher with the server stand-in answering. The
 * screen's texts are printed and a PNG of it is saved as target/sinar-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Test
    public void startsFromLauncher() throws Exception {
        TestSupport.startServer();
        SubApplication app = (SubApplication) RuntimeEnvironment.getApplication();
        ActivityController<ActivityFirst> controller = Robolectric.buildActivity(ActivityFirst.class).setup();
        final ActivityFirst activity = controller.get();
        // A non-null banners list means the banner answer has reached the main looper; the two
        // images load after it, so they are awaited separately.
        TestSupport.waitFor(() -> app.banners != null);
        TestSupport.waitFor(() -> shows(activity.findViewById(R.id.iv)) && shows(activity.findViewById(R.id.ivAdThumb)));
        // Lets the fade-ins, the fireworks and the ad's growth run for two seconds of the clock.
        for (int i = 0; i < 40; i++) {
            // TestSupport.startServer paused the Choreographer, so the animations only move as
            // idleFor advances the looper clock in these 50 ms steps.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        TextView title = activity.findViewById(R.id.tvToolbarTitle);
        assertEquals("Sinar Lebaran", title.getText().toString());
        // The location table is grouped into its 58 zone codes, Kuala Lumpur's SGR03 first, and
        // cached for the next start.
        assertEquals(58, app.zones.size());
        assertEquals("SGR03", app.zones.get(0).code);
        // Checks the grouping itself and not only the count: the second zone must have collected
        // exactly seven locations.
        assertEquals(7, app.zones.get(1).locationsJakim.size());
        // Reads the cache back through AppHelper, the same way the app stores it, so this proves
        // the zone list was written under zonesPrefKey with all 58 entries.
        assertEquals(58, ((List<?>) new AppHelper().readPreference(app, AppConstants.zonesPrefKey, false)).size());

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; with the configured w360dp-h640dp-xhdpi
        // qualifiers that is about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs does nothing when target already
        // exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/sinar-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void nextStartReadsZonesFromCache() {
        SubApplication app = (SubApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already created the application and filled app.zones, so at least two
        // zones exist here; subList returns a view, which is copied into an ArrayList before it is
        // stored.
        new AppHelper().savePreference(app, AppConstants.zonesPrefKey, new ArrayList<>(app.zones.subList(0, 2)), false, false, false);

        // onCreate runs a second time on the same application object and refills zones, so a size
        // of 2 shows the cached list was used.
        app.onCreate();

        assertEquals(2, app.zones.size());
    }

    private static boolean shows(View image) {
        // A null drawable means the image has not been set yet; the view is cast without a check,
        // so only ImageView ids may be passed.
        return image != null && ((ImageView) image).getDrawable() != null;
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so only visible, non-empty
        // texts are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        // Depth-first over the children in their order, which matches the on-screen drawing order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
