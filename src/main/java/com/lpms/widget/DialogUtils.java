package com.lpms.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lpms.dialog.DialogCallback;

/**
 * The module's loading indicator, which hides itself after a timeout, and its confirm dialog.
 * showLoading may be called from any thread.
 */
public class DialogUtils {
    private static ProgressDialog loading;

    public static void showLoading(final FragmentActivity activity, final boolean show, final long timeoutMs, final String text) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                if (show && activity != null && !activity.isFinishing()) {
                    final ProgressDialog dialog = ProgressDialog.show(activity, null, text);
                    loading = dialog;
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loading == dialog) {
                                showLoading(activity, false, 0, null);
                            }
                        }
                    }, timeoutMs);
                }
            }
        });
    }

    public static void showConfirmDialog(FragmentActivity activity, String title, String message, String cancelText,
                                         String confirmText, final DialogCallback callback) {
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
