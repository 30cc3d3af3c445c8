// Stand-in for AppLovin's ad sizes, heights in dp.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1);

    private int mHeight;

    private AppLovinAdSize(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }
}
