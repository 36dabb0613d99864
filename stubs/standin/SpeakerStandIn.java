package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Stand-in for the network speaker (a device, not rebuilt here). It answers the app's requests
 * over HTTP on the loopback address and keeps its state in memory; it advertises itself by mDNS on
 * the loopback address, its port in the record. Requests:
 * GET /status: name, uuid, firmware, project, capability masks and the now-playing track;
 * GET /log: the speaker's log; GET /queue and POST /queue {source, name, searchUrl, index, tracks}:
 * the play queue, whose track at index becomes the now-playing track;
 * GET /favorite?id=, POST /favorite?id= {track}, DELETE /favorite?id= (and the same for /mymusic):
 * whether the track is kept there, after the request ({"state"}; 400 for a track without id);
 * POST /radio {track}: starts the track's radio; GET /presets and POST /presets {index, presets}:
 * the preset slots; GET /shutdown and POST /shutdown {seconds}: the seconds left on the sleep
 * timer (0: off).
 */
public class SpeakerStandIn {
    public static final String SERVICE_TYPE = "_cpspeaker._tcp.local.";

    private final HttpServer server;
    private final JmDNS jmdns;
    final JSONObject status = new JSONObject();
    private final StringBuilder log = new StringBuilder();
    private JSONObject queue = new JSONObject();
    private final JSONObject kept = new JSONObject();
    private JSONArray presets = new JSONArray();
    private long shutdownAt;

    public SpeakerStandIn(String name, String uuid) throws IOException, JSONException {
        status.put("name", name).put("uuid", uuid).put("firmware", "4.6.415145").put("project", "CP_SPEAKER")
                .put("capability", "0x20200000").put("plm_support", "0x0").put("streams", "0x7c00");
        status.put("track", new JSONObject().put("title", "Morning Light").put("album", "Open Roads").put("artist", "The Field Notes")
                .put("source", "Qobuz").put("sourceType", "Qobuz").put("quality", 2)
                .put("artistId", "ar-118").put("albumId", "al-2207").put("subid", "qobuz-user").put("albumArtURI", "").put("id", "qb-90017"));
        queue.put("source", "Qobuz").put("name", "Open Roads").put("searchUrl", "qobuz:album:al-2207").put("index", 0)
                .put("tracks", new JSONArray().put(status.get("track")));
        kept.put("favorite", new JSONObject()).put("mymusic", new JSONObject());
        presets.put(new JSONObject().put("name", "Jazz 24").put("url", "tunein:s34682").put("picture", "").put("source", "TuneIn"));
        for (int i = 0; i < 5; i++) {
            presets.put(new JSONObject().put("name", "").put("url", "").put("picture", "").put("source", ""));
        }
        log("boot " + name);
        server = StandIns.serve(null, this::handle);
        jmdns = JmDNS.create(InetAddress.getLoopbackAddress());
        jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, name, server.getAddress().getPort(), 0, 0, Map.of("uuid", uuid)));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    synchronized void log(String line) {
        log.append(System.currentTimeMillis()).append(' ').append(line).append('\n');
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log(exchange.getRequestMethod() + " " + path);
        String answer;
        int code = 200;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestMethod(), path, query, body);
            }
            if (answer == null) {
                code = 404;
                answer = "{\"error\":\"unknown request\"}";
            }
        } catch (RuntimeException | JSONException e) {
            code = 400;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        StandIns.reply(exchange, code, answer);
    }

    /** The answer to one request, or null for an unknown one. */
    private String answer(String method, String path, Map<String, String> query, String body) throws JSONException {
        switch (path) {
            case "/status":
                return status.toString();
            case "/log":
                return log.toString();
            case "/queue":
                if (method.equals("POST")) {
                    JSONObject list = new JSONObject(body);
                    JSONArray tracks = list.getJSONArray("tracks");
                    int index = list.optInt("index");
                    if (index < 0 || index >= tracks.length()) {
                        throw new IllegalArgumentException("no track at " + index);
                    }
                    queue = list;
                    status.put("track", tracks.getJSONObject(index));
                }
                return queue.toString();
            case "/favorite":
            case "/mymusic":
                JSONObject tracks = kept.getJSONObject(path.substring(1));
                String id = query.getOrDefault("id", "");
                if (id.isEmpty()) {
                    throw new IllegalArgumentException("the track has no id");
                }
                if (method.equals("POST")) {
                    tracks.put(id, new JSONObject(body));
                } else if (method.equals("DELETE")) {
                    tracks.remove(id);
                }
                return new JSONObject().put("state", tracks.has(id)).toString();
            case "/radio":
                status.put("radio", new JSONObject(body).getString("title"));
                return new JSONObject().put("state", true).toString();
            case "/presets":
                if (method.equals("POST")) {
                    JSONObject saved = new JSONObject(body);
                    presets = saved.getJSONArray("presets");
                    return new JSONObject().put("index", saved.optInt("index")).toString();
                }
                return new JSONObject().put("presets", presets).toString();
            case "/shutdown":
                if (method.equals("POST")) {
                    int seconds = new JSONObject(body).getInt("seconds");
                    shutdownAt = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
                }
                return String.valueOf(Math.max(0, (shutdownAt - System.currentTimeMillis() + 999) / 1000));
            default:
                return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    public void stop() throws IOException {
        jmdns.close();
        server.stop(0);
    }
}
