package com.galsaza.model.playviewmore;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccenter.playmore.ServicePageHost;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

/**
 * Opens the music service's own pages for the playing track: add to playlist, its artist and
 * its album. Spotify is the source that has such pages.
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
        open(source, ServicePageHost.PLAYLIST);
    }

    public void showArtist(String source) {
        open(source, ServicePageHost.ARTIST);
    }

    public void showAlbum(String source) {
        open(source, ServicePageHost.ALBUM);
    }

    private void open(String source, String page) {
        if (hasPages(source)) {
            WAApplication.instance.startActivity(new Intent(WAApplication.instance, ContainerActivity.class)
                    .putExtra(ContainerActivity.EXTRA_PAGE, ServicePageHost.class.getName())
                    .putExtra(ServicePageHost.EXTRA_OPEN, page)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
