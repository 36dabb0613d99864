package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feedback server (the maker's service, not rebuilt here). On the loopback address,
 * at the port of the app's setting feedback_server_url, POST /feedback takes a report (JSON: the report's fields and
 * "log", the text of its log file), keeps it and answers a new confirmation ID as plain text.
 * While refusing is set, it answers 503 and keeps nothing.
 */
public class FeedbackServerStandIn {
    private final HttpServer server;
    private final List<Map<String, String>> reports = new ArrayList<>();
    private int nextId = 1001;
    public volatile boolean refusing;

    public FeedbackServerStandIn() throws IOException {
        server = StandIns.serve("feedback_server_url", this::handle);
    }

    /** The reports received so far, oldest first: each field by name, with "id" and "log". */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String answer;
        if (refusing) {
            code = 503;
            answer = "refused";
        } else {
            try {
                answer = keep(new JSONObject(body));
            } catch (RuntimeException | org.json.JSONException e) {
                code = 400;
                answer = String.valueOf(e.getMessage());
            }
        }
        StandIns.reply(exchange, code, answer);
    }

    private synchronized String keep(JSONObject json) throws org.json.JSONException {
        Map<String, String> report = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            report.put(key, json.getString(key));
        }
        String id = "FB-" + nextId++;
        report.put("id", id);
        reports.add(report);
        return id;
    }
}
