/*
 * Serializable record of two banner slots, each a large image, a mini image and a link, plus date
 * strings.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class Banner implements Serializable {
	
	public int AppBannerID;
	public int AppID;
	public String LargeBanner1;
	public String MiniBanner1;
	public String LinkToURL1;
	public String LargeBanner2;
	public String MiniBanner2;
	public String LinkToURL2;

	public String DateCreated;
	
	public String DateModified;
}
