package com.galsaza.utils;

/**
 * Choices of the play view.
 */
public class PlayViewUtils {
    /** TuneIn stations are labelled "TuneIn" in place of their artist. */
    public static boolean showTuneInLabel() {
        return true;
    }
}
