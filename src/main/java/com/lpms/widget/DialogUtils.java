/*
 * Passes the loading indicator through to the app's own. It also builds a two-button AlertDialog
 * whose buttons forward to a DialogCallback.
 */
package com.lpms.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.lpms.dialog.DialogCallback;

/**
 * The module's loading indicator (the app's, hidden after a timeout) and its confirm dialog.
 * showLoading may be called from any thread.
 */
public class DialogUtils {
    public static void showLoading(FragmentActivity activity, boolean show, long timeoutMs, String text) {
        if (show) {
            // Showing passes the timeout, so the app hides the indicator on its own.
            WAApplication.instance.showLoading(activity, timeoutMs, text);
        } else {
            // Hiding goes through the overload that takes a boolean, so timeoutMs is not used.
            WAApplication.instance.showLoading(activity, false, text);
        }
    }

    public static void showConfirmDialog(FragmentActivity activity, String title, String message, String cancelText,
                                         String confirmText, final DialogCallback callback) {
        // No cancel listener is set and the dialog stays cancelable, so closing it with the back
        // key or an outside tap calls neither callback method.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .show();
    }
}
