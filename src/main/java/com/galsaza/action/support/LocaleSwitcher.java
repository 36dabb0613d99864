package com.galsaza.action.support;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language that a Resources object reads its texts in.
 */
public class LocaleSwitcher {
    public static void setLocale(Resources res, String lang) {
        setLocale(res, new Locale(lang));
    }

    public static void setLocale(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
