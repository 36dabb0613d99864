package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the support-ticket server (a hosted help desk, not rebuilt here). On the loopback
 * address, at the port of the app's setting ticket_server_url, it answers
 * GET /api/v2/ticket_fields.json with the fields of stubs/standin/ticket_fields.json, and
 * POST /api/v2/tickets.json {"ticket":{subject, comment, requester, custom_fields}} by keeping the
 * ticket under a new id and answering it back (201), or 422 when the subject, the requester's
 * email or a required field's picked option (a custom field with the option's id and value) is
 * missing. While refusing is set, it answers every request with 503.
 */
public class TicketServerStandIn {
    private final HttpServer server;
    private final JSONArray fields;
    private final List<JSONObject> tickets = new ArrayList<>();
    public volatile boolean refusing;

    public TicketServerStandIn() throws IOException, JSONException {
        fields = new JSONObject(Files.readString(Paths.get("stubs/standin/ticket_fields.json"))).getJSONArray("ticket_fields");
        server = StandIns.serve("ticket_server_url", this::handle);
    }

    public synchronized int ticketCount() {
        return tickets.size();
    }

    /**
     * The stored ticket at index: "id", "subject", "name", "email", "body", and each custom
     * field's value under its id.
     */
    public synchronized Map<String, String> ticket(int index) {
        JSONObject ticket = tickets.get(index);
        Map<String, String> map = new HashMap<>();
        map.put("id", ticket.optString("id"));
        map.put("subject", ticket.optString("subject"));
        map.put("name", ticket.optJSONObject("requester").optString("name"));
        map.put("email", ticket.optJSONObject("requester").optString("email"));
        map.put("body", ticket.optJSONObject("comment").optString("body"));
        JSONArray custom = ticket.optJSONArray("custom_fields");
        for (int i = 0; i < custom.length(); i++) {
            map.put(custom.optJSONObject(i).optString("id"), custom.optJSONObject(i).optString("value"));
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (refusing) {
            StandIns.reply(exchange, 503, "{\"error\":\"Unavailable\"}");
            return;
        }
        int code = 200;
        String answer;
        try {
            synchronized (this) {
                if (path.equals("/api/v2/ticket_fields.json") && exchange.getRequestMethod().equals("GET")) {
                    answer = new JSONObject().put("ticket_fields", fields).toString();
                } else if (path.equals("/api/v2/tickets.json") && exchange.getRequestMethod().equals("POST")) {
                    answer = store(new JSONObject(body).getJSONObject("ticket"));
                    code = 201;
                } else {
                    code = 404;
                    answer = "{\"error\":\"InvalidEndpoint\"}";
                }
            }
        } catch (RuntimeException | JSONException e) {
            code = 422;
            answer = "{\"error\":\"RecordInvalid\",\"description\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        StandIns.reply(exchange, code, answer);
    }

    /** Checks and keeps a ticket; the answer is the ticket with its new id. */
    private String store(JSONObject ticket) throws JSONException {
        if (ticket.optString("subject").isEmpty() || ticket.getJSONObject("requester").optString("email").isEmpty()) {
            throw new IllegalArgumentException("subject and requester email are required");
        }
        Map<Long, String> given = new HashMap<>();
        JSONArray custom = ticket.getJSONArray("custom_fields");
        for (int i = 0; i < custom.length(); i++) {
            given.put(custom.getJSONObject(i).optLong("id"), custom.getJSONObject(i).optString("value"));
        }
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            if (field.optBoolean("required") && !hasOption(field, given)) {
                throw new IllegalArgumentException(field.getString("title") + ": no valid option");
            }
        }
        ticket.put("id", 1001 + tickets.size());
        tickets.add(ticket);
        return new JSONObject().put("ticket", ticket).toString();
    }

    /** Whether a picked option of the field is given: its id with its value. */
    private static boolean hasOption(JSONObject field, Map<Long, String> given) throws JSONException {
        JSONArray options = field.getJSONArray("custom_field_options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (option.getString("value").equals(given.get(option.getLong("id")))) {
                return true;
            }
        }
        return false;
    }
}
