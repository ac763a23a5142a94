// Stand-in for the native-ads SDK (mobi.belvara.nativeadslib), which no registry serves: instead
// of an ad server it reads the ad units from the classpath resource
// /mobi/belvara/nativeadslib/ads.json (a JSON array of objects with campaignName,
// campaignDescription, clickURL and imageUrl). The file is read on the calling thread; the result
// is posted to the main thread.
package mobi.belvara.nativeadslib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NativeAdRequest {
    private static final String ADS_RESOURCE = "/mobi/belvara/nativeadslib/ads.json";

    private final int limit;
    private final String placementId;
    private final boolean debugMode;

    /**
     * @param context     unused; kept for the SDK's signature
     * @param limit       the most ad units to return
     * @param placementId the app's placement, logged in debug mode
     * @param debugMode   logs the request when true
     */
    public NativeAdRequest(Context context, int limit, String placementId, boolean debugMode) {
        this.limit = limit;
        this.placementId = placementId;
        this.debugMode = debugMode;
    }

    public void initAdRequest(final NativeAdsRequestListener listener) {
        listener.onAdRequestStarted(this);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            final List<NativeAdUnit> ads = readAds();
            if (debugMode) {
                Log.d("NativeAdRequest", "placement " + placementId + ": " + ads.size() + " ads");
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdRequestSuccess(NativeAdRequest.this, ads);
                }
            });
        } catch (final Exception e) {
            if (debugMode) {
                Log.d("NativeAdRequest", "placement " + placementId + " failed", e);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdRequestError(NativeAdRequest.this, e);
                }
            });
        }
    }

    private List<NativeAdUnit> readAds() throws Exception {
        JSONArray array = new JSONArray(readResource());
        List<NativeAdUnit> ads = new ArrayList<NativeAdUnit>();
        for (int i = 0; i < array.length() && ads.size() < limit; i++) {
            JSONObject item = array.getJSONObject(i);
            NativeAdUnit ad = new NativeAdUnit();
            ad.campaignName = item.getString("campaignName");
            ad.campaignDescription = item.optString("campaignDescription", "");
            ad.clickURL = item.getString("clickURL");
            ad.imageUrl = item.getString("imageUrl");
            ads.add(ad);
        }
        if (ads.isEmpty()) {
            throw new IOException("No ads available");
        }
        return ads;
    }

    private static String readResource() throws IOException {
        InputStream in = NativeAdRequest.class.getResourceAsStream(ADS_RESOURCE);
        if (in == null) {
            throw new IOException("Missing resource " + ADS_RESOURCE);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
