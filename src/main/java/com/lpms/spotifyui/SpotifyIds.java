/*
 * Republishes the app's R.id values as constants of the Spotify module, so its UI code names views
 * through SpotifyIds rather than the app's R class. The ids from remove to like_all_songs follow
 * the same order as MoreMenuConfig's visibility fields, which decide whether each of those rows
 * starts shown. The remaining ids cover the menu's header and close button, the add-to-playlist
 * popup and the detail page.
 */
package com.lpms.spotifyui;

import com.galsaza.cpconnect.R;

/**
 * The Spotify module's view ids.
 */
public class SpotifyIds {
    /**
     * The cover, title and subtitle carry no visibility setting in MoreMenuConfig.
     */
    public static final int spotify_more_cover = R.id.spotify_more_cover;
    public static final int spotify_more_title = R.id.spotify_more_title;
    public static final int spotify_more_subtitle = R.id.spotify_more_subtitle;
    public static final int spotify_more_remove = R.id.spotify_more_remove;
    public static final int spotify_more_go_to_podcast = R.id.spotify_more_go_to_podcast;
    public static final int spotify_more_go_to_episode = R.id.spotify_more_go_to_episode;
    public static final int spotify_more_like = R.id.spotify_more_like;
    public static final int spotify_more_add_playlist = R.id.spotify_more_add_playlist;
    public static final int spotify_more_add_queue = R.id.spotify_more_add_queue;
    public static final int spotify_more_make_public = R.id.spotify_more_make_public;
    public static final int spotify_more_go_to_radio = R.id.spotify_more_go_to_radio;
    public static final int spotify_more_go_to_artist = R.id.spotify_more_go_to_artist;
    public static final int spotify_more_go_to_album = R.id.spotify_more_go_to_album;
    public static final int spotify_more_like_all_songs = R.id.spotify_more_like_all_songs;
    public static final int spotify_more_close = R.id.spotify_more_close;
    /**
     * These two belong to the add-to-playlist popup: its list of the user's playlists and its
     * close button.
     */
    public static final int spotify_add_playlist_list = R.id.spotify_add_playlist_list;
    public static final int spotify_add_playlist_close = R.id.spotify_add_playlist_close;
    public static final int spotify_detail_cover = R.id.spotify_detail_cover;
    public static final int spotify_detail_title = R.id.spotify_detail_title;
    public static final int spotify_detail_subtitle = R.id.spotify_detail_subtitle;
}
