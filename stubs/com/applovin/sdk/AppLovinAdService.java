// Stand-in for AppLovin's ad service: a load is answered at once, with no fill unless a test made
// AppLovinSdk fill.
package com.applovin.sdk;

public class AppLovinAdService {
    public static final int NO_FILL = 204;

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        if (AppLovinSdk.sTestFill) {
            listener.adReceived(new AppLovinAd());
        } else {
            listener.failedToReceiveAd(NO_FILL);
        }
    }
}
