/*
 * The LPMS library calls this, as registered in WAApplication.onCreate, when a Spotify list is to
 * be played. It turns the list into one JSON body and posts it to the current speaker's "/queue".
 * When the speaker accepts it, WAApplication refreshes that speaker's status. Nothing is sent when
 * no speaker is current, and a failed post is only printed.
 */
package com.galsaza.app;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;
import com.lpms.config.PlayMusicListener;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a Spotify list on the current speaker: sends it as the speaker's play queue, whose track
 * at the list's index starts playing, then reads the speaker's status again.
 */
public class SpeakerPlayMusicListener implements PlayMusicListener {
    @Override
    public void playMusicList(FragmentActivity activity, LPPlayMusicList list) {
        final DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return;
        }
        String body;
        try {
            JSONArray tracks = new JSONArray();
            for (SpotifyPlayItem item : list.list) {
                // A missing album or artist gives "" for its name and id. With no account, subid
                // is put as null, which org.json's put treats as removing the key, so that track
                // carries no subid at all.
                tracks.put(new JSONObject().put("title", item.getTrackName())
                        .put("album", item.getAlbum() == null ? "" : item.getAlbum().getTrackName())
                        .put("artist", item.getSubTitle())
                        .put("albumId", item.getAlbum() == null ? "" : item.getAlbum().getTrackId())
                        .put("artistId", item.getArtist() == null ? "" : item.getArtist().getTrackId())
                        .put("albumArtURI", item.getTrackImage())
                        .put("source", "Spotify").put("sourceType", "Spotify")
                        .put("id", item.getTrackId()).put("subid", list.account == null ? null : list.account.id));
            }
            // The list's header title names the queue, and searchUrl is sent empty.
            body = new JSONObject().put("source", "Spotify").put("name", list.header.headTitle).put("searchUrl", "")
                    .put("index", list.index).put("tracks", tracks).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HttpResponse.request("POST", device.url("/queue"), body, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                WAApplication.instance.updateDevice(device);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
