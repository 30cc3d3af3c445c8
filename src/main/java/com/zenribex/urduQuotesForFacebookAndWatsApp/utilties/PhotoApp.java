/*
 * Application subclass that stores its instance statically when created, for getPhotoApp, and
 * installs MyExceptionHandler as the default handler for uncaught exceptions.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.utilties;

import android.app.Application;
import android.content.Context;

public class PhotoApp extends Application {

    private static PhotoApp sPhotoApp;

    @Override
    public void onCreate() {
        super.onCreate();
        sPhotoApp = this;
        //add uncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
    }

    public static PhotoApp getPhotoApp() {
        return sPhotoApp;
    }

    public Context getAppContext(){
        return sPhotoApp.getBaseContext();
    }
}
