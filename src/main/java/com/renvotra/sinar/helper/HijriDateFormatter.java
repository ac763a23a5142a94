package com.renvotra.sinar.helper;

import com.hijri.time.calendar.islamic.HijriCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HijriDateFormatter {
	
	// Converts a Gregorian timestamp into a Hijri calendar instance
	private Calendar toHijriCalendar(long input){
        HijriCalendar hijri = null;
		Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(input);	
        hijri = new HijriCalendar();
        hijri.setTime(cal.getTime());
        return hijri;
	}
	
	public String formatDate(long input){
		
		String[] days_of_week = new String[] {"Ahad", "Isnin", "Selasa", "Rabu", "Khamis", "Jumaat", "Sabtu"};
		String[] months = new String[] {"Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula", "Jumadal Akhira", "Rajab",
				"Sha'ban", "Ramadhan", "Shawwal", "Dhu al-Qa'dah", "Dhu al-Hijjah"};
		
		Calendar temp = toHijriCalendar(input);
		// Used directly as an index into the twelve month names, so values must be 0 to 11.
		int myMonth = temp.get(Calendar.MONTH);
		int myDate = temp.get(Calendar.DATE);
		// DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so subtracting one indexes the seven day names.
		int dayOfWeek = temp.get(Calendar.DAY_OF_WEEK);
		String dayStr = (daysOfWeek(days_of_week[dayOfWeek - 1]));
		// Output pattern is day name, colon, day of month, month name, year, then " H".
		String FormattedDate = dayStr + ": " + myDate + " " + daysOfMonth(myMonth, months) + " " + temp.get(Calendar.YEAR) + " H";
		return FormattedDate;
	}
	
	private String daysOfMonth(int monthKey, String[] months){
		String month = "";
		month = months[monthKey];
		return month;
	}
	
	private String daysOfWeek(String days){
		String day = "";
		day = days;
		return day;
	}
}
