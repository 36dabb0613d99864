/*
 * Builds one Glide request per call from an ImageLoadConfig. loadImage turns the config's fields
 * into RequestOptions, attaches the caller's listener, adds a cross-fade if asked and loads the
 * URL into the view. Placeholder and error images come from drawable, which treats resource id 0
 * as no image.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide, as an ImageLoadConfig says.
 */
public class GlideImageLoader {
    /**
     * Built from an untouched Builder, so both flags are false, both ids are 0 and the disk cache
     * is null. That means no placeholder, no GIF decoding, no fade and Glide's own caching.
     * FragSpotifyDetail copies it with parseBuilder rather than changing it.
     */
    public static ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder().build();

    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config, RequestListener<Drawable> listener) {
        if (view == null) {
            return;
        }
        // The placeholder and error images are read here: Glide's own reading of a resource id needs appcompat.
        RequestOptions options = new RequestOptions().placeholder(drawable(context, config.placeHolderResId))
                .error(drawable(context, config.errorResId));
        if (config.asGif) {
            options = options.decode(GifDrawable.class);
        }
        // Only SOURCE changes the strategy; a null value keeps Glide's default.
        if (config.diskCacheStrategy == ImageLoadConfig.DiskCache.SOURCE) {
            options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options).listener(listener);
        if (config.crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(view);
    }

    private static Drawable drawable(Context context, int id) {
        return id == 0 ? null : context.getDrawable(id);
    }
}
