/*
 * Serializable content item that joins server fields (ids, period, title, URLs, price, dates,
 * content code) with client-side state: downloaded, acquired, subscription, downloading, progress,
 * auto-download and header flags.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class Issue implements Serializable {

    public int index;
    public int AppContentID;
    public int AppID;
    public int ContentTypeID;
    public int AppCountryID;
    public String Period;
    public String Title;
    public String Notification;
    public String URL;
    public String ThumbnailURL;
    public String Price;
    public String DateCreated;
    public String DateModified;
    public String ContentCode;

    public boolean isDownloaded;
    public boolean isAquired;

    public boolean isAquiredBySubscription;
    public boolean isDownloading;
    public int downloadProgress;
    public boolean triggetAutoDownload;

    public boolean isHeader;

    /**
     * Starts every String field as empty rather than null, so callers can read or concatenate them
     * before they are filled; int fields stay 0 and every flag stays false.
     */
    public Issue() {
        Period = "";
        Title = "";
        Notification = "";
        URL = "";
        ThumbnailURL = "";
        Price = "";
        DateCreated = "";
        DateModified = "";
        ContentCode = "";
    }

}
