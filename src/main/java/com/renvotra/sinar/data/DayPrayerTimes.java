/*
 * Serializable record of one day's seven named prayer times, each kept as an unparsed string, plus
 * date and datestamp strings.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class DayPrayerTimes implements Serializable {
	public String date;
	public String imsak;
	public String subuh;
	public String syuruk;
	public String zohor;
	public String asar;
	public String maghrib;
	public String isyak;
	
	public String datestamp;
}
