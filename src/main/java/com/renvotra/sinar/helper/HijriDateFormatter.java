/*
 * Formats a millisecond timestamp as a Malay weekday name, Hijri day of month, month name and year
 * followed by H, converting the date through HijriCalendar.
 */
package com.renvotra.sinar.helper;

import com.hijri.time.calendar.islamic.HijriCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HijriDateFormatter {
	
	// Converts a Gregorian timestamp into a Hijri calendar instance
	private Calendar toHijriCalendar(long input){
		Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(input);	
        HijriCalendar hijri = new HijriCalendar();
        // Passing the instant as a Date moves only the moment in time across; HijriCalendar
        // supplies the Hijri fields.
        hijri.setTime(cal.getTime());
        return hijri;
	}
	
	public String formatDate(long input){
		
		String[] daysOfWeek = new String[] {"Ahad", "Isnin", "Selasa", "Rabu", "Khamis", "Jumaat", "Sabtu"};
		String[] months = new String[] {"Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula", "Jumadal Akhira", "Rajab",
				"Sha'ban", "Ramadhan", "Shawwal", "Dhu al-Qa'dah", "Dhu al-Hijjah"};
		
		Calendar hijriDate = toHijriCalendar(input);
		// The month is used directly as an array index, so it must be zero-based (0 to 11), as
		// Calendar.MONTH is.
		int month = hijriDate.get(Calendar.MONTH);
		int dayOfMonth = hijriDate.get(Calendar.DATE);
		int dayOfWeek = hijriDate.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 picks the matching name; for
		// example, 6 gives index 5, Jumaat.
		return daysOfWeek[dayOfWeek - 1] + ": " + dayOfMonth + " " + months[month] + " " + hijriDate.get(Calendar.YEAR) + " H";
	}
}
