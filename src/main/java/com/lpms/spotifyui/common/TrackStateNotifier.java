package com.lpms.spotifyui.common;

import android.content.Intent;

import com.lpms.config.LPMSConfig;

/**
 * Tells the app's pages, by a broadcast inside the app, that an item's liked or playlist state
 * changed.
 */
public class TrackStateNotifier {
    public static final String ACTION_TRACK_STATE_CHANGED = "com.lpms.spotifyui.TRACK_STATE_CHANGED";
    public static final String EXTRA_TRACK_ID = "trackId";

    public static void notifyChanged(String trackId) {
        LPMSConfig.appContext.sendBroadcast(new Intent(ACTION_TRACK_STATE_CHANGED)
                .setPackage(LPMSConfig.appContext.getPackageName()).putExtra(EXTRA_TRACK_ID, trackId));
    }
}
