/*
 * Serializable month number paired with that month's list of day entries.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MonthPrayerTimes implements Serializable {
	public int month;
	public ArrayList<DayPrayerTimes> daysPrayerTimes = new ArrayList<DayPrayerTimes>();
	
	public MonthPrayerTimes(int month, ArrayList<DayPrayerTimes> daysPrayerTimes){
		// Stores the caller's list itself in place of the empty default, so changes made through
		// either reference are shared.
		this.daysPrayerTimes = daysPrayerTimes;	
		this.month = month;
	}
}
