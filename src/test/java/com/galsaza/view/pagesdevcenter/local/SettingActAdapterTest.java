/*
 * Checks under Robolectric that the settings-list adapter binds an item's title and description
 * into a row, hides the vmore view for items built with false and shows it for true, reuses a row
 * view handed back to it, and passes the row's position and item to the click listener.
 */
package com.galsaza.view.pagesdevcenter.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galsaza.cpconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActAdapterTest {
    @Test
    public void bindsRowsAndReportsTaps() {
        SettingActAdapter adapter = new SettingActAdapter(RuntimeEnvironment.getApplication());
        SettingActItem plain = new SettingActItem("Plain", "no arrow", false);
        SettingActItem more = new SettingActItem("More", "with arrow", true);
        adapter.setItems(Arrays.asList(plain, more));
        Object[] tapped = new Object[2];
        adapter.setOnItemClickListener((position, item) -> {
            tapped[0] = position;
            tapped[1] = item;
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View first = adapter.getView(0, null, parent);
        assertEquals("Plain", ((TextView) first.findViewById(R.id.vtitle)).getText().toString());
        assertEquals("no arrow", ((TextView) first.findViewById(R.id.vdesc)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.vmore).getVisibility());

        // Passing the first row back as convertView tests recycling: the same View must come back
        // rebound to item 1, so the vmore view that row 0 left GONE has to turn VISIBLE again.
        View second = adapter.getView(1, first, parent);
        assertSame(first, second);
        assertEquals("More", ((TextView) second.findViewById(R.id.vtitle)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.vmore).getVisibility());
        // The click is on the recycled view, so seeing position 1 and the second item shows the
        // listener follows the row's latest binding, not its first.
        second.performClick();
        assertEquals(1, tapped[0]);
        assertSame(more, tapped[1]);
    }
}
