package com.galsaza.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Naming of the presets the app saves.
 */
public class PresetModeItem {
    /** The local time as a suffix that makes a preset name unique, such as "_20261216234708". */
    public static String getLocalFormatTime() {
        return new SimpleDateFormat("_yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
