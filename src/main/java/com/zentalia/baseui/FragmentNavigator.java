package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Page navigation of the Spotify module, inside the activity of the page it starts from.
 */
public class FragmentNavigator {
    /** Opens page to in place of page from, in from's container. */
    public static void addFragment(Fragment from, Fragment to, boolean addToBackStack) {
        if (from == null || from.getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction().replace(from.getId(), to);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Goes back from the page of fragment to the one before it. */
    public static void popBackStack(Fragment fragment) {
        if (fragment != null && fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().popBackStack();
        }
    }
}
