package com.lpms.spotifyui;

import com.galsaza.cpconnect.R;

/**
 * The Spotify module's styles; its popups open and close with the app's own animation.
 */
public class SpotifyStyles {
    public static final int dlg_favorite_anim_style = R.style.dlg_favorite_anim_style;
}
