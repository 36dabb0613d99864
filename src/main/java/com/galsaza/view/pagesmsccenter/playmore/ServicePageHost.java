/*
 * Reads the speaker's status and builds a SpotifyPlayItem from its "track" object, with artist and
 * album sub-items made from the same object. It then puts a FragSpotifyDetail page in its own
 * place, choosing that page by the activity's EXTRA_OPEN extra. When the extra is PLAYLIST, the
 * track's page opens and the add-to-playlist popup is shown over it. A failed status request, or a
 * body that does not parse, finishes the hosting activity.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail;
import com.zentalia.lpmsspotifyui.view.AddToPlaylistPopup;

import org.json.JSONObject;

/**
 * Hosts the Spotify page that the "more" menu asked for (extra EXTRA_OPEN) for the track the
 * speaker plays now: it reads the track, then puts the artist's or album's page in its place, or
 * the track's page with the add-to-playlist popup over it.
 */
public class ServicePageHost extends Fragment {
    public static final String EXTRA_OPEN = "open";
    public static final String PLAYLIST = "playlist";
    public static final String ARTIST = "artist";
    public static final String ALBUM = "album";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host draws nothing of its own; open later replaces it in its container (getId())
        // with the detail page.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DeviceActions.request(WAApplication.instance.currentDevice, "GET", "/status", null, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // A body with no "track" object throws a JSONException and goes to onFailure,
                    // which closes the activity.
                    open(new JSONObject(((HttpResponse) result).body).getJSONObject("track"));
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                requireActivity().finish();
            }
        });
    }

    private void open(JSONObject track) {
        // Item type 0 is the index of "track" in SpotifyManager's TYPES list, so this item's
        // Spotify URI is spotify:track:<id>; optString gives "" for any missing key.
        SpotifyPlayItem item = item(track.optString("id"), track.optString("title"), track.optString("artist"), 0);
        item.setTrackImage(track.optString("albumArtURI"));
        item.setArtist(item(track.optString("artistId"), track.optString("artist"), "", SpotifyPlayItem.TYPE_ARTIST));
        item.setAlbum(item(track.optString("albumId"), track.optString("album"), track.optString("artist"), SpotifyPlayItem.TYPE_ALBUM));
        String open = requireActivity().getIntent().getStringExtra(EXTRA_OPEN);
        // Any other extra value, PLAYLIST or none included, opens the track's own page.
        Fragment page = new FragSpotifyDetail(ARTIST.equals(open) ? item.getArtist() : ALBUM.equals(open) ? item.getAlbum() : item);
        // commitNow attaches the page at once, so the popup below has an added fragment to show
        // over.
        requireFragmentManager().beginTransaction().replace(getId(), page).commitNow();
        if (PLAYLIST.equals(open)) {
            AddToPlaylistPopup.Companion.show(page, item, null);
        }
    }

    private static SpotifyPlayItem item(String id, String name, String subtitle, int type) {
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId(id);
        item.setTrackName(name);
        item.setSubTitle(subtitle);
        item.setItemType(type);
        return item;
    }
}
