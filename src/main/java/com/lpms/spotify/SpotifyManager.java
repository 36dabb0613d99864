package com.lpms.spotify;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.cpconnect.R;
import com.galsaza.utils.http.HttpResponse;
import com.lpms.config.LPMSConfig;
import com.lpms.spotify.callback.RequestCallback;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Spotify Web API client, at the address of the app's settings (spotify_api_url). It signs in
 * before its first request and sends each request with the account's token on a background
 * thread; the callback runs on the main thread with the answer's body.
 */
public class SpotifyManager {
    /** Spotify's object types, at the index of SpotifyPlayItem's item type. */
    private static final List<String> TYPES = Arrays.asList("track", "playlist", "album", "artist", "show", "audiobook", "episode");
    private static SpotifyAccount account;

    private interface Call {
        String run() throws Exception;
    }

    /** The signed-in account, or null before the first request. */
    public static SpotifyAccount getAccount() {
        return account;
    }

    /** The user's playlists, owned and followed. */
    public static void getMyPlaylists(RequestCallback callback) {
        request(() -> send("GET", "/v1/me/playlists", null), callback);
    }

    public static void getPlaylistInfo(final String playlistId, RequestCallback callback) {
        request(() -> send("GET", "/v1/playlists/" + playlistId, null), callback);
    }

    public static void getPlaylistTracks(final String playlistId, RequestCallback callback) {
        request(() -> send("GET", "/v1/playlists/" + playlistId + "/tracks", null), callback);
    }

    /** Answers a JSON array holding whether the item is in the user's library. */
    public static void checkLiked(final SpotifyPlayItem item, RequestCallback callback) {
        request(() -> send("GET", libraryPath(item, true), null), callback);
    }

    public static void addToLibrary(final SpotifyPlayItem item, RequestCallback callback) {
        request(() -> send("PUT", libraryPath(item, false), null), callback);
    }

    /** Takes the item out of the user's library; for the user's own playlist that deletes it. */
    public static void removeFromLibrary(final SpotifyPlayItem item, RequestCallback callback) {
        request(() -> send("DELETE", libraryPath(item, false), null), callback);
    }

    public static void addToPlaylist(final SpotifyPlayItem item, final String playlistId, RequestCallback callback) {
        request(() -> send("POST", "/v1/playlists/" + playlistId + "/tracks",
                new JSONObject().put("uris", new JSONArray().put(uri(item))).toString()), callback);
    }

    public static void removeFromPlaylist(final SpotifyPlayItem item, final String playlistId, RequestCallback callback) {
        request(() -> send("DELETE", "/v1/playlists/" + playlistId + "/tracks",
                new JSONObject().put("tracks", new JSONArray().put(new JSONObject().put("uri", uri(item)))).toString()), callback);
    }

    /** Turns the playlist private when the item says it is public, else public. */
    public static void updatePlaylistVisibility(final SpotifyPlayItem item, RequestCallback callback) {
        request(() -> {
            boolean makePublic = !item.isPublic();
            String body = send("PUT", "/v1/playlists/" + item.getTrackId(), new JSONObject().put("public", makePublic).toString());
            item.setPublic(makePublic);
            return body;
        }, callback);
    }

    /**
     * The items of an answer's "items" (playlist entries hold theirs under "track"), each with
     * father as its parent; empty when the answer has none.
     */
    public static List<SpotifyPlayItem> parseItems(String json, SpotifyPlayItem father) {
        List<SpotifyPlayItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                SpotifyPlayItem item = toItem(entry.has("track") ? entry.getJSONObject("track") : entry);
                item.setFatherItem(father);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    private static SpotifyPlayItem toItem(JSONObject object) {
        if (object == null) {
            return null;
        }
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId(object.optString("id"));
        item.setTrackName(object.optString("name"));
        item.setItemType(Math.max(0, TYPES.indexOf(object.optString("type"))));
        item.setAlbum(toItem(object.optJSONObject("album")));
        item.setShow(toItem(object.optJSONObject("show")));
        JSONArray images = object.optJSONArray("images");
        if (images != null && images.length() > 0) {
            item.setTrackImage(images.optJSONObject(0).optString("url"));
        } else if (item.getAlbum() != null) {
            item.setTrackImage(item.getAlbum().getTrackImage());
        }
        JSONObject owner = object.optJSONObject("owner");
        String subTitle = object.optString("publisher", owner == null ? "" : owner.optString("display_name"));
        JSONArray artists = object.optJSONArray("artists");
        if (artists != null && artists.length() > 0) {
            item.setArtist(toItem(artists.optJSONObject(0)));
            List<String> names = new ArrayList<>();
            for (int i = 0; i < artists.length(); i++) {
                names.add(artists.optJSONObject(i).optString("name"));
            }
            subTitle = String.join(", ", names);
        } else if (item.getShow() != null) {
            subTitle = item.getShow().getTrackName();
        }
        item.setSubTitle(subTitle);
        if (item.getItemType() == SpotifyPlayItem.TYPE_PLAYLIST) {
            item.setHref(item.getTrackId());
            item.setPublic(object.optBoolean("public"));
            item.setMyPlaylist(owner != null && account != null && account.id.equals(owner.optString("id")));
        }
        return item;
    }

    private static String uri(SpotifyPlayItem item) {
        return "spotify:" + TYPES.get(item.getItemType()) + ":" + item.getTrackId();
    }

    /** Where the item is saved in, or checked against, the user's library. */
    private static String libraryPath(SpotifyPlayItem item, boolean contains) {
        String check = contains ? "/contains" : "";
        switch (item.getItemType()) {
            case SpotifyPlayItem.TYPE_PLAYLIST:
                return "/v1/playlists/" + item.getTrackId() + "/followers" + check + (contains ? "?ids=" + account.id : "");
            case SpotifyPlayItem.TYPE_ARTIST:
                return "/v1/me/following" + check + "?type=artist&ids=" + item.getTrackId();
            default:
                return "/v1/me/" + TYPES.get(item.getItemType()) + "s" + check + "?ids=" + item.getTrackId();
        }
    }

    private static void request(final Call call, final RequestCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final String body = call.run();
                main.post(() -> callback.onSuccess(body));
            } catch (final Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }

    private static String send(String method, String path, String body) throws Exception {
        signIn();
        return HttpResponse.request(method, base() + path, body, "Bearer " + account.accessToken).body;
    }

    /** Signs in once: takes a token, then the account it belongs to. */
    private static synchronized void signIn() throws Exception {
        if (account != null) {
            return;
        }
        String token = new JSONObject(HttpResponse.request("POST", base() + "/api/token", "{\"grant_type\":\"client_credentials\"}").body)
                .getString("access_token");
        JSONObject me = new JSONObject(HttpResponse.request("GET", base() + "/v1/me", null, "Bearer " + token).body);
        account = new SpotifyAccount(me.getString("id"), me.optString("display_name"), token);
    }

    private static String base() {
        return LPMSConfig.getSafeString(R.string.spotify_api_url);
    }
}
