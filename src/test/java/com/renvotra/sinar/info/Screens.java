package com.renvotra.sinar.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityFirst;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Walks the app from its launcher: a tap on a view, then the screen it starts. */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return started(from, cls);
    }

    static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen of the app started, past the platform's permission requests; null if none. */
    static Intent next(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** ActivityFirst, then the drawer's button. */
    static <T extends Activity> T fromDrawer(int buttonId, Class<T> cls) {
        TestSupport.startServer();
        return open(Robolectric.buildActivity(ActivityFirst.class).setup().get(), buttonId, cls);
    }

    /** Every text of the screen, one a line. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
