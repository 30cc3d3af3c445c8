/*
 * Process-wide controller for full-screen ads from two networks, AdMob and AppLovin.
 * initInterstitial must run before showing: it creates the AdMob interstitial and starts loading
 * it, then requests an AppLovin ad and builds its dialog. showInterstitial first asks
 * Global.showInterstitial whether the stored count allows an ad, then sends every third allowed
 * request to AppLovin and the others to AdMob, falling back to AppLovin when AdMob has nothing
 * loaded. Closing either ad starts the next load and notifies listener.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.utilties;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenribex.urduQuotesForFacebookAndWatsApp.R;

public class InterstitialControlar {

    /**
     * Static, so the alternation carries on across calls; it advances only when Global allows an
     * ad, and the values 0, 3 and 6 pick AppLovin.
     */
    private static int diffAddCounter = 0;
    private static InterstitialControlar sObj;
    private Context mContext;
    private InterstitialAd mAdmobInterstitialAd;
    private AdRequest mAdmobInterstitialAdRequest;
    private Global mGlobal;
    private AppLovinInterstitialAdDialog interstitialAd;
    private AppLovinAd mAppLovinLoadedAd;
    public InterstitialControlarListener listener;

    /**
     * Keeps the Context from the first call for the rest of the process; contexts passed later are
     * ignored.
     */
    public static InterstitialControlar getInstance(Context context) {
        if (sObj == null) {
            sObj = new InterstitialControlar(context);
        }
        return sObj;
    }

    private InterstitialControlar(Context context) {
        mContext = context;
        mGlobal = new Global(mContext);

        // One request, built once, is reused for every AdMob load.
        AdRequest.Builder builder = new AdRequest.Builder();
        if (Global.showTestAds()) {
            String[] TestDids = mContext.getResources().getStringArray(R.array.testDIDs);
            for (String id : TestDids) {
                builder.addTestDevice(id);
            }
        }
        mAdmobInterstitialAdRequest = builder.build();
    }

    public void initInterstitial() {
        initAdmob();
        initAppLovin();
    }

    private void initAdmob() {
        mAdmobInterstitialAd = new InterstitialAd(mContext);
        mAdmobInterstitialAd.setAdUnitId(Global.interstitial_ad_unit_id);

        mAdmobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("InterstitialAd", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // An AdMob interstitial is shown once per load, so a fresh load starts as soon as
                // one closes.
                loadAdmobInterstitial();
                if(listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdOpened() {
                // Shown ads advance the count that Global.showInterstitial tests.
                mGlobal.interstitialCountIncrement();
            }
        });

        loadAdmobInterstitial();
    }

    private void initAppLovin() {
        AppLovinSdk.getInstance(mContext).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // Only the most recent ad is kept; it is cleared once shown and hidden.
                mAppLovinLoadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });

        // Recreated with new listeners each time initAppLovin runs, including after every hidden
        // ad.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), mContext);

        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                mGlobal.interstitialCountIncrement();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // As the first network does on close, drops the shown ad and loads the next one.
                mAppLovinLoadedAd = null;
                initAppLovin();
                if(listener != null) {
                    listener.onAdClosed();
                }
            }
        });

        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
            }
        });

        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
            }
        });
    }

    public void showAppLovin() {
        // Does nothing if no AppLovin ad has arrived yet or the last one was already shown.
        if(mAppLovinLoadedAd != null) {
            interstitialAd.showAndRender(mAppLovinLoadedAd);
        }
    }

    private void loadAdmobInterstitial() {
        // If initInterstitial never ran, this runs it now, which creates the ad and re-enters here
        // to load it.
        if (mAdmobInterstitialAd == null) {
            initInterstitial();
        } else {
            mAdmobInterstitialAd.loadAd(mAdmobInterstitialAdRequest);
        }
    }

    public interface ShowingInterstitial {
        void interstitialShown();
        void interstitialNotShown();
    }

    /**
     * Calls exactly one of interstitialShown or interstitialNotShown per call, and only when
     * showingInterstitial is non-null.
     */
    public void showInterstitial(ShowingInterstitial showingInterstitial) {
        if (mGlobal.showInterstitial()) {
            if(diffAddCounter % 3 == 0) {
                if (showingInterstitial != null) {
                    if (mAppLovinLoadedAd != null) {
                        // The outcome is reported from whether an AppLovin ad is held, before
                        // showAppLovin runs.
                        showingInterstitial.interstitialShown();
                    } else {
                        showingInterstitial.interstitialNotShown();
                    }
                }
                showAppLovin();
            } else {
                if (mAdmobInterstitialAd != null && mAdmobInterstitialAd.isLoaded()) {
                    mAdmobInterstitialAd.show();

                    if (showingInterstitial != null) {
                        showingInterstitial.interstitialShown();
                    }

                } else {
                    // AdMob isn't ready, so a load is requested for next time and AppLovin is
                    // tried now; the caller is told the ad was not shown in either case.
                    loadAdmobInterstitial();
                    showAppLovin();

                    if (showingInterstitial != null) {
                        showingInterstitial.interstitialNotShown();
                    }
                }
            }
            diffAddCounter++;
        } else {
            // Declined requests also add to the count, so repeated calls walk it up to the next
            // multiple of the step. For example, starting from 1, the calls at counts 1 to 4 are
            // declined, each adding one, and the call at 5 is allowed.
            mGlobal.interstitialCountIncrement();
            if(showingInterstitial != null) {
                showingInterstitial.interstitialNotShown();
            }
        }
    }

    public boolean isInterstitialReady() {
        // Reflects only the AdMob ad and the count gate, not AppLovin or the alternation counter.
        return mGlobal.showInterstitial() && mAdmobInterstitialAd != null && mAdmobInterstitialAd.isLoaded();
    }

    public interface InterstitialControlarListener {
        void onAdClosed();
    }
}
