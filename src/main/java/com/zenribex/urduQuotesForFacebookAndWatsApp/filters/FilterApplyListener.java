/*
 * Callback that receives the bitmap produced by an applied filter.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.filters;

import android.graphics.Bitmap;

public interface FilterApplyListener {
    void onFilterApply(Bitmap bitmap);
}
