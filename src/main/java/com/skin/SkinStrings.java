package com.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.galsaza.app.WAApplication;

/**
 * Skin text and drawable helpers. A key names a string resource of the app; a key that names none
 * is shown as it is.
 */
public class SkinStrings {

    public static String getString(String key) {
        Resources res = WAApplication.instance.getResources();
        int id = res.getIdentifier(key, "string", WAApplication.instance.getPackageName());
        return id == 0 ? key : res.getString(id);
    }

    public static int withAlpha(float alpha, int color) {
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        if (drawable != null) {
            drawable.setTintList(colors);
        }
        return drawable;
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }
}
