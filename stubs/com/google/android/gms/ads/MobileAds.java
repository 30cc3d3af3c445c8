// Stand-in for AdMob's MobileAds (Google Mobile Ads SDK). There is no ad server here: every load
// reports no fill through its listener, unless a test calls setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static boolean sTestFill;

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setTestFill(boolean fill) {
        sTestFill = fill;
    }

    static void report(AdListener listener) {
        if (listener == null) {
            return;
        }
        if (sTestFill) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
