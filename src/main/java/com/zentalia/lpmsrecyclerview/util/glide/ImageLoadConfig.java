/*
 * Holds the settings GlideImageLoader reads when loading an image, and only the nested Builder
 * creates them. parseBuilder copies an existing config into a new Builder, so a caller can change
 * one setting and build a second config without touching the first.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

/**
 * How GlideImageLoader loads one image: placeholder and error images, cross-fade, GIF decoding
 * and disk caching.
 */
public class ImageLoadConfig {
    /** What the disk cache keeps; SOURCE keeps the downloaded data. */
    public enum DiskCache {
        SOURCE
    }

    /**
     * Package-private so GlideImageLoader, in the same package, reads them directly; final, so a
     * built config never changes.
     */
    final boolean asGif;
    final boolean crossFade;
    final int placeHolderResId;
    final int errorResId;
    final DiskCache diskCacheStrategy;

    private ImageLoadConfig(Builder builder) {
        asGif = builder.asGif;
        crossFade = builder.crossFade;
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        diskCacheStrategy = builder.diskCacheStrategy;
    }

    /** A builder that starts from config's settings. */
    public static Builder parseBuilder(ImageLoadConfig config) {
        // Copies all five fields. For example, FragSpotifyDetail takes the default config and sets
        // only the placeholder id, while defaultConfig keeps id 0.
        return new Builder().setAsGif(config.asGif).setCrossFade(config.crossFade).setPlaceHolderResId(config.placeHolderResId)
                .setErrorResId(config.errorResId).setDiskCacheStrategy(config.diskCacheStrategy);
    }

    /**
     * Starts at false, 0 and null, and each setter returns the builder for chaining. build copies
     * the current values, so one builder can yield several independent configs.
     */
    public static class Builder {
        private boolean asGif;
        private boolean crossFade;
        private int placeHolderResId;
        private int errorResId;
        private DiskCache diskCacheStrategy;

        public Builder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
