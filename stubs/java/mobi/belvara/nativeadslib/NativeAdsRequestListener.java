// Stand-in for the native-ads SDK (mobi.belvara.nativeadslib), which no registry serves: the
// callbacks of a NativeAdRequest; success and error arrive on the main thread.
package mobi.belvara.nativeadslib;

import java.util.List;

public interface NativeAdsRequestListener {
    void onAdRequestStarted(NativeAdRequest request);

    void onAdRequestSuccess(NativeAdRequest request, List<NativeAdUnit> ads);

    void onAdRequestError(NativeAdRequest request, Exception error);
}
