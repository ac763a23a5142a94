/*
 * Runs the app's prayer-time features under Robolectric against the server that setUp starts. It
 * covers ActivityFirst's download into app.zones and the saved zones preference, the Waktu Solat
 * rows and next-prayer highlight, the azan alarms and their notification, and the dialogs shown
 * for a refused permission or disabled location services. Several tests fill app.zones by hand
 * with months from month and thisMonth, whose PAST and AHEAD strings put each prayer behind or
 * ahead of the clock. They then feed the screen a location fix or press its buttons. Background
 * work is awaited by polling with TestSupport.waitFor.
 */
package com.renvotra.sinar.prayer;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.TestSupport;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.activities.ActivityWaktuSolat;
import com.renvotra.sinar.activities.ActivityZonPercuma;
import com.renvotra.sinar.data.DayPrayerTimes;
import com.renvotra.sinar.data.LatiLongi;
import com.renvotra.sinar.data.LocationJakim;
import com.renvotra.sinar.data.MonthPrayerTimes;
import com.renvotra.sinar.data.ZoneJakim;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.subs.SubApplication;
import com.renvotra.sinar.utils.AppConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Prayer times from the app's start (the download, Waktu Solat through the drawer and Zon
 * Percuma, the azan alarms), then their rules. Fed times use "12:00 am", always past, and
 * "11:59 pm", ahead until the day's last minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    /**
     * Calls TestSupport.settle after every test, whether it passed or failed.
     */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * No clock time is earlier than midnight, so a prayer given this time has always passed.
     */
    private static final String PAST = "12:00 am";
    /**
     * This time is later than now except in the day's last minute, which is why tests that depend
     * on it skip themselves from 23:58.
     */
    private static final String AHEAD = "11:59 pm";
    /**
     * The screen's time rows in prayer order; ROWS[i] pairs with NAMES[i], and in alarm request
     * codes it pairs with slot i + 1.
     */
    private static final int[] ROWS = {R.id.tvRowImsakTime, R.id.tvRowSubuhTime, R.id.tvRowSyurukTime,
            R.id.tvRowZohorTime, R.id.tvRowAsarTime, R.id.tvRowMaghribTime, R.id.tvRowIsyakTime};
    /**
     * These are the keys of the server's prayer_times entries and the lowercase prayer names in
     * alarm messages, in the same order as ROWS.
     */
    private static final String[] NAMES = {"imsak", "subuh", "syuruk", "zohor", "asar", "maghrib", "isyak"};

    private SubApplication app;
    /**
     * Captured once per test; month counts and day numbers are all checked against this date.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        // Started before the application does any work, so the download and the direct read of
        // azanTimesUrl have a server to reach.
        TestSupport.startServer();
        app = (SubApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Launches ActivityFirst and returns only once both app.zones and the saved zones preference
     * end on month 12 in their last zone, that is, once the download has reached December.
     */
    private ActivityFirst startAndDownload() throws Exception {
        ActivityFirst first = Robolectric.buildActivity(ActivityFirst.class).setup().get();
        TestSupport.waitFor(() -> lastMonth(app.zones) == 12);
        // The preference is written apart from app.zones, so it is polled on its own until its
        // copy also reaches December.
        TestSupport.waitFor(() -> lastMonth((List<ZoneJakim>) new AppHelper().readPreference(app, AppConstants.zonesPrefKey, false)) == 12);
        return first;
    }

    /**
     * Returns the number of the last month held by the first location of the last zone, or 0 when
     * it holds none; the list must have at least one zone and that zone at least one location.
     */
    private static int lastMonth(List<ZoneJakim> zones) {
        List<MonthPrayerTimes> months = zones.get(zones.size() - 1).locationsJakim.get(0).monthsPrayerTimes;
        return months.isEmpty() ? 0 : months.get(months.size() - 1).month;
    }

    /** From the start with a saved location in Kuala Lumpur: drawer, Zon Percuma, Waktu Solat. */
    private ActivityWaktuSolat openWaktuSolat() throws Exception {
        // Saved as the last location, so Waktu Solat opens on Kuala Lumpur without needing a
        // location fix.
        new AppHelper().savePreference(app, AppConstants.lastLocationPrefKey, new LatiLongi("3.14", "101.69"), false, false, false);
        // The drawer button only records its start intent under Robolectric, so the intent is
        // taken from the shadow and the activity is built from it.
        startAndDownload().drawerFragment.getView().findViewById(R.id.bZonPercuma).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ActivityZonPercuma.class, intent).setup().get().findViewById(R.id.tvWaktuSolat).performClick();
        // Zon Percuma's Waktu Solat link also only records its intent, and the screen is built
        // from that intent.
        return Robolectric.buildActivity(ActivityWaktuSolat.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void downloadFillsEveryLocationOfEachZoneWithTheMonthsLeftAndSavesThem() throws Exception {
        startAndDownload();

        // The 211 locations grouped into runs of one code (JHR01: Pulau Aur, Pemanggil).
        List<ZoneJakim> saved = (List<ZoneJakim>) new AppHelper().readPreference(app, AppConstants.zonesPrefKey, false);
        // Each zone is one run of consecutive locations sharing a code, and the grouping gives 58
        // runs.
        assertEquals(58, saved.size());
        assertEquals(2, saved.get(3).locationsJakim.size());
        int locations = 0;
        for (int z = 0; z < saved.size(); z++) {
            ZoneJakim zone = saved.get(z);
            // Neighbouring zones never share a code, so each run of one code forms exactly one
            // zone.
            assertTrue(z == 0 || !saved.get(z - 1).code.equals(zone.code));
            for (LocationJakim location : zone.locationsJakim) {
                assertEquals(zone.code, location.code);
                locations++;
                // The months run from the current one through December: in March, 13 - 3 gives 10
                // months. The zone code serves as the failure message.
                assertEquals(zone.code, 13 - today.getMonthValue(), location.monthsPrayerTimes.size());
                for (int i = 0; i < location.monthsPrayerTimes.size(); i++) {
                    MonthPrayerTimes month = location.monthsPrayerTimes.get(i);
                    // Months follow one another from today's month, and each holds one entry per
                    // day; a leap-year February holds 29.
                    assertEquals(today.getMonthValue() + i, month.month);
                    assertEquals(today.withDayOfMonth(1).plusMonths(i).lengthOfMonth(), month.daysPrayerTimes.size());
                }
            }
        }
        assertEquals(211, locations);
    }

    @Test
    public void waktuSolatShowsTodayAsTheServerComputedIt() throws Exception {
        ActivityWaktuSolat screen = openWaktuSolat();

        assertEquals("Wilayah - Kuala Lumpur", text(screen, R.id.tvLocation));
        // The header is today's Hijri date with Malay day and month names; ChronoField.DAY_OF_WEEK
        // counts Monday as 1, so Isnin sits at index 0.
        HijrahDate hijri = HijrahDate.now();
        String[] days = {"Isnin", "Selasa", "Rabu", "Khamis", "Jumaat", "Sabtu", "Ahad"};
        String[] months = {"Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula", "Jumadal Akhira", "Rajab",
                "Sha'ban", "Ramadhan", "Shawwal", "Dhu al-Qa'dah", "Dhu al-Hijjah"};
        assertEquals(days[hijri.get(ChronoField.DAY_OF_WEEK) - 1] + ": " + hijri.get(ChronoField.DAY_OF_MONTH) + " "
                + months[hijri.get(ChronoField.MONTH_OF_YEAR) - 1] + " " + hijri.get(ChronoField.YEAR) + " H", text(screen, R.id.tvDate));

        JSONObject day;
        // Reads this month's SGR03 times directly from azanTimesUrl and keeps today's entry: day 5
        // of the month is prayer_times index 4.
        try (InputStream in = new URL(AppConstants.azanTimesUrl + "?zone=SGR03&month=" + today.getMonthValue() + "&year=" + today.getYear()).openStream()) {
            day = new JSONObject(new String(in.readAllBytes())).getJSONArray("prayer_times").getJSONObject(today.getDayOfMonth() - 1);
        }
        // Case-insensitive h:mm a in the US locale, so a server time such as 5:45 am parses.
        DateTimeFormatter format = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("h:mm a").toFormatter(Locale.US);
        int next = 0;
        // Walks from Isyak back to Imsak, so next ends on the earliest prayer still ahead; when
        // none is ahead it stays 0, Imsak.
        for (int i = ROWS.length - 1; i >= 0; i--) {
            assertEquals(day.getString(NAMES[i]), text(screen, ROWS[i]));
            if (LocalTime.parse(day.getString(NAMES[i]), format).isAfter(LocalTime.now())) {
                next = i;
            }
        }
        // Exactly one row, the next prayer's, is drawn in the highlight colour.
        assertEquals(Arrays.asList(ROWS[next]), highlighted(screen));
        // The screen splits the next time into a time part and an uppercase AM/PM part; joined and
        // lowercased, they must equal the server's string.
        assertEquals(day.getString(NAMES[next]), text(screen, R.id.tvNextPrayerTime) + " " + text(screen, R.id.tvNextPrayerAmPm).toLowerCase(Locale.US));

        // The schedule button opens a chooser that wraps a view intent for eSolatUrl, rather than
        // opening the address directly.
        screen.findViewById(R.id.bSchedule).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(AppConstants.eSolatUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void azanOnSetsAlarmsThatNotifyAndOffCancelsThem() throws Exception {
        // After Isyak on 31 December no time is left: nothing past December is downloaded.
        assumeTrue(today.getDayOfYear() < today.lengthOfYear() || LocalTime.now().getHour() < 20);
        ActivityWaktuSolat screen = openWaktuSolat();
        // The shadow records scheduled alarms and does not fire them.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // On stores true under the azan alarm key at once, while the alarms themselves are set in
        // the background.
        screen.findViewById(R.id.bOn).performClick();
        assertEquals(true, new AppHelper().readPreference(app, AppConstants.azanAlarmPrefKey, false));
        // Alarms arrive over time, so the poll waits until the count is above zero and unchanged
        // across 300 ms before checking them.
        TestSupport.waitFor(() -> {
            int count = alarms.getScheduledAlarms().size();
            Thread.sleep(300);
            return count > 0 && count == alarms.getScheduledAlarms().size();
        });
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Every alarm is a future RTC wakeup whose intent carries its own trigger time and, as
            // a string, its PendingIntent request code.
            assertTrue(alarm.getType() == AlarmManager.RTC_WAKEUP && alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertEquals(alarm.getTriggerAtMs(), intent.getLongExtra(AppConstants.extraAlarmMilliseconds, 0));
            assertEquals("" + shadowOf(alarm.operation).getRequestCode(), intent.getStringExtra(AppConstants.extraAlarmRequestCode));
        }

        // The earliest alarm is sent by hand because the shadow never fires it; sending it must
        // lead to exactly one notification whose text is the alarm's message extra.
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        first.operation.send();
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor(() -> shadowOf(notificationManager).size() == 1);
        assertEquals(shadowOf(first.operation).getSavedIntent().getStringExtra(AppConstants.extraAlarmMessage),
                shadowOf(notificationManager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // Off stores false, and the background cancellation then empties the scheduled list.
        screen.findViewById(R.id.bOff).performClick();
        assertEquals(false, new AppHelper().readPreference(app, AppConstants.azanAlarmPrefKey, false));
        TestSupport.waitFor(() -> alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void downloadIsSkippedOnlyWhileDecemberOfThisYearIsHeld() throws Exception {
        // The test keeps direct references to these locations, so it sees the changes the app
        // later makes to them.
        LocationJakim kualaLumpur = app.zones.get(0).locationsJakim.get(0);
        LocationJakim labuan = app.zones.get(57).locationsJakim.get(0);
        // Gives Labuan a December of this year with 31 days, every time past; both the month
        // number 12 and the first day's date count toward it being held.
        MonthPrayerTimes december = month(today.withDayOfYear(1).plusMonths(11), 12, 31, PAST, PAST, PAST, PAST, PAST, PAST, PAST);
        labuan.monthsPrayerTimes.add(december);
        // Only the first and last zones remain, and Labuan's zone, which holds the December, is
        // the last.
        app.zones = new ArrayList<>(Arrays.asList(app.zones.get(0), app.zones.get(57)));

        ActivityFirst first = Robolectric.buildActivity(ActivityFirst.class).setup().get();
        // A skipped download leaves no sign to poll for, so the test waits a fixed 1.5 seconds and
        // then checks that Kuala Lumpur received nothing.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, kualaLumpur.monthsPrayerTimes.size());

        // Moving the held December's first day into last year means this year's December is no
        // longer held, so refreshPrayerTimes must download again.
        december.daysPrayerTimes.get(0).date = "01-12-" + (today.getYear() - 1);
        app.refreshPrayerTimes(first);
        // Labuan keeps its old December and gains the months from now through December: in March,
        // 1 + 10 = 11 = 14 - 3.
        TestSupport.waitFor(() -> labuan.monthsPrayerTimes.size() == 14 - today.getMonthValue());
        assertEquals(13 - today.getMonthValue(), kualaLumpur.monthsPrayerTimes.size());
    }

    @Test
    public void decemberWithoutDaysIsNotHeldSoTheDownloadRuns() throws Exception {
        LocationJakim labuan = app.zones.get(57).locationsJakim.get(0);
        // This December holds no days, so its month number alone does not count as held.
        labuan.monthsPrayerTimes.add(new MonthPrayerTimes(12, new ArrayList<>()));
        app.zones = new ArrayList<>(Arrays.asList(app.zones.get(0), app.zones.get(57)));

        Robolectric.buildActivity(ActivityFirst.class).setup();
        // Proof that the download ran: Labuan gains the 13 - month remaining months next to its
        // empty December.
        TestSupport.waitFor(() -> labuan.monthsPrayerTimes.size() == 14 - today.getMonthValue());
    }

    @Test
    public void refusedPermissionAndLocationOffShowTheirDialogsAndRowsWaitForData() {
        // Fine location is refused and both providers are off, so the screen has neither a
        // permission nor a provider.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityWaktuSolat screen = Robolectric.buildActivity(ActivityWaktuSolat.class).setup().get();

        // With no location, the label and every row keep the placeholder.
        assertEquals("...", text(screen, R.id.tvLocation));
        for (int row : ROWS) {
            assertEquals("...", text(screen, row));
        }
        assertEquals("Servis lokasi tidak aktif", dialogTitle());

        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // the screen's own request code; the dialog it shows becomes the latest one.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Perhatian", dialogTitle());
    }

    @Test
    public void freshFixPicksTheNearestLocationAndHighlightsTheNextPrayer() {
        // AHEAD must still be later than now for the first two cases to hold.
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 58)));
        ActivityWaktuSolat screen = Robolectric.buildActivity(ActivityWaktuSolat.class).setup().get();
        List<MonthPrayerTimes> klang = app.zones.get(2).locationsJakim.get(2).monthsPrayerTimes;
        // This fix is not in the list of known locations; the screen must choose the nearest one.
        Location fix = new Location("fused");
        fix.setLatitude(3.05);
        fix.setLongitude(101.45);

        // Before Zohor; a Syuruk that does not parse counts as past.
        klang.add(thisMonth(PAST, PAST, "7:1O am", AHEAD, AHEAD, AHEAD, AHEAD));
        // Calling the listener directly makes the screen pick the nearest location, save the fix
        // as the last location and redraw the rows from that location's months.
        screen.onLocationChanged(fix);
        assertEquals("Selangor - Klang", text(screen, R.id.tvLocation));
        assertEquals("3.05", ((LatiLongi) new AppHelper().readPreference(app, AppConstants.lastLocationPrefKey, false)).latitude);
        // Slot 3, Zohor, is the first time ahead once the unparsable Syuruk counts as past.
        assertNext(screen, 3, "11:59 PM");

        // Replacing index 0 swaps the month the screen reads; with only Isyak ahead, slot 6 is
        // next.
        klang.set(0, thisMonth(PAST, PAST, PAST, PAST, PAST, PAST, AHEAD));
        screen.onLocationChanged(fix);
        assertNext(screen, 6, "11:59 PM");

        // After Isyak the next is Imsak.
        klang.set(0, thisMonth(PAST, PAST, PAST, PAST, PAST, PAST, PAST));
        // With every time past, the highlight wraps to slot 0 and shows Imsak's 12:00 AM.
        screen.onLocationChanged(fix);
        assertNext(screen, 0, "12:00 AM");
    }

    @Test
    public void alarmsTakeTheCodesOfTheirDayAndSlotAndOffCancelsThem() throws Exception {
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 58)));
        // The first day of next month; that month and the one after are built with two days each.
        LocalDate next = today.withDayOfMonth(1).plusMonths(1);
        String[] times = {PAST, "5:45", AHEAD, AHEAD, AHEAD, AHEAD, AHEAD}; // Subuh never parses
        // Zone 0's first location, the one the Kuala Lumpur coordinates saved below resolve to.
        List<MonthPrayerTimes> months = app.zones.get(0).locationsJakim.get(0).monthsPrayerTimes;
        months.add(thisMonth(times));
        months.add(month(next, today.getMonthValue() + 1, 2, times));
        months.add(month(next.plusMonths(1), today.getMonthValue() + 2, 2, times));
        new AppHelper().savePreference(app, AppConstants.lastLocationPrefKey, new LatiLongi("3.14", "101.69"), false, false, false);
        ActivityWaktuSolat screen = Robolectric.buildActivity(ActivityWaktuSolat.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        screen.findViewById(R.id.bOn).performClick();
        // Today is day 0 with only its times ahead; each later day of this month and the next
        // takes day * 10 + slot; the month after is left out.
        Set<Integer> expected = new TreeSet<>(Arrays.asList(3, 4, 5, 6, 7));
        // Today gives slots 3 to 7, the times ahead. Each later day gives slots 1 and 3 to 7,
        // never Subuh's 2, and the days run up to the second day of next month. On the 30th of a
        // 31-day month the loop covers days 1 to 3, so code 11 is Imsak on the 31st.
        for (int day = 1; day <= today.lengthOfMonth() - today.getDayOfMonth() + 2; day++) {
            expected.addAll(Arrays.asList(day * 10 + 1, day * 10 + 3, day * 10 + 4, day * 10 + 5, day * 10 + 6, day * 10 + 7));
        }
        // Waits for at least the expected count, then 300 ms more so any late alarm is in place
        // before the sets are compared.
        TestSupport.waitFor(() -> alarms.getScheduledAlarms().size() >= expected.size());
        Thread.sleep(300);
        Set<Integer> codes = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            int code = shadowOf(alarm.operation).getRequestCode();
            codes.add(code);
            // The last digit of a code is the slot, so code 23 must carry the Syuruk message.
            assertEquals("sudah masuk waktu " + NAMES[code % 10 - 1],
                    shadowOf(alarm.operation).getSavedIntent().getStringExtra(AppConstants.extraAlarmMessage).toLowerCase(Locale.US));
        }
        // Equal sets rule out any alarm from the month after next, from Subuh, or from today's
        // past times.
        assertEquals(expected, codes);

        screen.findViewById(R.id.bOff).performClick();
        TestSupport.waitFor(() -> alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Builds days consecutive from first, each dated dd-MM-yyyy with its local midnight in epoch
     * seconds and the same seven times in NAMES order; number is stored as given and is not
     * checked against first.
     */
    private static MonthPrayerTimes month(LocalDate first, int number, int days, String... times) {
        ArrayList<DayPrayerTimes> list = new ArrayList<>();
        for (int d = 0; d < days; d++) {
            DayPrayerTimes day = new DayPrayerTimes();
            day.date = first.plusDays(d).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            day.datestamp = "" + first.plusDays(d).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            day.imsak = times[0];
            day.subuh = times[1];
            day.syuruk = times[2];
            day.zohor = times[3];
            day.asar = times[4];
            day.maghrib = times[5];
            day.isyak = times[6];
            list.add(day);
        }
        return new MonthPrayerTimes(number, list);
    }

    private MonthPrayerTimes thisMonth(String... times) {
        // One entry per day of the current month, so index today.getDayOfMonth() - 1 holds today.
        return month(today.withDayOfMonth(1), today.getMonthValue(), today.lengthOfMonth(), times);
    }

    private static List<Integer> highlighted(ActivityWaktuSolat screen) {
        List<Integer> rows = new ArrayList<>();
        for (int row : ROWS) {
            // A row counts as highlighted when its text colour equals ColorOrangeButtons.
            if (((TextView) screen.findViewById(row)).getCurrentTextColor() == screen.getResources().getColor(R.color.ColorOrangeButtons)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void assertNext(ActivityWaktuSolat screen, int slot, String time) {
        assertEquals(Arrays.asList(ROWS[slot]), highlighted(screen));
        // The time and AM/PM parts sit in separate views; joined with a space they read like 11:59
        // PM.
        assertEquals(time, text(screen, R.id.tvNextPrayerTime) + " " + text(screen, R.id.tvNextPrayerAmPm));
    }

    private static String dialogTitle() {
        // Reads the title of the latest dialog through appcompat's alertTitle id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String text(ActivityWaktuSolat screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
