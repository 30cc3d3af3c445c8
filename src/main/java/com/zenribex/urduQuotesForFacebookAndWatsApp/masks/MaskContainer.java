/*
 * Holds a mask drawable with its asset path; MaskViewAdapter creates it without a drawable and
 * fills it in later.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.masks;

import android.graphics.drawable.Drawable;

public class MaskContainer {
    public Drawable mask;
    public String shapePath;

    public MaskContainer(Drawable mask, String shapePath) {
        this.mask = mask;
        this.shapePath = shapePath;
    }
}
