/*
 * Main screen of a quote-image app. It sets up crash reporting, event logging, two ad SDKs, an
 * optional banner pair and an interstitial helper, and wires a navigation drawer. Three buttons
 * open the image editor, from the gallery or the camera, or the saved-work screen. From Android M
 * on, each launch first requests storage permission and resumes in onRequestPermissionsResult
 * under the same request code. onCreate also opens any "link" extra from the launching intent. The
 * fields set in onCreate are shared by every later handler, so onCreate must run before any of
 * them.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.Global;
import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.InterstitialControlar;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to this in onCreate; handlers that check it for null only skip their work before
     * onCreate has run.
     */
    private Activity mActivity;
    /**
     * Stays null when no banner is shown, which is why the lifecycle methods check it before
     * resuming, pausing or destroying.
     */
    private AdView mAdView = null;
    private Global mGlobal;
    private InterstitialControlar mInterstitialControlar;
    /**
     * Logs one named event each time one of the three main buttons is tapped.
     */
    private AppEventsLogger fbLogger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        Fabric.with(this, new Crashlytics());

        fbLogger = AppEventsLogger.newLogger(this);
        mGlobal = new Global(mActivity);

        // The mobile ads SDK is initialised here, before the banner below calls loadAd.
        MobileAds.initialize(mActivity, Global.admob_app_id);

        AppLovinSdk.initializeSdk(mActivity);

        // Obtained through getInstance rather than constructed. initInterstitial is called on it
        // later in this method, before any button handler can call showInterstitial.
        mInterstitialControlar = InterstitialControlar.getInstance(mActivity);
        // When showBanner is true, two banners are stacked in rlBannerContainer: the AdMob smart
        // banner first, then the AppLovin banner below it. Otherwise bannerCountIncrement runs at
        // once. So the counter advances either on a successful AdMob load or right away.
        if (mGlobal.showBanner()) {
            mAdView = new AdView(mActivity);
            mAdView.setAdUnitId(Global.banner_ad_unit_id);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, mActivity);
            LinearLayout llAddContainer = findViewById(R.id.rlBannerContainer);
            llAddContainer.addView(mAdView);
            llAddContainer.addView(adView);
            // The AppLovin banner's height is its dp height converted to pixels for this screen,
            // and its width fills the container. The params are set after addView, so they replace
            // the container's defaults.
            adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(mActivity, AppLovinAdSize.BANNER.getHeight())));
            adView.loadNextAd();
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Only the AdMob banner's load advances the counter; the AppLovin banner has
                    // no listener.
                    mGlobal.bannerCountIncrement();
                }
            });
            try {
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
            }
        } else {
            mGlobal.bannerCountIncrement();
        }

        mInterstitialControlar.initInterstitial();
        // The close callback is empty, so closing an interstitial starts no further action from
        // this screen.
        mInterstitialControlar.listener = new InterstitialControlar.InterstitialControlarListener() {
            @Override
            public void onAdClosed() {
            }
        };

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                mActivity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is currently open.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLogger.logEvent("manActGallery");

                // Below API 23, storage permission is granted at install time, so the editor opens
                // at once after an interstitial request. From API 23 on, nothing opens here. The
                // launch happens only in onRequestPermissionsResult under code 7, and it goes
                // through that callback even if the permission is already held.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mInterstitialControlar.showInterstitial(null);
                    Intent i = new Intent(mActivity, ActivityEditImage.class);
                    // The gallery button sets the boolean extra "galleryImg"; the camera button
                    // sets "cameraImg" instead and otherwise launches ActivityEditImage the same
                    // way.
                    i.putExtra("galleryImg" , true);
                    mActivity.startActivity(i);
                } else {
                    String[] PERMISSIONS_STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 7);

                }

            }
        });

        findViewById(R.id.btCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLogger.logEvent("manActCam");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mInterstitialControlar.showInterstitial(null);
                    Intent i = new Intent(mActivity, ActivityEditImage.class);
                    i.putExtra("cameraImg" , true);
                    mActivity.startActivity(i);
                } else {
                    String[] PERMISSIONS_STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Code 8 routes the result to the camera branch of onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 8);

                }
            }
        });


        findViewById(R.id.btnMyWork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLogger.logEvent("manActWork");
                // Uses request code 9, which the drawer's saved-images entry shares, so both paths
                // end in the same result branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mInterstitialControlar.showInterstitial(null);
                    mActivity.startActivity(new Intent(mActivity, ActivityMyWork.class));
                } else {
                    String[] PERMISSIONS_STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 9);

                }
            }
        });


        Bundle bundle = getIntent().getExtras();
        // The link is opened only when the extra is present and non-empty. A missing key, a null
        // value or an empty string all skip this block.
        if (bundle != null && bundle.containsKey("link")) {
            String link = bundle.getString("link");
            if (!TextUtils.isEmpty(link)) {
                try {
                    Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The match is on the lowercased link, so "PLAY.GOOGLE.COM" also matches. Such
                    // links are pinned to the Play Store app package.
                    if (link.toLowerCase().contains("play.google.com")) {
                        intentLink.setPackage("com.android.vending");
                    }
                    startActivity(intentLink);
                } catch (ActivityNotFoundException e) {
                    // The retry builds the intent without setPackage, so any app that views the
                    // URI, such as a browser, can handle a Play link when the Play Store app
                    // cannot.
                    Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A link that no installed app can open is dropped, so the main screen still
                    // starts.
                    try {
                        startActivity(intentLink);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    public void onPause() {
        // The banner is paused before super.onPause; onDestroy likewise destroys it before
        // super.onDestroy.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mActivity != null) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // An open drawer absorbs the back press; only a press with the drawer closed can leave
            // the screen.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                // When offline, the default back behaviour finishes the activity with no ad or
                // exit dialog.
                if (!mGlobal.isConnected()) {
                    super.onBackPressed();
                } else {
                    // If an interstitial is shown, nothing more happens and the activity stays
                    // open. Only when none is shown is connectivity checked again: connected shows
                    // the exit dialog, otherwise the activity finishes.
                    mInterstitialControlar.showInterstitial(new InterstitialControlar.ShowingInterstitial() {
                        @Override
                        public void interstitialShown() {
                        }

                        @Override
                        public void interstitialNotShown() {
                            if (mGlobal.isConnected())
                                showExitDialog();
                            else
                                mActivity.finish();

                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (mActivity != null) {
            int id = item.getItemId();
            // Saved images follows the same path as the My Work button, including request code 9.
            if (id == R.id.nav_saved_images) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mInterstitialControlar.showInterstitial(null);
                    mActivity.startActivity(new Intent(mActivity, ActivityMyWork.class));
                } else {
                    String[] PERMISSIONS_STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 9);

                }
            } else if (id == R.id.nav_share_app) {
                mGlobal.shareApp(mActivity);
            } else if (id == R.id.nav_more_app) {
                mGlobal.moreApps();
            } else if (id == R.id.nav_exit) {
                showExitDialog();
            } else if (id == R.id.nav_rate_us) {
                mGlobal.openMarket();
            }
            // True is returned for any item id, even one not matched above, as long as mActivity
            // is set.
            return true;
        } else {
            return false;
        }
    }

    // Request codes: 7 = gallery, 8 = camera, 9 = saved images
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean writePermission;

        switch (requestCode) {
            case 7:
                // Each case starts from denied. An empty grantResults array, which Android
                // delivers when the request is interrupted, is therefore treated as a refusal and
                // shows the toast.
                writePermission = false;
                if (grantResults.length > 0) {
                    // Only the first result is read because each request asks for the single
                    // WRITE_EXTERNAL_STORAGE permission.
                    writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }

                if (writePermission) {
                    // Same launch as the pre-M gallery branch: an interstitial request followed by
                    // the editor with "galleryImg" set.
                    mInterstitialControlar.showInterstitial(null);
                    Intent i = new Intent(mActivity, ActivityEditImage.class);
                    i.putExtra("galleryImg" , true);
                    mActivity.startActivity(i);
                } else {
                    Toast.makeText(mActivity, "You don't assign permission.", Toast.LENGTH_LONG).show();
                }
                break;

            case 8:
                writePermission = false;
                if (grantResults.length > 0) {
                    writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }

                if (writePermission) {
                    mInterstitialControlar.showInterstitial(null);
                    Intent i = new Intent(mActivity, ActivityEditImage.class);
                    i.putExtra("cameraImg" , true);
                    mActivity.startActivity(i);
                } else {
                    Toast.makeText(mActivity, "You don't assign permission.", Toast.LENGTH_LONG).show();
                }
                break;
            case 9:
                writePermission = false;
                if (grantResults.length > 0) {
                    writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }

                if (writePermission) {
                    // Same as the pre-M My Work branch, reached from either the button or the
                    // drawer entry.
                    mInterstitialControlar.showInterstitial(null);
                    mActivity.startActivity(new Intent(mActivity, ActivityMyWork.class));
                } else {
                    Toast.makeText(mActivity, "You don't assign permission.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void showNotificationDecisionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setTitle(mActivity.getString(R.string.app_name));
        alertDialog.setMessage(mActivity.getString(R.string.notificationDecisionDialog));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mActivity != null) {
                    dialog.dismiss();
                    mGlobal.setShowNotifications(true);
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mActivity != null) {
                    dialog.dismiss();
                    mGlobal.setShowNotifications(false);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The positive button opens the market and leaves the activity running; only the negative
     * "Exit" button finishes it. Dismissing the dialog any other way keeps the screen open.
     */
    private void showExitDialog() {
        if (mActivity != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
            alertDialog.setTitle(mActivity.getString(R.string.exitDialogHeading));
            alertDialog.setMessage(mActivity.getString(R.string.exitText));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mGlobal.openMarket();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mActivity != null) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                }
            });
            alertDialog.show();
            // The interstitial is requested right after the dialog is shown, with no callback, so
            // the exit path never waits for the ad.
            mInterstitialControlar.showInterstitial(null);

        }
    }
}
