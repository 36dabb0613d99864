/*
 * Wraps the dlg_tips layout with setters for its texts and button colors. The caller picks the
 * button layout with showTwoButtons, then gives a listener for the single button or for the cancel
 * and confirm pair. No button closes the dialog by itself; each click only calls the listener.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galsaza.cpconnect.R;

/**
 * A title and a message with one button, or with a cancel and a confirm button.
 */
public class TipsDialog extends Dialog {
    /**
     * All views are looked up once in the constructor, so the layout must contain each of these
     * ids.
     */
    private final TextView titleView;
    private final TextView messageView;
    private final TextView singleButton;
    private final View twoButtons;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dlg_tips);
        titleView = findViewById(R.id.tips_title);
        messageView = findViewById(R.id.tips_message);
        singleButton = findViewById(R.id.tips_single);
        twoButtons = findViewById(R.id.tips_two_buttons);
        cancelButton = findViewById(R.id.tips_cancel);
        confirmButton = findViewById(R.id.tips_confirm);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /**
     * color is a color value as setTextColor takes it, not a resource id; the same holds for the
     * other button setters.
     */
    public void setSingleButton(String text, int color) {
        singleButton.setText(text);
        singleButton.setTextColor(color);
    }

    public void setSingleButtonListener(View.OnClickListener listener) {
        singleButton.setOnClickListener(listener);
    }

    public void setCancelButton(String text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setConfirmButton(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    /** Shows the cancel and confirm buttons instead of the single one. */
    public void showTwoButtons(boolean two) {
        // After each call exactly one of the two button layouts shows.
        twoButtons.setVisibility(two ? View.VISIBLE : View.GONE);
        singleButton.setVisibility(two ? View.GONE : View.VISIBLE);
    }

    /**
     * One listener serves both buttons, and calling this again replaces both click handlers.
     */
    public void setTwoButtonListener(final OnButtonClickListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
    }
}
