/*
 * The string resource ids the Spotify UI shows. Through LPMSConfig.getSafeString, an id with no
 * resource gives "".
 */
package com.lpms.spotifyui;

import com.galsaza.cpconnect.R;

/**
 * The Spotify module's texts.
 */
public class SpotifyStrings {
    public static final int spotify_Please_wait = R.string.spotify_Please_wait;
    public static final int spotify_liked = R.string.spotify_liked;
    public static final int spotify_Delete_playlist = R.string.spotify_Delete_playlist;
    public static final int spotify_Delete_playlist_msg = R.string.spotify_Delete_playlist_msg;
    public static final int spotify_Cancel = R.string.spotify_Cancel;
    public static final int spotify_Delete = R.string.spotify_Delete;
    public static final int spotify_Delete_success = R.string.spotify_Delete_success;
    public static final int spotify_Delete_fail = R.string.spotify_Delete_fail;
    /**
     * Like the Delete pair above, this gives one success text and one failure text for the add
     * action.
     */
    public static final int spotify_Added_successfully = R.string.spotify_Added_successfully;
    public static final int spotify_Added_failed = R.string.spotify_Added_failed;
}
