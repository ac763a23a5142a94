/*
 * Serializable ringtone content item: server fields such as ids, title, price, dates, content
 * code, platform and country, plus file, preview and thumbnail URLs and client-side download and
 * acquisition state.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class Ringtone implements Serializable {

	/**
	 * Only the String fields given an initializer start empty; RowNumber, AppName, Date,
	 * ContentType and the platform and country names start null.
	 */
	public String URL = "";

	public String PreviewURL = "";

	public String ThumbnailURL = "";

    public boolean isDownloaded;
    public boolean isDownloading;
    public int downloadProgress;
    public boolean triggetAutoDownload;
    
    public int index;

    public String RowNumber;

    public int AppContentID;

    public String AppName;

    public String Period = "";

    public String Date;

    public String Title = "";

    public String Notification = "";

    public String Price = "";

    public String DateCreated = "";

    public String DateModified = "";

    public String ContentCode = "";

    public int AppID;

    public int ContentTypeID;

    public String ContentType;
    
    public boolean isAquired;

    public String AppPlatformName;

    public String AppPlatformID;
    
    public String AppCountryName;

    public int AppCountryID;
}
