// Stand-in for AdMob's banner AdView: an empty FrameLayout; a load reports through its listener as
// MobileAds says.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * No unit ID or size check, unlike AdMob, which throws.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.report(mAdListener);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
