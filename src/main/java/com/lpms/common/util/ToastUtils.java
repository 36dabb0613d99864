package com.lpms.common.util;

import android.content.Context;

import com.galsaza.app.WAApplication;

/**
 * Short toasts (the app's), from any thread.
 */
public class ToastUtils {
    public static void show(Context context, String text) {
        WAApplication.instance.showToast(null, true, text);
    }
}
