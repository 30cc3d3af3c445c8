// Stand-in for AdMob's InterstitialAd: loaded only when a test made MobileAds fill; showing one
// shows nothing and reports it opened and closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mLoaded = MobileAds.sTestFill;
        // Reports at once, unlike AdMob, which answers later.
        MobileAds.report(mAdListener);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mAdListener != null) {
            mAdListener.onAdOpened();
            mAdListener.onAdClosed();
        }
    }
}
