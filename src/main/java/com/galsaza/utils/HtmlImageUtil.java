package com.galsaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Images inside HTML text.
 */
public class HtmlImageUtil {
    /**
     * Loads each &lt;img src&gt; path of SkinImages; fullSize false sizes the image as an inline
     * icon (20dp), true keeps its own size. A path with no image shows nothing.
     */
    public static Html.ImageGetter getImageGetter(final Context context, final boolean fullSize) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                if (id == 0) {
                    return null;
                }
                Drawable drawable = context.getResources().getDrawable(id);
                int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
                drawable.setBounds(0, 0, fullSize ? drawable.getIntrinsicWidth() : size, fullSize ? drawable.getIntrinsicHeight() : size);
                return drawable;
            }
        };
    }
}
