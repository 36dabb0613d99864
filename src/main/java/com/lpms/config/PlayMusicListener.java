package com.lpms.config;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Plays a list on the app's player.
 */
public interface PlayMusicListener {
    void playMusicList(FragmentActivity activity, LPPlayMusicList list);
}
