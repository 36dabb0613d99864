package com.lpms.spotifyui;

import com.galsaza.cpconnect.R;

/**
 * Icons of the Spotify "more" menu's rows.
 */
public class SpotifyMoreIcons {
    public static final int spotify_more_remove = R.drawable.spotify_more_remove;
    public static final int spotify_more_liked = R.drawable.spotify_more_liked;
}
