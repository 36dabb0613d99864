/*
 * Imitates, in memory, the Spotify Web API and its token endpoint that the app calls, and tests
 * read or reset that state through the public methods.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Spotify Web API and its sign-in, on the loopback address at the port of
 * spotify_api_url in the app's settings. State in memory: a small catalogue (artists, albums,
 * tracks, a show and its episode), the playlists with owner, public flag and tracks, and the
 * signed-in user's library (liked items and followed playlists, as Spotify URIs). Sign-in is
 * plain: POST /api/token hands out a token for the one user, which every /v1 request must carry
 * as "Authorization: Bearer". Requests: GET /v1/me; GET /v1/me/playlists; GET|PUT /v1/playlists/ID
 * ({"public": b}, owner only); GET|POST|DELETE /v1/playlists/ID/tracks ({"uris": [..]} /
 * {"tracks": [{"uri"}]}); PUT|DELETE /v1/playlists/ID/followers and GET .../followers/contains;
 * PUT|DELETE /v1/me/{tracks,albums,shows,episodes}?ids= and /v1/me/following?type=artist&ids=,
 * with GET .../contains answering a JSON array of booleans. Unknown ids answer 404.
 */
public class SpotifyStandIn {
    public static final String USER = "cp-listener";

    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JSONObject> catalogue = new HashMap<>();
    private final Map<String, JSONObject> playlists = new LinkedHashMap<>();
    private final Map<String, List<String>> playlistTracks = new HashMap<>();
    private final Set<String> library = new HashSet<>();

    public SpotifyStandIn() throws IOException {
        reset();
        StandIns.serve("spotify_api_url", this::handle);
    }

    /** Goes back to the starting catalogue, playlists and library; tokens handed out stay valid. */
    public synchronized void reset() {
        try {
            catalogue.clear();
            playlists.clear();
            playlistTracks.clear();
            library.clear();
            JSONObject fieldNotes = add("artist", "ar-118", "The Field Notes", null);
            JSONObject neonHarbor = add("artist", "ar-240", "Neon Harbor", null);
            JSONObject openRoads = add("album", "al-2207", "Open Roads", null).put("artists", new JSONArray().put(fieldNotes));
            JSONObject tidal = add("album", "al-3110", "Tidal Lights", null).put("artists", new JSONArray().put(neonHarbor));
            add("track", "tr-1001", "Morning Light", openRoads);
            add("track", "tr-1002", "Long Way Home", openRoads);
            add("track", "tr-2001", "Harbor Lights", tidal);
            add("track", "tr-2002", "Salt Air", tidal);
            JSONObject show = add("show", "sh-501", "Deep Signals", null).put("publisher", "Wavelength Media");
            add("episode", "ep-9012", "Listening Rooms", null).put("show", show);
            playlist("pl-road", "Road Trip", USER, "CP Listener", false, "track:tr-1001", "track:tr-2001", "episode:ep-9012");
            playlist("pl-focus", "Focus", USER, "CP Listener", true, "track:tr-1002");
            playlist("pl-fresh", "Fresh Finds", "dj-nova", "DJ Nova", true, "track:tr-2002", "track:tr-1002");
            library.add("spotify:track:tr-1002");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject add(String type, String id, String name, JSONObject album) throws JSONException {
        JSONObject object = new JSONObject().put("id", id).put("name", name).put("type", type).put("uri", "spotify:" + type + ":" + id);
        if (album != null) {
            object.put("album", album).put("artists", album.getJSONArray("artists"));
        }
        catalogue.put(object.getString("uri"), object);
        return object;
    }

    private void playlist(String id, String name, String owner, String ownerName, boolean isPublic, String... tracks) throws JSONException {
        JSONObject object = add("playlist", id, name, null).put("public", isPublic)
                .put("owner", new JSONObject().put("id", owner).put("display_name", ownerName));
        playlists.put(id, object);
        List<String> uris = new ArrayList<>();
        for (String track : tracks) {
            uris.add("spotify:" + track);
        }
        playlistTracks.put(id, uris);
        library.add(object.getString("uri"));
    }

    public synchronized boolean isLiked(String uri) {
        return library.contains(uri);
    }

    /** The URIs of the playlist's tracks, in order. */
    public synchronized List<String> playlistTracks(String playlistId) {
        return new ArrayList<>(playlistTracks.get(playlistId));
    }

    public synchronized boolean isPublic(String playlistId) {
        return playlists.get(playlistId).optBoolean("public");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String answer;
        int code = 200;
        try {
            synchronized (this) {
                if (path.startsWith("/v1/") && (auth == null || !tokens.contains(auth.replace("Bearer ", "")))) {
                    throw new StatusException(401, "No token provided");
                }
                answer = answer(exchange.getRequestMethod(), path, query, body);
            }
        } catch (StatusException e) {
            code = e.status;
            answer = error(e.status, e.getMessage());
        } catch (RuntimeException | JSONException e) {
            code = 400;
            answer = error(400, String.valueOf(e.getMessage()));
        }
        StandIns.reply(exchange, code, answer);
    }

    private String answer(String method, String path, Map<String, String> query, String body) throws JSONException, StatusException {
        String[] parts = path.substring(1).split("/");
        if (path.equals("/api/token") && method.equals("POST")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            // Any POST gets a token here, whatever its body holds, and the token never lapses
            // despite expires_in; Spotify's accounts service checks the grant and client
            // credentials, and its tokens expire after an hour.
            return new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3600).toString();
        }
        if (path.equals("/v1/me")) {
            return new JSONObject().put("id", USER).put("display_name", "CP Listener").toString();
        }
        if (path.equals("/v1/me/playlists")) {
            JSONArray items = new JSONArray();
            for (JSONObject playlist : playlists.values()) {
                if (library.contains(playlist.getString("uri"))) {
                    items.put(summary(playlist));
                }
            }
            // All followed playlists come back in one list with no limit, offset or next, unlike
            // Spotify, which pages this answer.
            return new JSONObject().put("items", items).toString();
        }
        if (parts.length >= 3 && parts[1].equals("playlists")) {
            return playlist(method, parts, query, body);
        }
        if (parts.length >= 3 && parts[1].equals("me")) {
            String type = parts[2].equals("following") ? query.get("type") : parts[2].replaceAll("s$", "");
            boolean contains = parts.length == 4 && parts[3].equals("contains");
            return library(method, type, query.get("ids"), contains);
        }
        throw new StatusException(404, "Service not found");
    }

    private String playlist(String method, String[] parts, Map<String, String> query, String body) throws JSONException, StatusException {
        JSONObject playlist = playlists.get(parts[2]);
        if (playlist == null) {
            throw new StatusException(404, "Non existing id");
        }
        String uri = playlist.getString("uri");
        boolean own = playlist.getJSONObject("owner").getString("id").equals(USER);
        String part = parts.length > 3 ? parts[3] : "";
        List<String> tracks = playlistTracks.get(parts[2]);
        if (part.equals("followers")) {
            if (parts.length == 5) {
                // One boolean is answered, true only when ids is exactly this user; Spotify takes
                // a comma-separated list of user ids and answers one boolean per id.
                return new JSONArray().put(library.contains(uri) && query.get("ids").equals(USER)).toString();
            }
            return change(method, uri);
        }
        if (!method.equals("GET") && !own) {
            throw new StatusException(403, "You cannot change a playlist you do not own");
        }
        if (part.equals("tracks")) {
            if (method.equals("POST")) {
                JSONArray uris = new JSONObject(body).getJSONArray("uris");
                for (int i = 0; i < uris.length(); i++) {
                    tracks.add(known(uris.getString(i)));
                }
            } else if (method.equals("DELETE")) {
                JSONArray remove = new JSONObject(body).getJSONArray("tracks");
                for (int i = 0; i < remove.length(); i++) {
                    tracks.removeIf(remove.getJSONObject(i).getString("uri")::equals);
                }
            } else {
                JSONArray items = new JSONArray();
                for (String track : tracks) {
                    // Each item holds only the track, and the list is not paged, whereas Spotify
                    // adds fields such as added_at and pages the items.
                    items.put(new JSONObject().put("track", catalogue.get(track)));
                }
                return new JSONObject().put("items", items).toString();
            }
            // Adding tracks answers 200 here; Spotify answers 201 Created to that request.
            return new JSONObject().put("snapshot_id", UUID.randomUUID().toString()).toString();
        }
        if (method.equals("PUT")) {
            playlist.put("public", new JSONObject(body).getBoolean("public"));
            return "";
        }
        // The tracks appear only as a total here; Spotify's full playlist object carries them as a
        // paging object with items.
        return summary(playlist).toString();
    }

    /** Saves, removes or checks the items of ids (of that type) in the user's library. */
    private String library(String method, String type, String ids, boolean contains) throws StatusException {
        JSONArray answer = new JSONArray();
        for (String id : ids.split(",")) {
            String uri = known("spotify:" + type + ":" + id);
            if (contains) {
                answer.put(library.contains(uri));
            } else {
                change(method, uri);
            }
        }
        return contains ? answer.toString() : "";
    }

    private String change(String method, String uri) throws StatusException {
        if (method.equals("PUT")) {
            library.add(uri);
        } else if (method.equals("DELETE")) {
            library.remove(uri);
        } else {
            throw new StatusException(405, "Method not allowed");
        }
        return "";
    }

    private String known(String uri) throws StatusException {
        if (!catalogue.containsKey(uri)) {
            throw new StatusException(404, "Non existing id: " + uri);
        }
        return uri;
    }

    private JSONObject summary(JSONObject playlist) throws JSONException {
        return new JSONObject(playlist.toString()).put("tracks", new JSONObject().put("total", playlistTracks.get(playlist.getString("id")).size()));
    }

    private static String error(int status, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("status", status).put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class StatusException extends Exception {
        final int status;

        StatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
