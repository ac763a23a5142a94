// Stand-in for the AppCoins billing SDK, which no registry serves: purchase() answers at once, and
// answers unpaid unless a test called setPaid(true). No wallet, no network, nothing is charged.
package com.appcoins.sdk.billing;

import android.app.Activity;

public class AppcoinsBilling {
    private static volatile boolean paid;

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    private AppcoinsBilling() {
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, paid);
    }

    /** Only tests call this. */
    public static void setPaid(boolean paid) {
        AppcoinsBilling.paid = paid;
    }
}
