/*
 * Pairs the playing track with its source name and tests that name. Spotify needs an exact
 * case-insensitive match; Alexa or Pandora is a case-sensitive substring, so "Pandora Radio"
 * counts.
 */
package com.galsaza.model;

/**
 * What a speaker plays now, and from which source.
 */
public class DeviceInfoExt {
    public AlbumInfo albumInfo = new AlbumInfo();
    public String dlnaTrackSource = "";

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public boolean isSpotifyPlay() {
        return "Spotify".equalsIgnoreCase(dlnaTrackSource);
    }

    public boolean isAlexaOrPandora() {
        return dlnaTrackSource.contains("Alexa") || dlnaTrackSource.contains("Pandora");
    }
}
