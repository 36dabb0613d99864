package com.galsaza.view.common;

import android.view.View;

/**
 * Sets up the root view of a page.
 */
public class PageViewHelper {
    /** Makes the page take the taps on its background, so they never reach the page below it. */
    public void initPageView(View root) {
        root.setClickable(true);
    }
}
