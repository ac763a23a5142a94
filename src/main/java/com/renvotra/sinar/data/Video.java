/*
 * Serializable video content item with server fields and download state; unlike the other content
 * items it has no preview URL, acquired flag or auto-download flag.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class Video implements Serializable {

	public String ThumbnailURL = "";

    public boolean isDownloaded;
    public boolean isDownloading;
    public int downloadProgress;
    
    public int index;

    public String URL = "";
	
	public int AppContentID;
	
	public int AppID;
	
	public String Period = "";
	
	public String Title = "";
	
	public String Notification = "";
	
	public String Price = "";
	
	public String DateCreated = "";
	
	public String DateModified = "";
	
	public String ContentCode = "";
	
	public int ContentTypeID;	
	
	/**
	 * These String fields have no initializer and start null, while the ones above start empty.
	 */
	public String RowNumber;

	public String AppName;

	public String Date;
	
	public String ContentType;

	public String AppPlatformName;

	public String AppPlatformID;
	
	public String AppCountryName;
	
	public int AppCountryID;

}
