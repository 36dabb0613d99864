package com.zentalia.lpmsspotify.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A Spotify playlist as the Web API returns it, read with Gson.
 */
public class ItemBean {
    @SerializedName("public")
    private boolean publicX;

    public boolean isPublicX() {
        return publicX;
    }
}
