package com.lpms.spotifyui.common;

import android.view.View;

/**
 * Which rows of the Spotify "more" menu start visible (View.VISIBLE or View.GONE). Like and
 * make-public are shown once the item's state is known; remove, when the parent is the user's
 * own playlist.
 */
public class MoreMenuConfig {
    public int removeVisibility = View.GONE;
    public int goToPodcastVisibility = View.GONE;
    public int goToEpisodeVisibility = View.GONE;
    public int likeVisibility = View.GONE;
    public int addPlaylistVisibility = View.VISIBLE;
    public int addQueueVisibility = View.VISIBLE;
    public int makePublicVisibility = View.GONE;
    public int goToRadioVisibility = View.GONE;
    public int goToArtistVisibility = View.VISIBLE;
    public int goToAlbumVisibility = View.VISIBLE;
    public int likeAllSongsVisibility = View.GONE;
}
