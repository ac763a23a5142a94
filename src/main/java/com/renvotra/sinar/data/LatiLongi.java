/*
 * Serializable latitude and longitude pair, both kept as strings and set by the constructor.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class LatiLongi implements Serializable {
	public String latitude;
	public String longitude;
	
	public LatiLongi(String latitude, String longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
