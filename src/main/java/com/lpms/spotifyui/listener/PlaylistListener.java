package com.lpms.spotifyui.listener;

import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * Told when an item was added to one of the user's playlists.
 */
public interface PlaylistListener {
    void onAddedToPlaylist(SpotifyPlayItem playlist);
}
