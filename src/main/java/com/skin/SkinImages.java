package com.skin;

/**
 * Skin images. The skin's images are the app's drawables; an image's path is its drawable name.
 */
public class SkinImages {
    public static String getImagePath(String name) {
        return name;
    }
}
