/*
 * Holds the playing track's fields, each empty (quality 0) until read copies them from a status
 * "track" object.
 */
package com.galsaza.model;

import org.json.JSONObject;

/**
 * The track that a speaker plays, as its status reports it.
 */
public class AlbumInfo {
    public String title = "";
    public String album = "";
    public String artist = "";
    public String ArtistId = "";
    public String AlbumId = "";
    public String subid = "";
    public String albumArtURI = "";
    public int quality;
    public String sourceType = "";

    public String getSourceType() {
        return sourceType;
    }

    void read(JSONObject track) {
        title = track.optString("title");
        album = track.optString("album");
        artist = track.optString("artist");
        ArtistId = track.optString("artistId");
        AlbumId = track.optString("albumId");
        subid = track.optString("subid");
        albumArtURI = track.optString("albumArtURI");
        quality = track.optInt("quality");
        // optString gives "" for a missing key, so sourceType falls back to "source" and then to
        // "". quality is 0 when absent.
        sourceType = track.optString("sourceType", track.optString("source"));
    }
}
