/*
 * Serializable holder for one banner slot: a large image, a mini image and a forward URL.
 */
package com.renvotra.sinar.data;

import java.io.Serializable;

public class BannerLogical implements Serializable {

    public String largeBanner;
    public String miniBanner;
    public String forwardURL;
}
