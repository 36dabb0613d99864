package com.lpms.spotify;

/**
 * The signed-in Spotify user and the token its requests carry.
 */
public class SpotifyAccount {
    public final String id;
    public final String accessToken;

    public SpotifyAccount(String id, String accessToken) {
        this.id = id;
        this.accessToken = accessToken;
    }
}
