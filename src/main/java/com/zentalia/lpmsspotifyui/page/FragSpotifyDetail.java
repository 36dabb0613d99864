/*
 * Fills a detail layout from the SpotifyPlayItem handed to its constructor: title and subtitle
 * text, and a cover loaded through GlideImageLoader with a placeholder. The item lives only in a
 * field, so a fragment made by the no-argument constructor shows the bare layout.
 */
package com.zentalia.lpmsspotifyui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lpms.config.LPMSConfig;
import com.lpms.spotifyui.SpotifyIds;
import com.lpms.spotifyui.SpotifyLayouts;
import com.lpms.spotifyui.SpotifyPlaceholders;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * The page of one Spotify item (podcast, episode, artist or album): its cover, name and subtitle.
 */
public class FragSpotifyDetail extends Fragment {
    private SpotifyPlayItem item;

    /**
     * The framework uses this constructor when it recreates a fragment, and item then stays null.
     */
    public FragSpotifyDetail() {
    }

    public FragSpotifyDetail(SpotifyPlayItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SpotifyLayouts.frag_spotify_detail, container, false);
        if (item != null) {
            ((TextView) view.findViewById(SpotifyIds.spotify_detail_title)).setText(item.getTrackName());
            ((TextView) view.findViewById(SpotifyIds.spotify_detail_subtitle)).setText(item.getSubTitle());
            // The config is a copy of defaultConfig with the track placeholder added, and no
            // listener is passed.
            GlideImageLoader.loadImage(LPMSConfig.appContext, (ImageView) view.findViewById(SpotifyIds.spotify_detail_cover), item.getTrackImage(),
                    ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig).setPlaceHolderResId(SpotifyPlaceholders.spotify_track_default).build(), null);
        }
        return view;
    }
}
