/*
 * Builds a scrolling dialog with one text row per option, in list order. It passes the tapped
 * option to the listener given through setOnOptionSelectedListener.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.feedback.TicketFieldOption;
import com.galsaza.view.pagesdevcenter.local.SubmitRequestFragment;

import java.util.List;

/**
 * Lists the options of a ticket field by name; tapping one hands it to the listener.
 */
public class OptionListDialog extends Dialog {
    private SubmitRequestFragment.OnOptionSelectedListener listener;

    public OptionListDialog(FragmentActivity activity, List<TicketFieldOption> options) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels for the row padding: at density 2 this is 32.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        for (final TicketFieldOption option : options) {
            TextView row = new TextView(activity);
            row.setText(option.getName());
            row.setTextSize(16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it must be set before any row is
                    // tapped. This class does not dismiss the dialog after a pick.
                    listener.onSelected(option);
                }
            });
            list.addView(row);
        }
        // The rows sit in a ScrollView so a long option list stays reachable.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        setContentView(scroll);
    }

    public void setOnOptionSelectedListener(SubmitRequestFragment.OnOptionSelectedListener listener) {
        this.listener = listener;
    }
}
