package com.zentalia.lpmsspotify.bean;

/**
 * The heading of a list handed to the player: its title, and whether it is a search result.
 */
public class SpotifyHeader {
    public String headTitle = "";
    public boolean isSearchResult;
}
