/*
 * Callback telling the listener which filter the user picked; null selects the unfiltered entry.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.filters;

import net.alhazmy13.imagefilter.ImageFilter;

public interface FilterListener {
    void onFilterSelected(ImageFilter.Filter filter);

}
