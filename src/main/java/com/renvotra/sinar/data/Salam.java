/*
 * Serializable content item with the same fields as the ringtone item: file, preview and thumbnail
 * URLs, server fields for ids, title, price, dates, platform and country, and client-side download
 * and acquisition state.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class Salam implements Serializable {

	public String ThumbnailURL = "";
	
	public String PreviewURL = "";
	
	public String URL = "";
	
	public boolean isDownloaded;
	public boolean isAquired;
	public boolean isDownloading;
    public int downloadProgress;
    public boolean triggetAutoDownload;
    
    public int index;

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
	 * Unlike the fields above, these String fields have no initializer and start null.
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
