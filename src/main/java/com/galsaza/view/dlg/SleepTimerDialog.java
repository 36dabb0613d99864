/*
 * Builds a popup with one time row for each entry of MINUTES plus a Cancel button. Picking a row
 * closes the popup and asks DeviceActions to set the current speaker's shutdown time in seconds.
 * When the request answers, it shows a toast with the chosen label or a failure text.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.skin.SkinStrings;

/**
 * Picks the sleep timer of the current speaker: off or a number of minutes, which the speaker
 * applies. The caller shows it where the "more" menu (rootView) was; it closes on a pick or Cancel.
 */
public class SleepTimerDialog extends PopupWindow {
    /**
     * Choices in minutes, shown in this order. 0 is labelled as off and is sent as a shutdown time
     * of 0.
     */
    private static final int[] MINUTES = {0, 15, 30, 60, 90};

    public SleepTimerDialog(final Context context, View rootView) {
        // The popup is full width, as tall as its content, and focusable, so it takes key input
        // while shown.
        super(LayoutInflater.from(context).inflate(R.layout.dlg_sleep_timer, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.vtitle)).setText(SkinStrings.getString("NewPlayView_Sleep_Timer"));
        TextView cancel = content.findViewById(R.id.btn_cancel);
        cancel.setText(SkinStrings.getString("content_Cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout times = content.findViewById(R.id.vtimes);
        for (final int minutes : MINUTES) {
            final String label = minutes == 0 ? SkinStrings.getString("playmore_sleep_off")
                    : String.format(SkinStrings.getString("playmore_sleep_minutes"), minutes);
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_sleep_time, times, false);
            row.setText(label);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the request, so its answer shows only as a toast.
                    dismiss();
                    // Minutes become seconds here: 15 is sent as 900, 90 as 5400.
                    DeviceActions.setShutdownTime(WAApplication.instance.currentDevice, minutes * 60, new DeviceActions.ShutdownTimeCallback() {
                        @Override
                        public void onSuccess(String sleepTime) {
                            // context must be an Activity for this cast. label is the picked row's
                            // own text, such as the formatted minutes string.
                            WAApplication.instance.showToast((Activity) context, true, String.format(SkinStrings.getString("playmore_sleep_set"), label));
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            WAApplication.instance.showToast((Activity) context, true, SkinStrings.getString("fail"));
                        }
                    });
                }
            });
            times.addView(row);
        }
        setAnimationStyle(R.style.dlg_favorite_anim_style);
    }
}
