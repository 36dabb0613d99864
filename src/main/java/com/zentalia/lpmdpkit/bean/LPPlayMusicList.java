package com.zentalia.lpmdpkit.bean;

import com.lpms.spotify.SpotifyAccount;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import java.util.List;

/**
 * A list of tracks to play, and the one to start at.
 */
public class LPPlayMusicList {
    public SpotifyAccount account;
    public SpotifyHeader header;
    public int index;
    public List<SpotifyPlayItem> list;
}
