/*
 * Maps the module's layout names onto the app's R.layout values, so the Spotify UI inflates the
 * app's own layouts.
 */
package com.lpms.spotifyui;

import com.galsaza.cpconnect.R;

/**
 * The Spotify module's layouts.
 */
public class SpotifyLayouts {
    public static final int pop_spotify_more = R.layout.pop_spotify_more;
    public static final int pop_add_to_playlist = R.layout.pop_add_to_playlist;
    public static final int item_spotify_playlist = R.layout.item_spotify_playlist;
    public static final int frag_spotify_detail = R.layout.frag_spotify_detail;
}
