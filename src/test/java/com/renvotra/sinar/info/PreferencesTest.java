/*
 * Saves a two-item list through AppHelper.savePreference and reads it back with readPreference, in
 * the Robolectric application's shared preferences. The tests name their keys plain, background
 * and secret, and set the third and fourth boolean of savePreference to match those names;
 * readPreference's boolean is set to match the encrypted save. A read back must give an equal
 * list, and a read with the other encrypt flag, or of a key never written, must give null.
 */
package com.renvotra.sinar.info;

import android.content.Context;
import android.util.Base64;

import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** savePreference / readPreference, as the app's screens and services call them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Robolectric gives each test a fresh application, so one test's saved preferences are not
     * visible to the next.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppHelper helper = new AppHelper();
    /**
     * An ArrayList, so that plainBase64 can run it through ObjectOutputStream.
     */
    private final ArrayList<String> value = new ArrayList<>(Arrays.asList("SGR01", "WLY01"));

    @Test
    public void savedObjectsReadBackPlainInBackgroundAndEncrypted() throws Exception {
        helper.savePreference(app, "plain", value, false, false, false);
        assertEquals(value, helper.readPreference(app, "plain", false));

        helper.savePreference(app, "background", value, false, true, false);
        // The background save may return before anything is written, so the read is polled until
        // it stops returning null.
        TestSupport.waitFor(() -> helper.readPreference(app, "background", false) != null);
        assertEquals(value, helper.readPreference(app, "background", false));

        helper.savePreference(app, "secret", value, false, false, true);
        assertEquals(value, helper.readPreference(app, "secret", true));
        // Reads the raw string under the same key; with the empty default, a missing entry also
        // fails the assertion below.
        String stored = app.getSharedPreferences(AppConstants.prefsFileName, 0).getString("secret", "");
        // The stored text must differ from the Base64 of the list's plain Java serialization,
        // which shows that the encrypt flag changed what was written.
        assertFalse(stored.isEmpty() || stored.equals(plainBase64(value)));
    }

    /** The encrypt flag must match the one used to save; a missing value reads null either way. */
    @Test
    public void wrongEncryptFlagOrMissingValueReadsNull() {
        helper.savePreference(app, "plain", value, false, false, false);
        helper.savePreference(app, "secret", value, false, false, true);

        assertNull(helper.readPreference(app, "plain", true));
        assertNull(helper.readPreference(app, "secret", false));
        assertNull(helper.readPreference(app, "missing", false));
        assertNull(helper.readPreference(app, "missing", true));
    }

    /**
     * Java-serializes the object and Base64-encodes the bytes with the DEFAULT flags; the only use
     * is as the form the encrypted entry must not equal.
     */
    private static String plainBase64(Object object) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(object);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
