package com.galsaza.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {
    /** Removes the file; false when there was none. */
    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
