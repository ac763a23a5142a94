/*
 * Serializable location with state, code, name and coordinate strings, which holds its prayer
 * times as a list of months that starts empty.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationJakim implements Serializable {
	public String state;
	public String code;
	public String locationName;
	public String latitude;
	public String longitude;
	
	public LatiLongi latLng;
	
	public ArrayList<MonthPrayerTimes> monthsPrayerTimes = new ArrayList<MonthPrayerTimes>();
	
	public LocationJakim(String state, String code, 
			String locationName, String latitude, String longitude){
		this.state = state;
		this.code = code;
		this.locationName = locationName;
		this.latitude = latitude;
		this.longitude = longitude;
		
		// Holds the same coordinate strings again as a LatiLongi pair; later changes to the
		// latitude or longitude fields do not update it.
		latLng = new LatiLongi(latitude, longitude);
	}
}
