/*
 * Serializable group of locations that share a state and code, taken from the single location, or
 * the first in the list, passed in.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ZoneJakim implements Serializable {
	public String state;
	public String code;
	
	public ArrayList<LocationJakim> locationsJakim = new ArrayList<LocationJakim>();
	
	public ZoneJakim(LocationJakim locationJakim){
		state = locationJakim.state;
		code = locationJakim.code;
		
		// Adds the location to the default list, which begins empty.
		locationsJakim.add(locationJakim);
	}
	
	public ZoneJakim(ArrayList<LocationJakim> locationsJakim){
		// The list must not be empty, since get(0) throws IndexOutOfBoundsException; the list
		// itself is kept, not copied.
		state = locationsJakim.get(0).state;
		code = locationsJakim.get(0).code;
		
		this.locationsJakim = locationsJakim;
	}

}
