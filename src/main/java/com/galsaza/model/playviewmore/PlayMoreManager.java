package com.galsaza.model.playviewmore;

/**
 * Opens the music service's own pages for the playing track: add to playlist, its artist and
 * its album. Only sources that have such pages offer these rows.
 */
public class PlayMoreManager {
    private static final PlayMoreManager instance = new PlayMoreManager();

    public static PlayMoreManager getInstance() {
        return instance;
    }

    /** Whether the source has its own playlist, artist and album pages. */
    public boolean hasPages(String source) {
        return "Spotify".equalsIgnoreCase(source);
    }

    public void addToPlaylist(String source) {
    }

    public void showArtist(String source) {
    }

    public void showAlbum(String source) {
    }
}
