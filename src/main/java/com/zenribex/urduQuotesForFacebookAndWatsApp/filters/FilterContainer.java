/*
 * Pairs a preview bitmap with the filter that produced it; a null filter marks the unfiltered
 * entry.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.filters;

import android.graphics.Bitmap;

import net.alhazmy13.imagefilter.ImageFilter;

public class FilterContainer {
    public Bitmap bitmap;
    public ImageFilter.Filter filter = ImageFilter.Filter.GRAY;

    public FilterContainer(Bitmap aBitmap, ImageFilter.Filter aFilter) {
        bitmap = aBitmap;
        filter = aFilter;
    }
}
