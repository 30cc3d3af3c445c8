/*
 * Gathers app-wide helpers around one Context: settings and ad counters backed by preferences,
 * Play Store links and sharing, a connectivity check, and inserting and deleting MediaStore rows.
 * Each setter writes through MySharedPreferences and commits at once, and each getter supplies a
 * default when the key is absent. The interstitial count kept here drives showInterstitial, which
 * InterstitialControlar consults before showing an ad and advances as ads open or requests are
 * declined.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.utilties;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.util.Log;

import com.zenribex.urduQuotesForFacebookAndWatsApp.R;

import java.io.File;
import java.io.IOException;

public class Global {

    private Context mContext;
    private MySharedPreferences mySharedPreferences;
    public final static String admob_app_id = "ca-app-pub-0000000000000000~0000000000";
    public final static String banner_ad_unit_id = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Ad unit for the AdMob interstitial that InterstitialControlar creates.
     */
    public final static String interstitial_ad_unit_id = "ca-app-pub-0000000000000000/1111111111";


    /**
     * When true, InterstitialControlar registers the devices in R.array.testDIDs on its ad
     * request.
     */
    public static boolean showTestAds() {
        return false;
    }

    public Global(Context context) {
        mContext = context;
        mySharedPreferences = MySharedPreferences.getInstance(context, mContext.getString(R.string.app_name));
    }

    public String getDirectory() {
        // External storage root plus the app name, ending in a separator so that callers can
        // append a file name directly.
        return Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name) + File.separator;
    }

    public void setSelectedPage(int selectedPage) {
        mySharedPreferences.putInt("selectedPageNum", selectedPage);
        mySharedPreferences.commit();
    }

    public int getSelectedPage(){
        // Defaults to page 1 when nothing has been stored.
        return mySharedPreferences.getInt("selectedPageNum", 1);
    }

    public void shareApp(Activity activity) {
        // The message is the app name, a newline and the store page for this package name.
        String textToShare = mContext.getResources().getString(R.string.app_name) + "\n" + "http://play.google.com/store/apps/details?id=" + mContext.getPackageName();

        ShareCompat.IntentBuilder.from(activity)
                .setChooserTitle("Share to friends")
                .setText(textToShare)
                .setType("text/plain")
                .startChooser();
    }

    public void moreApps() {
        // Targets the Play Store app first; if it isn't installed, startActivity throws
        // ActivityNotFoundException, and the same link is opened by any handler, such as a
        // browser.
        try {
            Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentLink.setPackage("com.android.vending");
            mContext.startActivity(intentLink);
        } catch (ActivityNotFoundException anfe) {
            Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intentLink);
        }
    }

    public void openMarket() {
        String link = "http://play.google.com/store/apps/details?id=" + mContext.getPackageName();
        // Same fallback as moreApps: the Play Store app first, then any viewer, for this app's own
        // store page.
        try {
            Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentLink.setPackage("com.android.vending");
            mContext.startActivity(intentLink);
        } catch (ActivityNotFoundException anfe) {
            Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intentLink);
        }
    }

    public boolean showBanner() {
        // Always returns true and writes the error-level log line on every call.
        boolean show = true;
        Log.e("banner","return "+show);

        return show;
    }

    /**
     * Step is 5 for counts up to 8, 7 from 9 to 40, and 10 above 40; the result is true only when
     * the count is a nonzero multiple of the step. For example, 5 gives true, 8 false, 14 true, 42
     * false and 50 true; 0 is false because it is below the step.
     */
    public boolean showInterstitial() {
        int count = getInterstitialCount();
        int step;
        if (count <= 8) {
            step = 5;
        } else if (count > 8 && count <= 40) {
            step = 7;
        } else {
            step = 10;
        }

        if (count >= step && count % step == 0) {
            return true;
        }
        return false;
    }



    public void bannerCountIncrement() {
        // Stores the current value plus one, starting from 0.
        mySharedPreferences.putInt("BannerCount", getBannerCount() + 1);
        mySharedPreferences.commit();
    }

    public int getBannerCount() {
        return mySharedPreferences.getInt("BannerCount", 0);
    }

    public void interstitialCountIncrement() {
        // InterstitialControlar bumps this when an ad opens or when showInterstitial declines a
        // request.
        mySharedPreferences.putInt("InterstitialCount", getInterstitialCount() + 1);
        mySharedPreferences.commit();
    }

    public int getInterstitialCount() {
        return mySharedPreferences.getInt("InterstitialCount", 0);
    }

    public boolean isConnected() {
        boolean value = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; the resulting
            // NullPointerException is caught and yields false, as does any other failure.
            value = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            value = false;
        }
        return value;
    }

    public void setShowNotifications(boolean isShow){
        mySharedPreferences.putBoolean("isShowNotifications", isShow);
        mySharedPreferences.commit();
    }

    public boolean isShowNotifications(){
        // Notifications default to on until set otherwise.
        return mySharedPreferences.getBoolean("isShowNotifications", true);
    }

    /**
     * Registers an existing file as a JPEG row in external MediaStore, with a description naming
     * the app and its store page and the current time as the date taken; failures are only
     * printed.
     */
    public void addImageToGallery(final String filePath) {
        try {
            String desc = "Saved by " + mContext.getResources().getString(R.string.app_name) + "\n" + "http://play.google.com/store/apps/details?id=" + mContext.getPackageName();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DESCRIPTION, desc);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put("_data", filePath);

            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }

    public void deleteFileFromMediaStore(File file) {
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            String canonicalPath;
            try {
                // The canonical form resolves links and relative parts; if resolution fails, the
                // absolute path is used instead.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            final Uri uri = MediaStore.Files.getContentUri("external");
            final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            // No row matched the canonical path, so the delete is retried with the absolute path
            // when it differs, in case the row was stored under the unresolved form, such as a
            // path through a symbolic link.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }

}
