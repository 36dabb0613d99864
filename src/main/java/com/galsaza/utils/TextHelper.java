package com.galsaza.utils;

import android.util.Patterns;

/**
 * Checks on text the user typed.
 */
public class TextHelper {
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
