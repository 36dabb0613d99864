package org.teleal.cling.support.playqueue.callback.model;

/**
 * An album to put into a play queue: its name, source and user, the track index and page, and
 * its URL.
 */
public class AlbumItem {
    private final String name;
    private final String source;
    private final String userId;
    private int index;
    private int page;
    private String url = "";

    public AlbumItem(String name, String source, String userId) {
        this.name = name;
        this.source = source;
        this.userId = userId;
    }

    public void setPosition(int index, int page) {
        this.index = index;
        this.page = page;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
