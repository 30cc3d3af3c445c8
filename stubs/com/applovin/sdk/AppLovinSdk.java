// Stand-in for the AppLovin SDK's entry point. There is no ad server here: every load reports no
// fill through its listener, unless a test calls setTestFill(true).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk sInstance;
    static boolean sTestFill;
    private AppLovinAdService mAdService = new AppLovinAdService();

    public static AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static void setTestFill(boolean fill) {
        sTestFill = fill;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
