/*
 * Serializable triple of int values for a picture, title and body, set once by the constructor.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class CharacterBio implements Serializable {

	public int pic;
	public int title;
	public int body;
	
	public CharacterBio(int pic, int title, int body){
		this.pic = pic;
		this.title = title;
		this.body = body;
	}
}
