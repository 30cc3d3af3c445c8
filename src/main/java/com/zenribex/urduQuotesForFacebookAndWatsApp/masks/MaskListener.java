/*
 * Callback that MaskViewAdapter invokes with the drawable of a tapped mask row.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.masks;

import android.graphics.drawable.Drawable;

public interface MaskListener {

    void onMaskSelected(Drawable mask);
}
