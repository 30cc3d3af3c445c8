/*
 * Robolectric tests for MainActivity and the ad and counter helpers behind it. Each screen is
 * launched as a launcher tap would launch it. Helpers run the paused main looper for one second,
 * draw frames so drawer slides finish, and answer storage permission requests by their codes: 7
 * for gallery, 8 for camera and 9 for My Work. Before each test, reflection clears
 * InterstitialControlar's static instance and turn counter; after each test, both ad SDKs'
 * test-fill switches go off. This keeps ad state from one test out of the next. The tests cover
 * permission outcomes, drawer items, back handling, launch links, banner counting, the
 * interstitial schedule and the alternation of interstitials between networks.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.Global;
import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.InterstitialControlar;
import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.MyExceptionHandler;
import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.PhotoApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void resetInterstitials() throws Exception {
        // InterstitialControlar keeps its first caller and its turn for the whole process.
        Field instance = InterstitialControlar.class.getDeclaredField("sObj");
        instance.setAccessible(true);
        // With sObj null, the next getInstance builds a fresh controller.
        instance.set(null, null);
        Field turn = InterstitialControlar.class.getDeclaredField("diffAddCounter");
        turn.setAccessible(true);
        // diffAddCounter goes back to 0, so the network turn starts over in every test.
        turn.setInt(null, 0);
    }

    @After
    public void noFill() {
        // Fill is off by default, so only tests that switch it on see ads load.
        MobileAds.setTestFill(false);
        AppLovinSdk.setTestFill(false);
    }

    /** Starts the app as a launcher tap does, with the given extras. */
    static MainActivity launch(Intent intent) {
        // Action, category and class are set on the caller's Intent, so extras such as "link" go
        // through.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task that is posted or becomes due within the next second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Robolectric draws no frames of its own; drawing runs the drawer's slide to its end. */
    static void settle(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Three draw-and-idle passes give the drawer's animation the frames it needs to reach its
        // end.
        for (int i = 0; i < 3; i++) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            idle();
        }
    }

    /** Answers the storage request that a tap made, after checking its code; returns the screen opened. */
    static Intent answerStorageRequest(MainActivity activity, int expectedCode, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(expectedCode, request.requestCode);
        // Clearing first means the returned Intent comes only from this answer, and is null if the
        // answer opened nothing.
        shadowOf(activity).clearNextStartedActivities();
        // The answer is a single grant result, for a request of one permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent openGallery(MainActivity activity) {
        activity.findViewById(R.id.btnGallery).performClick();
        // The gallery button's request uses code 7.
        return answerStorageRequest(activity, 7, PackageManager.PERMISSION_GRANTED);
    }

    /** Also the start command of the README: writes target/main_screen.png. */
    @Test
    public void startsTheMainScreen() throws Exception {
        MainActivity activity = launch(new Intent());
        assertTrue(activity.getApplication() instanceof PhotoApp);
        // Starting the app installs MyExceptionHandler as the process-wide default.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyExceptionHandler);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View navigationButton = null;
        // The last ImageButton child of the toolbar is taken as the drawer toggle; this test
        // asserts no more about it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                navigationButton = toolbar.getChildAt(i);
            }
        }
        // Each tap is followed by settle, because the open and close states change only when the
        // slide animation ends.
        navigationButton.performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        navigationButton.performClick();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        LinearLayout banners = (LinearLayout) activity.findViewById(R.id.rlBannerContainer);
        // The banner row holds exactly two views: the AdMob view first, then the AppLovin view.
        assertEquals(2, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof AdView);
        assertTrue(banners.getChildAt(1) instanceof AppLovinAdView);

        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path, so the file lands under the working directory's target folder, which
        // must exist.
        FileOutputStream out = new FileOutputStream("target/main_screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void buttonsAskForStorageThenOpenTheirScreen() {
        MainActivity activity = launch(new Intent());
        Intent editor = openGallery(activity);
        assertEquals(ActivityEditImage.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("galleryImg", false));

        // The camera button's request uses code 8, and My Work uses 9 from both its button and the
        // drawer item.
        activity.findViewById(R.id.btCamera).performClick();
        editor = answerStorageRequest(activity, 8, PackageManager.PERMISSION_GRANTED);
        assertEquals(ActivityEditImage.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("cameraImg", false));

        activity.findViewById(R.id.btnMyWork).performClick();
        Intent myWork = answerStorageRequest(activity, 9, PackageManager.PERMISSION_GRANTED);
        assertEquals(ActivityMyWork.class.getName(), myWork.getComponent().getClassName());

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_saved_images, 0);
        myWork = answerStorageRequest(activity, 9, PackageManager.PERMISSION_GRANTED);
        assertEquals(ActivityMyWork.class.getName(), myWork.getComponent().getClassName());
    }

    @Test
    public void refusedStorageShowsToastAndOpensNothing() {
        MainActivity activity = launch(new Intent());
        int[] buttons = {R.id.btnGallery, R.id.btCamera, R.id.btnMyWork};
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            activity.findViewById(buttons[i]).performClick();
            // Codes 7, 8 and 9 follow the button order; a denial only shows the toast and starts
            // nothing.
            assertNull(answerStorageRequest(activity, 7 + i, PackageManager.PERMISSION_DENIED));
            assertEquals("You don't assign permission.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void drawerSharesRatesAndExits() {
        MainActivity activity = launch(new Intent());
        // The share text and the rate link must both carry this Play Store details address for the
        // app's package.
        String storeLink = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.nav_share_app, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(storeLink));

        menu.performIdentifierAction(R.id.nav_more_app, 0);
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // Pinned to the Play Store package, so the store app opens rather than a browser.
        assertEquals("com.android.vending", moreApps.getPackage());

        menu.performIdentifierAction(R.id.nav_rate_us, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(storeLink), rate.getData());
        assertEquals("com.android.vending", rate.getPackage());

        menu.performIdentifierAction(R.id.nav_exit, 0);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Here the exit dialog's negative button is the one that finishes the activity.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesDrawerThenExitsOrAsks() {
        MainActivity activity = launch(new Intent());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it; the activity stays.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With a network available, a second back shows a dialog instead of finishing.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        MainActivity offline = launch(new Intent());
        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, back finishes at once, with no dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void launchLinkIsOpenedPlayLinksInTheStore() {
        String playLink = "https://play.google.com/store/apps/details?id=com.example";
        // A "link" extra is opened at launch; a Play Store link is pinned to the store package,
        // while any other link carries no package.
        Intent opened = shadowOf(launch(new Intent().putExtra("link", playLink))).getNextStartedActivity();
        assertEquals(Uri.parse(playLink), opened.getData());
        assertEquals("com.android.vending", opened.getPackage());

        opened = shadowOf(launch(new Intent().putExtra("link", "https://example.com/page"))).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/page"), opened.getData());
        assertNull(opened.getPackage());

        // With no app for the link at all, the main screen still starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity noViewer = launch(new Intent().putExtra("link", playLink));
        assertNull(shadowOf(noViewer).getNextStartedActivity());
        assertFalse(noViewer.isFinishing());
    }

    @Test
    public void bannerCountAdvancesOnlyWhenABannerLoads() {
        Global global = new Global(RuntimeEnvironment.getApplication());
        launch(new Intent());
        // With no fill the banner never loads, so the count stays 0; one launch with fill raises
        // it to 1.
        assertEquals(0, global.getBannerCount());
        MobileAds.setTestFill(true);
        launch(new Intent());
        assertEquals(1, global.getBannerCount());
    }

    @Test
    public void interstitialStepsGrowWithTheCount() {
        Global global = new Global(RuntimeEnvironment.getApplication());
        StringBuilder due = new StringBuilder();
        for (int count = 0; count <= 60; count++) {
            // Counts 0 through 60 are checked, with one increment after each check; the due counts
            // come out as 5, 14, 21, 28, 35, 50 and 60.
            if (global.showInterstitial()) {
                due.append(count).append(' ');
            }
            global.interstitialCountIncrement();
        }
        assertEquals("5 14 21 28 35 50 60 ", due.toString());
    }

    @Test
    public void interstitialsAreCountedAndAlternate() {
        MobileAds.setTestFill(true);
        AppLovinSdk.setTestFill(true);
        Global global = new Global(RuntimeEnvironment.getApplication());
        InterstitialControlar controlar = InterstitialControlar.getInstance(RuntimeEnvironment.getApplication());
        // Ads are set up before any show, while both networks still have fill.
        controlar.initInterstitial();
        final StringBuilder calls = new StringBuilder();
        controlar.listener = new InterstitialControlar.InterstitialControlarListener() {
            public void onAdClosed() {
                calls.append('c');
            }
        };
        InterstitialControlar.ShowingInterstitial record = new InterstitialControlar.ShowingInterstitial() {
            public void interstitialShown() {
                calls.append('s');
            }

            public void interstitialNotShown() {
                calls.append('n');
            }
        };
        // n: none shown; s: shown; c: closed. The second network takes the 1st and 4th due shows,
        // and has no new ad for the 4th.
        for (int i = 0; i < 29; i++) {
            controlar.showInterstitial(record);
            AppLovinSdk.setTestFill(false);
        }
        // In the second and third shows, the close is recorded before the shown callback.
        assertEquals("nnnnnsc" + "nnnnnnnncs" + "nnnnnncs" + "nnnnnnn", calls.toString());
        // After 29 calls, Global's interstitial count reads 28.
        assertEquals(28, global.getInterstitialCount());
    }
}
