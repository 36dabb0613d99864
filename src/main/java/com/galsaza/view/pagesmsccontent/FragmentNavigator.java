package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Page navigation inside an activity.
 */
public class FragmentNavigator {
    /**
     * Pops the top page, or finishes the activity when no page is left to go back to.
     */
    public static void goBack(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }
}
