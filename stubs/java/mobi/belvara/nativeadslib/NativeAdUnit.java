// Stand-in for the native-ads SDK (mobi.belvara.nativeadslib), which no registry serves: one ad
// unit as NativeAdRequest reads it from the stand-in's ads.json.
package mobi.belvara.nativeadslib;

public class NativeAdUnit {
    public String campaignName;
    public String campaignDescription;
    public String clickURL;
    public String imageUrl;

    public String getClickURL() {
        return clickURL;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
