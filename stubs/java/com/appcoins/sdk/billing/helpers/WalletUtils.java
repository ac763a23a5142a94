// Stand-in for the AppCoins billing SDK's WalletUtils, which no registry serves: it keeps the
// application context the SDK is given.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

public class WalletUtils {
    private static Context context;

    private WalletUtils() {
    }

    public static void setContext(Context context) {
        WalletUtils.context = context;
    }
}
