package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Hosts the one page whose class name the intent gives under EXTRA_PAGE; it finishes when the page
 * is popped.
 */
public class ContainerActivity extends FragmentActivity {
    public static final String EXTRA_PAGE = "page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment page = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_PAGE));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).addToBackStack(null).commit();
        }
        // The page is the one entry of the back stack: a page that pops itself leaves the activity.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (page instanceof FragTabBackBase) {
            ((FragTabBackBase) page).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
