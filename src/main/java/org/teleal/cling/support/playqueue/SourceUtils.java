package org.teleal.cling.support.playqueue;

import android.text.TextUtils;

/**
 * Checks on track and preset source names.
 */
public class SourceUtils {
    /** Whether the track comes from TuneIn (radio stations). */
    public static boolean isTuneIn(String trackSource) {
        return trackSource != null && trackSource.toLowerCase().contains("tunein");
    }

    /** Whether a preset's source is empty, so the preset holds nothing to play. */
    public static boolean isEmptyPreset(String presetSource) {
        return TextUtils.isEmpty(presetSource);
    }
}
