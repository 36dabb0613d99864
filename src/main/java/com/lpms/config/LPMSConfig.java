package com.lpms.config;

import android.content.Context;
import android.content.res.Resources;

/**
 * The module's configuration, which the app hands over at start: its context and the listener
 * that plays a list.
 */
public class LPMSConfig {
    public static Context appContext;
    public static Resources resources;
    public static PlayMusicListener playMusicListener;

    public static void init(Context context, PlayMusicListener listener) {
        appContext = context.getApplicationContext();
        resources = appContext.getResources();
        playMusicListener = listener;
    }

    /** The string with that id, or "" when there is none. */
    public static String getSafeString(int id) {
        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
