// Stand-in for com.hijri.time.calendar.islamic.HijriCalendar, a library no registry serves: a
// java.util.Calendar whose date fields are the Hijri (Umm al-Qura) date, converted by the JDK's
// java.time.chrono.HijrahDate. MONTH is 0-based (0 = Muharram); DAY_OF_WEEK is 1 (Sunday) to 7.
package com.hijri.time.calendar.islamic;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

public class HijriCalendar extends Calendar {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    private static final int MIN_YEAR = (int) HijrahChronology.INSTANCE.range(ChronoField.YEAR).getMinimum();
    private static final int MAX_YEAR = (int) HijrahChronology.INSTANCE.range(ChronoField.YEAR).getMaximum();
    // The Hijri year of 1 January 1970, used when YEAR is not set.
    private static final int EPOCH_YEAR = HijrahDate.from(LocalDate.ofEpochDay(0)).get(ChronoField.YEAR);

    // Per field: minimum, greatest minimum, least maximum, maximum.
    private static final int[][] LIMITS = {
            {1, 1, 1, 1},                                  // ERA (AH)
            {MIN_YEAR, MIN_YEAR, MAX_YEAR, MAX_YEAR},      // YEAR
            {0, 0, 11, 11},                                // MONTH
            {0, 1, 51, 52},                                // WEEK_OF_YEAR
            {0, 1, 5, 6},                                  // WEEK_OF_MONTH
            {1, 1, 29, 30},                                // DAY_OF_MONTH
            {1, 1, 354, 355},                              // DAY_OF_YEAR
            {SUNDAY, SUNDAY, SATURDAY, SATURDAY},          // DAY_OF_WEEK
            {1, 1, 5, 5},                                  // DAY_OF_WEEK_IN_MONTH
            {AM, AM, PM, PM},                              // AM_PM
            {0, 0, 11, 11},                                // HOUR
            {0, 0, 23, 23},                                // HOUR_OF_DAY
            {0, 0, 59, 59},                                // MINUTE
            {0, 0, 59, 59},                                // SECOND
            {0, 0, 999, 999},                              // MILLISECOND
            {-13 * 3600000, -13 * 3600000, 14 * 3600000, 14 * 3600000}, // ZONE_OFFSET
            {0, 0, 0, 2 * 3600000},                        // DST_OFFSET
    };

    /** Now, in the default time zone and locale. */
    public HijriCalendar() {
        super();
        setTimeInMillis(System.currentTimeMillis());
    }

    @Override
    protected void computeFields() {
        int offset = getTimeZone().getOffset(time);
        int rawOffset = getTimeZone().getRawOffset();
        long local = time + offset;
        long epochDay = Math.floorDiv(local, ONE_DAY);
        int millisOfDay = (int) Math.floorMod(local, ONE_DAY);

        HijrahDate date;
        try {
            date = HijrahDate.from(LocalDate.ofEpochDay(epochDay));
        } catch (DateTimeException e) {
            throw new IllegalArgumentException("Outside the Hijri calendar's range: " + time, e);
        }
        int dayOfMonth = date.get(ChronoField.DAY_OF_MONTH);
        int dayOfYear = date.get(ChronoField.DAY_OF_YEAR);
        // ISO day of week is 1 (Monday) to 7 (Sunday); Calendar's is 1 (Sunday) to 7 (Saturday).
        int dayOfWeek = date.get(ChronoField.DAY_OF_WEEK) % 7 + 1;

        setField(ERA, 1);
        setField(YEAR, date.get(ChronoField.YEAR_OF_ERA));
        setField(MONTH, date.get(ChronoField.MONTH_OF_YEAR) - 1);
        setField(DAY_OF_MONTH, dayOfMonth);
        setField(DAY_OF_YEAR, dayOfYear);
        setField(DAY_OF_WEEK, dayOfWeek);
        setField(DAY_OF_WEEK_IN_MONTH, (dayOfMonth - 1) / 7 + 1);
        setField(WEEK_OF_MONTH, weekNumber(dayOfMonth, dayOfWeek));
        setField(WEEK_OF_YEAR, weekNumber(dayOfYear, dayOfWeek));
        int hourOfDay = millisOfDay / 3600000;
        setField(HOUR_OF_DAY, hourOfDay);
        setField(AM_PM, hourOfDay < 12 ? AM : PM);
        setField(HOUR, hourOfDay % 12);
        setField(MINUTE, millisOfDay / 60000 % 60);
        setField(SECOND, millisOfDay / 1000 % 60);
        setField(MILLISECOND, millisOfDay % 1000);
        setField(ZONE_OFFSET, rawOffset);
        setField(DST_OFFSET, offset - rawOffset);
    }

    /**
     * Reads YEAR, MONTH and DAY_OF_MONTH (leniently: a month or day past the end carries over)
     * and the time of day; other date fields are not used.
     */
    @Override
    protected void computeTime() {
        int year = isSet[YEAR] ? internalGet(YEAR) : EPOCH_YEAR;
        int month = isSet[MONTH] ? internalGet(MONTH) : JANUARY;
        int dayOfMonth = isSet[DAY_OF_MONTH] ? internalGet(DAY_OF_MONTH) : 1;
        long epochDay;
        try {
            HijrahDate date = HijrahChronology.INSTANCE.date(year, 1, 1)
                    .plus(month, ChronoUnit.MONTHS)
                    .plus(dayOfMonth - 1, ChronoUnit.DAYS);
            epochDay = date.toEpochDay();
        } catch (DateTimeException e) {
            throw new IllegalArgumentException("Outside the Hijri calendar's range: " + year + "/" + (month + 1) + "/" + dayOfMonth, e);
        }
        long hourOfDay = isSet[HOUR_OF_DAY] ? internalGet(HOUR_OF_DAY) : internalGet(HOUR) + 12L * internalGet(AM_PM);
        long millisOfDay = ((hourOfDay * 60 + internalGet(MINUTE)) * 60 + internalGet(SECOND)) * 1000 + internalGet(MILLISECOND);
        long local = epochDay * ONE_DAY + millisOfDay;
        // The zone's offset at that local time (ZONE_OFFSET and DST_OFFSET are not read).
        time = local - getTimeZone().getOffset(local - getTimeZone().getRawOffset());
    }

    @Override
    public void add(int field, int amount) {
        throw new UnsupportedOperationException("HijriCalendar.add");
    }

    @Override
    public void roll(int field, boolean up) {
        throw new UnsupportedOperationException("HijriCalendar.roll");
    }

    @Override
    public int getMinimum(int field) {
        return LIMITS[field][0];
    }

    @Override
    public int getGreatestMinimum(int field) {
        return LIMITS[field][1];
    }

    @Override
    public int getLeastMaximum(int field) {
        return LIMITS[field][2];
    }

    @Override
    public int getMaximum(int field) {
        return LIMITS[field][3];
    }

    // Marks a computed field in the protected isSet array, which computeTime reads (Calendar's
    // own stamps, which isSet(int) reads, are not reachable from a subclass).
    private void setField(int field, int value) {
        fields[field] = value;
        isSet[field] = true;
    }

    // Week of a period (month or year) that holds the given day, counted with this calendar's
    // first day of week and minimal days in the first week; days before the first week are week 0.
    private int weekNumber(int dayOfPeriod, int dayOfWeek) {
        int firstDayOfPeriod = Math.floorMod(dayOfWeek - (dayOfPeriod - 1) - getFirstDayOfWeek(), 7);
        int week = (dayOfPeriod - 1 + firstDayOfPeriod) / 7;
        if (7 - firstDayOfPeriod >= getMinimalDaysInFirstWeek()) {
            week++;
        }
        return week;
    }
}
