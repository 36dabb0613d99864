package com.lpms.spotify.callback;

/**
 * The answer to a Spotify Web API request: its body, or what went wrong.
 */
public interface RequestCallback {
    void onSuccess(String s);

    void onError(Exception e);
}
