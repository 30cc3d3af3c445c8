/*
 * Runs one image filter at a time on a single background thread and hands the result to a listener
 * through a Handler. applyFilter submits a FilterRunable, which sets the shared isWorking flag,
 * filters the bitmap and posts a BitmapHandler; that callback notifies the listener and then
 * clears the flag. Requests that arrive while the flag is set are dropped, not queued.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.filters;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.alhazmy13.imagefilter.ImageFilter;

public class FilterHandler {
    private static ExecutorService executorService = null;
    private static Handler handler = null;
    private static volatile boolean isWorking = false;

    static {
        executorService = Executors.newFixedThreadPool(1);
        // The no-argument Handler binds to the Looper of the thread that first initializes this
        // class, so listener callbacks run on that thread.
        handler = new Handler();
    }

    public static void applyFilter(Bitmap bitmap, ImageFilter.Filter aFilter, FilterApplyListener listener) {
        if (!isWorking) {
            executorService.submit(new FilterRunable(bitmap, aFilter, listener));
        }
    }


    static class BitmapHandler implements Runnable {
        Bitmap bitmap;
        FilterApplyListener filterApplyListener;

        public BitmapHandler(Bitmap b, FilterApplyListener listener) {
            bitmap = b;
            filterApplyListener = listener;
        }

        @Override
        public void run() {
            filterApplyListener.onFilterApply(bitmap);
            // Cleared only after the listener returns, so a request made inside the callback is
            // still dropped.
            isWorking = false;
        }
    }

    static class FilterRunable implements Runnable {
        Bitmap bitmap;
        FilterApplyListener filterApplyListener;
        ImageFilter.Filter filter;

        FilterRunable(Bitmap aBitmap, ImageFilter.Filter aFilter, FilterApplyListener listener) {
            bitmap = aBitmap;
            filter = aFilter;
            filterApplyListener = listener;
        }

        @Override
        public void run() {
            isWorking = true;
            try {
                bitmap = ImageFilter.applyFilter(bitmap, filter);
            } catch (Throwable th) {
                // A failed filter is logged and delivers nothing, and later requests run again.
                th.printStackTrace();
                isWorking = false;
                return;
            }
            BitmapHandler bd = new BitmapHandler(bitmap, filterApplyListener);
            handler.post(bd);
        }
    }


}
