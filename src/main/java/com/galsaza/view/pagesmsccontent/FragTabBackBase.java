package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

/**
 * A page with a back button. The hosting activity hands its back key to onBackPressed; the page
 * decides there whether to pop itself or close the activity.
 */
public abstract class FragTabBackBase extends Fragment {
    public void initViews() {
    }

    public void bindListeners() {
    }

    public void onLayoutDone() {
    }

    public void onBackPressed() {
    }
}
