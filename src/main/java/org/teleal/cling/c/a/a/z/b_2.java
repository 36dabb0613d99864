package org.teleal.cling.c.a.a.z;

import android.text.TextUtils;

/**
 * Checks on track and preset source names.
 */
public class b_2 {
    /** Whether the track comes from TuneIn (radio stations). */
    public static boolean k(String trackSource) {
        return trackSource != null && trackSource.toLowerCase().contains("tunein");
    }

    /** Whether a preset's source is empty, so the preset holds nothing to play. */
    public static boolean g(String presetSource) {
        return TextUtils.isEmpty(presetSource);
    }
}
