package com.lpms.dialog;

/**
 * The answer to a confirm dialog.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
