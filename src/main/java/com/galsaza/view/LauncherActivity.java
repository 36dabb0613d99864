/*
 * Builds the start page as a plain ListView of four rows filled through SettingActAdapter. A tap
 * on one of the first three rows opens ContainerActivity with the name of the matching fragment
 * class from PAGES. The fourth row has no entry there, so it opens PlayViewMoreDialog anchored on
 * that row's own view.
 */
package com.galsaza.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.dlg.PlayViewMoreDialog;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesdevcenter.local.SettingActAdapter;
import com.galsaza.view.pagesdevcenter.local.SettingActItem;
import com.galsaza.view.pagesdevcenter.local.SubmitFeedbackFragment;
import com.galsaza.view.pagesdevcenter.local.SubmitRequestFragment;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start page: one row for each support page and one for the playing track's menu.
 */
public class LauncherActivity extends FragmentActivity {
    /**
     * Indexed by row position, so its order must follow the first rows of the item list. A row
     * past its end falls to the play menu branch.
     */
    private static final Class<?>[] PAGES = {SendDebugLogFragment.class, SubmitFeedbackFragment.class, SubmitRequestFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        List<SettingActItem> items = Arrays.asList(
                new SettingActItem(SkinStrings.getString("setting_Send_us_feedback"), SkinStrings.getString("setting_Please_describe_your_problem_here"), true),
                new SettingActItem(SkinStrings.getString("setting_Feedback"), SkinStrings.getString("setting_Please_enter_the_details_of_your_request__A_member_of_our_support_staff_will_respond_as_soon_as_poss"), true),
                new SettingActItem(SkinStrings.getString("setting_Submit_a_request"), SkinStrings.getString("setting_Please_enter_the_details_of_your_request__A_member_of_our_support_staff_will_respond_as_soon_as_poss"), true),
                new SettingActItem(SkinStrings.getString("NewPlayView_More"), SkinStrings.getString("NewPlayView_Now_playing"), true));
        SettingActAdapter adapter = new SettingActAdapter(this);
        adapter.setItems(items);
        adapter.setOnItemClickListener(new SettingActAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, SettingActItem item) {
                // Positions 0 to 2 map to PAGES; position 3, the last row, is the only one beyond
                // it.
                if (position < PAGES.length) {
                    startActivity(new Intent(LauncherActivity.this, ContainerActivity.class)
                            .putExtra(ContainerActivity.EXTRA_PAGE, PAGES[position].getName()));
                } else {
                    // getChildAt counts only the rows on screen, so the adapter position is
                    // shifted by the first visible one: with row 1 at the top, position 3 is child
                    // 2.
                    View row = list.getChildAt(position - list.getFirstVisiblePosition());
                    new PlayViewMoreDialog(LauncherActivity.this).showFor(LauncherActivity.this, row);
                }
            }
        });
        list.setAdapter(adapter);
    }
}
