package com.lpms.spotify;

/**
 * The signed-in Spotify user and the token its requests carry.
 */
public class SpotifyAccount {
    public final String id;
    public final String displayName;
    public final String accessToken;

    public SpotifyAccount(String id, String displayName, String accessToken) {
        this.id = id;
        this.displayName = displayName;
        this.accessToken = accessToken;
    }
}
