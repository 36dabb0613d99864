package com.galsaza.action.log.util;

import android.util.Log;

/**
 * The app's log lines, by tag.
 */
public class LogPrinter {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
