package com.zenribex.urduQuotesForFacebookAndWatsApp.utilties;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was in place before this one,
 * so a crash still ends as it did.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read when this object is constructed, so it must be made before it is installed as the
     * default, or it would hand on to itself.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("MyExceptionHandler", "Uncaught exception in " + thread.getName(), throwable);
        // With no earlier handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
