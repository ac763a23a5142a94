/*
 * Shows today's seven prayer times for the listed location closest to the device, and sets or
 * cancels one exact alarm per prayer for the days ahead. A position goes to findNearestLocation,
 * which picks the state and location indices, fills the time rows and, when the alarm preference
 * is on, clicks the on button. That position comes first from a saved preference and then from
 * fused location updates, which stop after the first fix. The on button runs scheduleAllAlarms,
 * which cancels by request code on one background thread and then sets alarms on a second; the off
 * button only cancels. Alarm threads share stateIndex, locationIndex and timesLoaded with the UI
 * thread, and take turns on alarmLock, while a refresher thread started in onResume highlights the
 * next prayer once a minute until onPause interrupts it.
 */
package com.renvotra.sinar.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.permissions.helper.PermissionHelper;
import com.permissions.helper.PermissionListener;
import com.permissions.helper.PermissionResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.renvotra.sinar.R;
import com.renvotra.sinar.broadcastReceivers.ReceiverAlarm;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.DayPrayerTimes;
import com.renvotra.sinar.data.LatiLongi;
import com.renvotra.sinar.listeners.ResponseListener;
import com.renvotra.sinar.subs.ToolbarActivity;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.helper.HijriDateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own Google API connection and location listener, so the client built in onCreate
 * calls back into onConnected, onConnectionFailed and onLocationChanged on this instance.
 */
public class ActivityWaktuSolat extends ToolbarActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    /**
     * Built once in onCreate, connected in onStart and disconnected in onStop; location updates
     * can only be requested while it is connected.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Null until onCreate restores a saved position or a fix arrives; findNearestLocation changes
     * nothing while it is null.
     */
    private Location lastLocation;
    /**
     * Rebuilt by createLocationRequest on every startLocationUpdates call.
     */
    private LocationRequest locationRequest;

    /**
     * Mirrors the saved alarm preference. It is created in setupToggleButtons, which must run
     * before findNearestLocation reads it, or that read would fail on null.
     */
    private AtomicBoolean alarmsEnabled;
    /**
     * Holds the next prayer's time without its marker, for example 6:15 out of 6:15 am; the marker
     * goes to nextPrayerAmPm in upper case.
     */
    private TextView nextPrayerTimeText;
    private TextView nextPrayerAmPm;
    private TextView locationText;
    private TextView dateText;

    private Button offButton;
    private Button onButton;
    private Button scheduleButton;
    private TextView imsakTitle;
    private TextView imsakTime;
    private TextView subuhTitle;
    private TextView subuhTime;
    private TextView syurukTitle;
    private TextView syurukTime;
    private TextView zohorTitle;
    private TextView zohorTime;
    private TextView asarTitle;
    private TextView asarTime;
    private TextView maghribTitle;
    private TextView maghribTime;
    private TextView isyakTitle;
    private TextView isyakTime;

    /**
     * Set when the user leaves for app settings from the permission dialog, so that onResume asks
     * for the permission once more and then clears it.
     */
    private boolean returningFromSettings;
    /**
     * Indices into getSubApplication().zones and that state's locationsJakim. Both stay 0 until a
     * location is known. findNearestLocation sets them together, and each alarm thread reads them
     * once, both under this activity's lock.
     */
    private int stateIndex;
    private int locationIndex;
    /**
     * Held by an alarm thread for its whole run, so a thread started for an earlier location ends
     * before the next one cancels or sets alarms.
     */
    private final Object alarmLock = new Object();
    /** The thread that refreshes the next prayer while the screen is resumed. */
    private Thread nextPrayerRefresher;
    /**
     * False until findNearestLocation has shown today's times; while it is false, both alarm
     * threads skip all cancelling and setting.
     */
    private boolean timesLoaded;


    /**
     * Joins the calendar's year, month and day with a time text such as 6:15 am and parses the
     * result. Calendar.MONTH counts from 0, hence the +1, so May becomes 5. The calendar's own
     * clock time is never used, only its date.
     */
    private long toEpochMillis(Calendar calendar, String timeText) {
        String fullTimeText = "" + calendar.get(Calendar.YEAR) + " "
                + (calendar.get(Calendar.MONTH) + 1) + " "
                + calendar.get(Calendar.DATE) + " "
                + timeText;
        // Locale.US fixes which am/pm words the parser accepts, whatever the device language is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd hh:mm a", Locale.US);
        try {
            // The text is read in the default time zone, the same one Calendar.getInstance uses,
            // so the result compares directly with the current time.
            return simpleDateFormat.parse(fullTimeText).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returned for text that does not parse, such as the ... placeholder. Callers depend on -1
        // lying in the past: setDayAlarms then skips that prayer, and nowTime < -1 is false in
        // updateNextPrayer.
        return -1;
    }

    /**
     * Used for log text only. Calendar.HOUR runs from 0 to 11 and minutes are not padded, so 12:05
     * pm prints as 0:5 pm.
     */
    private String formatTime(Calendar calendar) {
        return "" + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE) + " " + (calendar.get(Calendar.AM_PM) == 0 ? "am" : "pm");
    }

    /**
     * Cancels the seven alarms of one day. Each request code is the offset with the prayer number
     * 1 to 7 appended as a digit, so offset 3 gives 31 to 37, and offset 0 gives 01, which parses
     * as 1. A match needs no extras, because PendingIntent matching ignores them.
     */
    private void cancelDayAlarms(AlarmManager alarmManager, DayPrayerTimes day, int requestCodeOffset) {
        for (int i = 1; i < 8; i++) {
            System.out.println("Zarel, batch cancelling alarms for day: " + day.date + " and time: " + Integer.parseInt("" + requestCodeOffset + i));
            alarmManager.cancel(PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt("" + requestCodeOffset + i),
                    new Intent(getBaseContext(), ReceiverAlarm.class),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * On a new thread, cancels the alarms of every listed day from the current month onward whose
     * 24-hour window is still open, then calls responseListener.onSuccess. Offsets start at 0 and
     * grow by one for each day that qualifies. With timesLoaded false it cancels nothing but still
     * calls the listener.
     */
    private void scheduleAlarmsThen(final ResponseListener responseListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole cancel runs under alarmLock, so it cannot interleave with a thread
                // that is setting alarms for another location.
                synchronized (alarmLock) {
                    final int state, location;
                    // Copies both indices under the activity lock so that they come from the same
                    // findNearestLocation call. The copies are used for the rest of the run, even
                    // if a new location is found in the meantime.
                    synchronized (ActivityWaktuSolat.this) {
                        state = stateIndex;
                        location = locationIndex;
                    }
                    if (timesLoaded) {
                        int requestCodeOffset = 0;
                        for (int i = 0; i < getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.size(); i++) {
                            // Month numbers count from 1, so the current month is Calendar.MONTH +
                            // 1; every listed month at or after it is included.
                            if (getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).month >=
                                    Calendar.getInstance().get(Calendar.MONTH) + 1) {
                                for (int j = 0; j < getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).daysPrayerTimes.size(); j++) {
                                    Calendar dayCalendar = Calendar.getInstance();
                                    // datestamp holds seconds, hence the multiplication by 1000.
                                    dayCalendar.setTimeInMillis(Long.parseLong(getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).daysPrayerTimes.get(j).datestamp) * 1000);
                                    // A day qualifies while the current time is before its
                                    // datestamp plus 24 hours, so a day stays included until a
                                    // full day after its datestamp.
                                    dayCalendar.add(Calendar.HOUR, 24);
                                    if (dayCalendar.after(Calendar.getInstance())) {
                                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                        cancelDayAlarms(alarmManager,
                                                getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).daysPrayerTimes.get(j),
                                                requestCodeOffset);

                                        // Only qualifying days use up an offset, so the first such
                                        // day gets codes 1 to 7, the second 11 to 17 and the
                                        // eleventh 101 to 107.
                                        requestCodeOffset++;
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs after alarmLock is released, so a listener that starts its own alarm thread
                // can take the lock next.
                if (responseListener != null) {
                    responseListener.onSuccess(null);
                }
            }
        }).start();
    }

    /**
     * Copies a day's seven time texts into the rows. updateNextPrayer later reads them back from
     * these views and parses them, so they must keep the hh:mm am/pm shape.
     */
    private void showPrayerTimes(DayPrayerTimes day) {
        System.out.println("zarel, setting text for day:" + day.date);
        imsakTime.setText(day.imsak);
        subuhTime.setText(day.subuh);
        syurukTime.setText(day.syuruk);
        zohorTime.setText(day.zohor);
        asarTime.setText(day.asar);
        maghribTime.setText(day.maghrib);
        isyakTime.setText(day.isyak);
    }

    /**
     * Cancels and then sets the alarms of one day, using the same request code scheme as
     * cancelDayAlarms. A prayer whose time has passed is only cancelled, and a time that fails to
     * parse becomes -1 and is skipped the same way.
     */
    private void setDayAlarms(AlarmManager alarmManager, DayPrayerTimes day, int requestCodeOffset) {
        Calendar baseCalendar = Calendar.getInstance();
        // The day's own date, taken from datestamp in seconds; only its year, month and day reach
        // toEpochMillis.
        baseCalendar.setTimeInMillis(Long.parseLong(day.datestamp) * 1000);


        /**Cancel all alarms same as request codes first**/
        for (int i = 1; i < 8; i++) {
            System.out.println("Zarel, single day cancelling alarms for day: " + day.date + " and time: " + Integer.parseInt("" + requestCodeOffset + i));
            alarmManager.cancel(PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt("" + requestCodeOffset + i),
                    new Intent(getBaseContext(), ReceiverAlarm.class),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }

        /**Now set alarms**/
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toEpochMillis(baseCalendar, day.imsak));
        // Imsak uses prayer number 1; the six blocks below repeat this step with numbers 2 to 7
        // for Subuh, Syuruk, Zohor, Asar, Maghrib and Isyak.
        if (Calendar.getInstance().before(calendar)) {
            System.out.println("Zarel, setting alarms for day and time: "
                    + day.date + " - "
                    + calendar.get(Calendar.DATE) + " "
                    + (calendar.get(Calendar.MONTH) + 1) + " "
                    + calendar.get(Calendar.YEAR) + " "
                    + formatTime(calendar)
                    + " requestCode: " + Integer.parseInt(requestCodeOffset + "1"));

            // The extras carry the message, the alarm time in milliseconds and the request code as
            // a string. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that
            // has the same code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt(requestCodeOffset + "1"),
                    new Intent(getBaseContext(), ReceiverAlarm.class)
                            .putExtra(AppConstants.extraAlarmMessage, "Sudah masuk waktu Imsak")
                            .putExtra(AppConstants.extraAlarmMilliseconds, calendar.getTimeInMillis())
                            .putExtra(AppConstants.extraAlarmRequestCode, "" + (Integer.parseInt(requestCodeOffset + "1"))),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Uses exact alarms that may fire during doze on API 23 and up, plain exact alarms on
            // API 19 to 22, and set below that, where set is already exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }

        calendar = Calendar.getInstance();
        // Subuh is prayer number 2, so with offset 3 its request code is 32.
        calendar.setTimeInMillis(toEpochMillis(baseCalendar, day.subuh));
        if (Calendar.getInstance().before(calendar)) {
            System.out.println("Zarel, setting alarms for day and time: " +
                    day.date + " - "
                    + calendar.get(Calendar.DATE) + " "
                    + (calendar.get(Calendar.MONTH) + 1) + " "
                    + calendar.get(Calendar.YEAR) + " "
                    + formatTime(calendar)
                    + " requestCode: " + Integer.parseInt(requestCodeOffset + "2"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt(requestCodeOffset + "2"),
                    new Intent(getBaseContext(), ReceiverAlarm.class)
                            .putExtra(AppConstants.extraAlarmMessage, "Sudah masuk waktu Subuh")
                            .putExtra(AppConstants.extraAlarmMilliseconds, calendar.getTimeInMillis())
                            .putExtra(AppConstants.extraAlarmRequestCode, "" + (Integer.parseInt(requestCodeOffset + "2"))),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }

        calendar = Calendar.getInstance();
        // Syuruk is prayer number 3; offset 0 gives "03", which parses as 3.
        calendar.setTimeInMillis(toEpochMillis(baseCalendar, day.syuruk));
        if (Calendar.getInstance().before(calendar)) {
            System.out.println("Zarel, setting alarms for day and time: "
                    + day.date + " - "
                    + calendar.get(Calendar.DATE) + " "
                    + (calendar.get(Calendar.MONTH) + 1) + " "
                    + calendar.get(Calendar.YEAR) + " "
                    + formatTime(calendar)
                    + " requestCode: " + Integer.parseInt(requestCodeOffset + "3"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt(requestCodeOffset + "3"),
                    new Intent(getBaseContext(), ReceiverAlarm.class)
                            .putExtra(AppConstants.extraAlarmMessage, "Sudah masuk waktu Syuruk")
                            .putExtra(AppConstants.extraAlarmMilliseconds, calendar.getTimeInMillis())
                            .putExtra(AppConstants.extraAlarmRequestCode, "" + (Integer.parseInt(requestCodeOffset + "3"))),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }

        calendar = Calendar.getInstance();
        // Zohor is prayer number 4; offset 12 gives request code 124.
        calendar.setTimeInMillis(toEpochMillis(baseCalendar, day.zohor));
        if (Calendar.getInstance().before(calendar)) {
            System.out.println("Zarel, setting alarms for day and time: "
                    + day.date + " - "
                    + calendar.get(Calendar.DATE) + " "
                    + (calendar.get(Calendar.MONTH) + 1) + " "
                    + calendar.get(Calendar.YEAR) + " "
                    + formatTime(calendar)
                    + " requestCode: " + Integer.parseInt(requestCodeOffset + "4"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt(requestCodeOffset + "4"),
                    new Intent(getBaseContext(), ReceiverAlarm.class)
                            .putExtra(AppConstants.extraAlarmMessage, "Sudah masuk waktu Zohor")
                            .putExtra(AppConstants.extraAlarmMilliseconds, calendar.getTimeInMillis())
                            .putExtra(AppConstants.extraAlarmRequestCode, "" + (Integer.parseInt(requestCodeOffset + "4"))),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }

        calendar = Calendar.getInstance();
        // Asar is prayer number 5.
        calendar.setTimeInMillis(toEpochMillis(baseCalendar, day.asar));
        if (Calendar.getInstance().before(calendar)) {
            System.out.println("Zarel, setting alarms for day and time: "
                    + day.date + " - "
                    + calendar.get(Calendar.DATE) + " "
                    + (calendar.get(Calendar.MONTH) + 1) + " "
                    + calendar.get(Calendar.YEAR) + " "
                    + formatTime(calendar)
                    + " requestCode: " + Integer.parseInt(requestCodeOffset + "5"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt(requestCodeOffset + "5"),
                    new Intent(getBaseContext(), ReceiverAlarm.class)
                            .putExtra(AppConstants.extraAlarmMessage, "Sudah masuk waktu Asar")
                            .putExtra(AppConstants.extraAlarmMilliseconds, calendar.getTimeInMillis())
                            .putExtra(AppConstants.extraAlarmRequestCode, "" + (Integer.parseInt(requestCodeOffset + "5"))),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }

        calendar = Calendar.getInstance();
        // Maghrib is prayer number 6.
        calendar.setTimeInMillis(toEpochMillis(baseCalendar, day.maghrib));
        if (Calendar.getInstance().before(calendar)) {
            System.out.println("Zarel, setting alarms for day and time: "
                    + day.date + " - "
                    + calendar.get(Calendar.DATE) + " "
                    + (calendar.get(Calendar.MONTH) + 1) + " "
                    + calendar.get(Calendar.YEAR) + " "
                    + formatTime(calendar)
                    + " requestCode: " + Integer.parseInt(requestCodeOffset + "6"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt(requestCodeOffset + "6"),
                    new Intent(getBaseContext(), ReceiverAlarm.class)
                            .putExtra(AppConstants.extraAlarmMessage, "Sudah masuk waktu Maghrib")
                            .putExtra(AppConstants.extraAlarmMilliseconds, calendar.getTimeInMillis())
                            .putExtra(AppConstants.extraAlarmRequestCode, "" + (Integer.parseInt(requestCodeOffset + "6"))),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }

        calendar = Calendar.getInstance();
        // Isyak is prayer number 7, the last digit the cancel loops cover.
        calendar.setTimeInMillis(toEpochMillis(baseCalendar, day.isyak));
        if (Calendar.getInstance().before(calendar)) {
            System.out.println("Zarel, setting alarms for day and time: "
                    + day.date + " - "
                    + calendar.get(Calendar.DATE) + " "
                    + (calendar.get(Calendar.MONTH) + 1) + " "
                    + calendar.get(Calendar.YEAR) + " "
                    + formatTime(calendar)
                    + " requestCode: " + Integer.parseInt(requestCodeOffset + "7"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityWaktuSolat.this,
                    Integer.parseInt(requestCodeOffset + "7"),
                    new Intent(getBaseContext(), ReceiverAlarm.class)
                            .putExtra(AppConstants.extraAlarmMessage, "Sudah masuk waktu Isyak")
                            .putExtra(AppConstants.extraAlarmMilliseconds, calendar.getTimeInMillis())
                            .putExtra(AppConstants.extraAlarmRequestCode, "" + Integer.parseInt(requestCodeOffset + "7")),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }
    }

    /**
     * Asks for fine location only when it is not yet granted, with request code 69. On a grant it
     * starts updates only if the client is connected; otherwise onConnected starts them later. On
     * a refusal it shows a dialog and asks again when that dialog closes.
     */
    private void requestLocationPermission(){
        if (!PermissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionHelper.request(new PermissionListener() {
                @Override
                public void onResult(PermissionResult permissionResult) {
                    // Only the first permission in the result is checked, which is the only one
                    // requested.
                    if (permissionResult.isGranted(permissionResult.getPermissions()[0])) {
                        /**Start location updates if the client is already connected**/
                        if (googleApiClient != null && googleApiClient.isConnected()) {
                            startLocationUpdates();
                        }
                    } else {
                        System.out.println("Zarel, show location settings own dialog");
                        AlertDialog.Builder adb = new AlertDialog.Builder(ActivityWaktuSolat.this);
                        adb.setIcon(R.drawable.ic_launcher);
                        adb.setMessage("Sila pasang servis lokasi anda untuk mengetahui waktu solat kawasan anda");
                        adb.setTitle("Perhatian");
                        adb.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the app's settings screen; the flag set next makes
                                // onResume ask again on return.
                                new AppHelper().openAppSettings(ActivityWaktuSolat.this);
                                returningFromSettings = true;
                            }
                        });
                        // AlertDialog buttons dismiss the dialog, so this also runs after the
                        // Settings button. Each refusal while the inherited active flag is true
                        // leads to another request and, if refused again, another dialog.
                        adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if(active) {
                                    requestLocationPermission();
                                }
                            }
                        });
                        adb.show();
                    }

                }
            }, 69, Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    /**
     * Loads the saved alarm preference and wires the toggle buttons. Each click saves the new
     * state before acting, so the choice persists. A saved off state is applied here at once; a
     * saved on state is applied later by findNearestLocation, once times are loaded.
     */
    private void setupToggleButtons(){
        alarmsEnabled = new AtomicBoolean(true);
        // A missing preference comes back null and is treated as off.
        Object object = new AppHelper().readPreference(getBaseContext(), AppConstants.azanAlarmPrefKey, false);
        if(object == null){
            object = false;
        }
        // Casts the value to Boolean, so the preference must have been saved as one, as both
        // buttons do.
        alarmsEnabled.set((Boolean) object);

        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButton.setBackgroundResource(R.drawable.button_toggle_on);
                offButton.setBackgroundResource(R.drawable.button_toggle_off);
                new AppHelper().savePreference(getBaseContext(), AppConstants.azanAlarmPrefKey, true, false,false, false);
                alarmsEnabled.set(true);
                // Cancels and then sets alarms for the current indices; see scheduleAllAlarms.
                scheduleAllAlarms();
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButton.setBackgroundResource(R.drawable.button_toggle_off);
                offButton.setBackgroundResource(R.drawable.button_toggle_on);
                new AppHelper().savePreference(getBaseContext(), AppConstants.azanAlarmPrefKey, false, false,false, false);
                alarmsEnabled.set(false);
                // With a null listener, the cancel thread is not followed by any setting thread.
                scheduleAlarmsThen(null);
            }
        });

        // performClick runs the off listener synchronously, which saves false again and starts a
        // cancel thread.
        if(!alarmsEnabled.get()){
            offButton.performClick();
        }
    }

    /**
     * Runs the cancel thread first. From its onSuccess, it runs a second thread that sets alarms
     * for days in the current and next month whose 24-hour window is still open. The second thread
     * reads the indices again, so after a location change it sets alarms for the new location.
     * scheduleAlarmsThen never calls onFailure.
     */
    private void scheduleAllAlarms(){
        scheduleAlarmsThen(new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Taken only after the cancel thread has released the lock, so these
                        // settings follow its cancels.
                        synchronized (alarmLock) {
                            final int state, location;
                            synchronized (ActivityWaktuSolat.this) {
                                state = stateIndex;
                                location = locationIndex;
                            }
                            if (timesLoaded) {
                                int requestCodeOffset = 0;
                                for (int i = 0; i < getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.size(); i++) {
                                    // Month numbers count from 1: the current month is MONTH + 1
                                    // and the next is MONTH + 2.
                                    if ((getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).month == Calendar.getInstance().get(Calendar.MONTH) + 1) ||
                                            (getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).month == Calendar.getInstance().get(Calendar.MONTH) + 2)) {
                                        for (int j = 0; j < getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).daysPrayerTimes.size(); j++) {
                                            Calendar dayCalendar = Calendar.getInstance();
                                            dayCalendar.setTimeInMillis(Long.parseLong(getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).daysPrayerTimes.get(j).datestamp) * 1000);
                                            dayCalendar.add(Calendar.HOUR, 24);
                                            if (dayCalendar.after(Calendar.getInstance())) {
                                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                                setDayAlarms(alarmManager,
                                                        getSubApplication().zones.get(state).locationsJakim.get(location).monthsPrayerTimes.get(i).daysPrayerTimes.get(j),
                                                        requestCodeOffset);

                                                // Offsets here start at 0 and count only the days
                                                // this thread accepts.
                                                requestCodeOffset++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Object object) {

            }
        });
    }

    /**
     * Highlights the first of today's seven times still ahead of now and copies it to the large
     * display, checking the row texts in prayer order. A row text of 6:15 am shows as 6:15 and AM.
     * If every row still holds ..., each parse gives -1, the else branch runs, and the display
     * shows an empty time with .. as the marker.
     */
    private void updateNextPrayer(){
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // Clears the previous highlight so that only one row stays orange.
        resetTimeColors();
        TextView nextPrayerTitle;
        // Calendar.getInstance() supplies today's date, so each row text is read as a time on
        // today.
        if (nowTime < toEpochMillis(Calendar.getInstance(), imsakTime.getText().toString())) {
            nextPrayerTimeText.setText(imsakTime.getText().toString().substring(0, imsakTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(imsakTime.getText().toString().substring(
                    imsakTime.getText().toString().length() - 2,
                    imsakTime.getText().toString().length()).toUpperCase());
            imsakTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = imsakTitle;
        } else if (nowTime < toEpochMillis(Calendar.getInstance(), subuhTime.getText().toString())) {
            nextPrayerTimeText.setText(subuhTime.getText().toString().substring(0, subuhTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(subuhTime.getText().toString().substring(
                    subuhTime.getText().toString().length() - 2,
                    subuhTime.getText().toString().length()).toUpperCase());
            subuhTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = subuhTitle;
        } else if (nowTime < toEpochMillis(Calendar.getInstance(), syurukTime.getText().toString())) {
            nextPrayerTimeText.setText(syurukTime.getText().toString().substring(0, syurukTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(syurukTime.getText().toString().substring(
                    syurukTime.getText().toString().length() - 2,
                    syurukTime.getText().toString().length()).toUpperCase());
            syurukTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = syurukTitle;
        } else if (nowTime < toEpochMillis(Calendar.getInstance(), zohorTime.getText().toString())) {
            nextPrayerTimeText.setText(zohorTime.getText().toString().substring(0, zohorTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(zohorTime.getText().toString().substring(
                    zohorTime.getText().toString().length() - 2,
                    zohorTime.getText().toString().length()).toUpperCase());
            zohorTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = zohorTitle;
        } else if (nowTime < toEpochMillis(Calendar.getInstance(), asarTime.getText().toString())) {
            nextPrayerTimeText.setText(asarTime.getText().toString().substring(0, asarTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(asarTime.getText().toString().substring(
                    asarTime.getText().toString().length() - 2,
                    asarTime.getText().toString().length()).toUpperCase());
            asarTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = asarTitle;
        } else if (nowTime < toEpochMillis(Calendar.getInstance(), maghribTime.getText().toString())) {
            nextPrayerTimeText.setText(maghribTime.getText().toString().substring(0, maghribTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(maghribTime.getText().toString().substring(
                    maghribTime.getText().toString().length() - 2,
                    maghribTime.getText().toString().length()).toUpperCase());
            maghribTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = maghribTitle;
        } else if (nowTime < toEpochMillis(Calendar.getInstance(), isyakTime.getText().toString())) {
            nextPrayerTimeText.setText(isyakTime.getText().toString().substring(0, isyakTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(isyakTime.getText().toString().substring(
                    isyakTime.getText().toString().length() - 2,
                    isyakTime.getText().toString().length()).toUpperCase());
            isyakTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = isyakTitle;
        } else {
            // After Isyak, today's Imsak text is shown, even though that time has already passed
            // today.
            nextPrayerTimeText.setText(imsakTime.getText().toString().substring(0, imsakTime.getText().toString().length() - 3));
            nextPrayerAmPm.setText(imsakTime.getText().toString().substring(
                    imsakTime.getText().toString().length() - 2,
                    imsakTime.getText().toString().length()).toUpperCase());
            imsakTime.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
            nextPrayerTitle = imsakTitle;
        }

        // Colours the chosen row's title as well; every branch above sets one of the seven titles.
        nextPrayerTitle.setTextColor(getResources().getColor(R.color.ColorOrangeButtons));
    }

    private void resetTimeColors(){
        imsakTime.setTextColor(getResources().getColor(R.color.ColorTextWhite));
        imsakTitle.setTextColor(getResources().getColor(R.color.ColorTextWhite));

        subuhTime.setTextColor(getResources().getColor(R.color.ColorTextWhite));
        subuhTitle.setTextColor(getResources().getColor(R.color.ColorTextWhite));

        syurukTime.setTextColor(getResources().getColor(R.color.ColorTextWhite));
        syurukTitle.setTextColor(getResources().getColor(R.color.ColorTextWhite));

        zohorTime.setTextColor(getResources().getColor(R.color.ColorTextWhite));
        zohorTitle.setTextColor(getResources().getColor(R.color.ColorTextWhite));

        asarTime.setTextColor(getResources().getColor(R.color.ColorTextWhite));
        asarTitle.setTextColor(getResources().getColor(R.color.ColorTextWhite));

        maghribTime.setTextColor(getResources().getColor(R.color.ColorTextWhite));
        maghribTitle.setTextColor(getResources().getColor(R.color.ColorTextWhite));

        isyakTime.setTextColor(getResources().getColor(R.color.ColorTextWhite));
        isyakTitle.setTextColor(getResources().getColor(R.color.ColorTextWhite));
    }

    /**
     * The placeholder stays until findNearestLocation fills the rows, and toEpochMillis cannot
     * parse it.
     */
    private void clearTimeTexts(){
        imsakTime.setText("...");
        subuhTime.setText("...");
        syurukTime.setText("...");
        zohorTime.setText("...");
        asarTime.setText("...");
        maghribTime.setText("...");
        isyakTime.setText("...");
    }

    /**
     * Must run before any other setup, because every later step uses these fields.
     */
    private void bindViews(){
        nextPrayerTimeText = (TextView) findViewById(R.id.tvNextPrayerTime);
        nextPrayerAmPm = (TextView) findViewById(R.id.tvNextPrayerAmPm);
        locationText = (TextView) findViewById(R.id.tvLocation);
        dateText = (TextView) findViewById(R.id.tvDate);
        imsakTitle = (TextView) findViewById(R.id.tvRowImsakTitle);
        imsakTime = (TextView) findViewById(R.id.tvRowImsakTime);
        subuhTitle = (TextView) findViewById(R.id.tvRowSubuhTitle);
        subuhTime = (TextView) findViewById(R.id.tvRowSubuhTime);
        syurukTitle = (TextView) findViewById(R.id.tvRowSyurukTitle);
        syurukTime = (TextView) findViewById(R.id.tvRowSyurukTime);
        zohorTitle = (TextView) findViewById(R.id.tvRowZohorTitle);
        zohorTime = (TextView) findViewById(R.id.tvRowZohorTime);
        asarTitle = (TextView) findViewById(R.id.tvRowAsarTitle);
        asarTime = (TextView) findViewById(R.id.tvRowAsarTime);
        maghribTitle = (TextView) findViewById(R.id.tvRowMaghribTitle);
        maghribTime = (TextView) findViewById(R.id.tvRowMaghribTime);
        isyakTitle = (TextView) findViewById(R.id.tvRowIsyakTitle);
        isyakTime = (TextView) findViewById(R.id.tvRowIsyakTime);

        offButton = (Button) findViewById(R.id.bOff);
        onButton = (Button) findViewById(R.id.bOn);
        scheduleButton = (Button) findViewById(R.id.bSchedule);
    }

    /**
     * Picks the listed location closest to lastLocation by scanning every state and each of its
     * locations, then shows today's times for it. distanceTo gives metres, which min stores cut to
     * an int. The label is rewritten on each closer match, so it ends on the nearest one. With
     * lastLocation null, the indices and row texts keep their values.
     */
    private void findNearestLocation(){
        int nearestState = 0;
        int nearestLocation = 0;
        if(lastLocation != null) {
            Location generatedLocation;
            int min = Integer.MAX_VALUE;

            for (int i = 0; i < getSubApplication().zones.size(); i++) {
                for (int j = 0; j < getSubApplication().zones.get(i).locationsJakim.size(); j++) {
                    // Built only so that distanceTo can be called; the provider string is just a
                    // label.
                    generatedLocation = new Location(i + "_" + j);
                    generatedLocation.setLatitude(Double.parseDouble(getSubApplication().zones.get(i).locationsJakim.get(j).latitude));
                    generatedLocation.setLongitude(Double.parseDouble(getSubApplication().zones.get(i).locationsJakim.get(j).longitude));
                    // A later location replaces the current pick only when its distance is below
                    // min.
                    if (lastLocation.distanceTo(generatedLocation) < min) {
                        min = (int) lastLocation.distanceTo(generatedLocation);
                        nearestLocation = j;
                        nearestState = i;
                        locationText.setText(getSubApplication().zones.get(i).state + " - " + getSubApplication().zones.get(i).locationsJakim.get(j).locationName);
                    }
                }
            }

            // Set together once the search is over, so an alarm thread never reads one index of
            // the old location and one of the new.
            synchronized (this) {
                stateIndex = nearestState;
                locationIndex = nearestLocation;
            }

            // Reads the fields directly, because this runs on the UI thread, their only writer.
            // Only the month equal to the current month is used.
            for(int i = 0; i<getSubApplication().zones.get(stateIndex).locationsJakim.get(locationIndex).monthsPrayerTimes.size(); i++){
                if (getSubApplication().zones.get(stateIndex).locationsJakim.get(locationIndex).monthsPrayerTimes.get(i).month == Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    // Today's entry is at index day-of-month minus 1, so the 1st is index 0.
                    showPrayerTimes(getSubApplication().zones.get(stateIndex).locationsJakim.get(locationIndex).monthsPrayerTimes.get(i).daysPrayerTimes.get(Calendar.getInstance().get(Calendar.DATE) - 1));
                    updateNextPrayer();
                    // Set after the rows are filled, so the alarm threads started by the click
                    // below see timesLoaded as true.
                    timesLoaded = true;

                    /**Activate alarms if preference is true**/
                    if(alarmsEnabled.get()){
                        // The click saves the preference as on and starts scheduleAllAlarms for
                        // the new indices.
                        onButton.performClick();
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("Zarel, onConnectionSuspended");
    }

    /**
     * Saves the fix for the next onCreate, updates the display and alarms, then stops updates, so
     * each start of updates gives one fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        System.out.println("Zarel, onLocationChanged");
        lastLocation = location;
        new AppHelper().savePreference(this, AppConstants.lastLocationPrefKey, new LatiLongi(
                "" + lastLocation.getLatitude(),
                "" + lastLocation.getLongitude()), false, false, false);
        findNearestLocation();
        // Later fixes need a new startLocationUpdates, which happens on the next onConnected or
        // after a permission grant.
        stopLocationUpdates();
    }

    @Override
    public void onConnected(Bundle bundle) {
        System.out.println("Zarel, onConnected");

        // Starts updates only when fine location is granted; otherwise the grant callback in
        // requestLocationPermission starts them.
        try {
            if (PermissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                startLocationUpdates();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Failures are only logged; no updates start, so the screen keeps the times found from the
     * saved position.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        System.out.println("Zarel, onConnectionFailed");
    }

    /**
     * Called from startLocationUpdates, so each start gets a new request object.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(500);            //Time to refresh any location in milliseconds
        locationRequest.setFastestInterval(100);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    protected void startLocationUpdates() {
        try {
            createLocationRequest();                //Create location request object before requesting
            // Exceptions, such as the one thrown for a client that is not connected, are printed
            // and dropped.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void stopLocationUpdates() {
        try {
            // Also runs from onPause and after each fix; errors such as a disconnected client are
            // printed and ignored.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of steps matters. setupToggleButtons must create alarmsEnabled before
     * findNearestLocation reads it, and the rows get their placeholders first so that they show
     * ... when no position is saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waktu_solat);

        /**1. Bind views**/
        bindViews();

        /**2. Get last location, if any**/
        LatiLongi lastLocationSaved = (LatiLongi) new AppHelper()
                .readPreference(this, AppConstants.lastLocationPrefKey, false);
        if (lastLocationSaved != null) {
            // The provider name is empty; only the coordinates are used, for distanceTo.
            lastLocation = new Location("");
            // LatiLongi stores the coordinates as strings, so they are parsed back to doubles
            // here.
            lastLocation.setLatitude(Double.parseDouble(lastLocationSaved.latitude));
            lastLocation.setLongitude(Double.parseDouble(lastLocationSaved.longitude));
        }

        /**3. Set onclicks**/
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AppConstants.eSolatUrl));
                try{
                    // The chooser lets the user pick an app to open the link; if no activity can
                    // handle it, the exception is printed.
                    startActivity(Intent.createChooser(intent,"Buka dengan..."));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        /**4. Setup on/off buttons**/
        setupToggleButtons();

        /**5. Show date and times for the nearest saved location**/
        dateText.setText(new HijriDateFormatter().formatDate(Calendar.getInstance().getTimeInMillis()));
        clearTimeTexts();

        // Uses the saved position so that times show before any fix; a later fix calls this again.
        findNearestLocation();

        /**6. Create google api client**/
        if (googleApiClient == null) {
            // Built before the permission request, because the grant callback checks whether this
            // client is connected.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }

        /**7. Request location permission**/
        requestLocationPermission();

    }

    /**
     * Pairs with onResume: updates stop and the refresher is interrupted. If the interrupt arrives
     * while the thread is not sleeping, its flag stays set, so the next sleep throws at once and
     * run returns.
     */
    @Override
    protected void onPause() {
        super.onPause();

        /**Remove location service to save battery**/
        stopLocationUpdates();
        // Ends the refresh thread; onResume starts a new one.
        nextPrayerRefresher.interrupt();
    }

    /**
     * Starts a new refresher on each resume, sets the toolbar title, and asks for location
     * permission once more after a trip to app settings.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the highlight every minute on the UI thread, because views may only be changed
        // there. The loop ends once interactive is false or onPause interrupts it.
        nextPrayerRefresher = new Thread(){
            @Override
            public void run() {
                super.run();
                while (interactive){
                    // The first tick is posted at once, so the highlight is correct as soon as the
                    // screen resumes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Zarel, checking next prayer time");
                            updateNextPrayer();
                        }
                    });

                    /**Sleep for a minute before checking next prayer again**/
                    try {
                        // One minute passes between checks, so the highlight can trail a prayer
                        // time by up to a minute.
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        nextPrayerRefresher.start();

        /**Set toolbar text**/
        TextView textView = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        // toolbar is an inherited field; the title view inside it is hidden until this line makes
        // it visible.
        textView.setVisibility(View.VISIBLE);
        textView.setText("Waktu Solat & Azan");

        /**Restart and ask permission**/
        if(returningFromSettings){
            returningFromSettings = false;
            requestLocationPermission();
        }

        new AppHelper().checkLocationEnabled(this);
    }

    /**
     * Connecting leads to onConnected, which starts location updates when permission is granted.
     */
    @Override
    protected void onStart() {
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // By this point onPause has already removed the updates.
        googleApiClient.disconnect();
        super.onStop();
    }

}
