package com.lpms.spotifyui;

import com.galsaza.cpconnect.R;

/**
 * Covers shown for each item type until its image is loaded.
 */
public class SpotifyPlaceholders {
    public static final int spotify_track_default = R.drawable.spotify_track_default;
    public static final int spotify_playlist_default = R.drawable.spotify_playlist_default;
    public static final int spotify_album_default = R.drawable.spotify_album_default;
    public static final int spotify_episodes_default = R.drawable.spotify_episodes_default;
}
