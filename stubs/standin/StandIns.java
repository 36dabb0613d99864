package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-ins once for the whole JVM: the speaker, and the servers the app talks to.
 */
public class StandIns {
    public static SpeakerStandIn speaker;
    public static FeedbackServerStandIn feedbackServer;
    public static TicketServerStandIn ticketServer;
    public static SpotifyStandIn spotify;

    public static synchronized void start() throws Exception {
        if (speaker == null) {
            spotify = new SpotifyStandIn();
            feedbackServer = new FeedbackServerStandIn();
            ticketServer = new TicketServerStandIn();
            speaker = new SpeakerStandIn("Living Room", "uuid-cp-0001");
        }
    }

    /**
     * Serves handler on the loopback address, at the port of the app's setting of that name (an
     * address in settings.xml), or at a free port when setting is null.
     */
    static HttpServer serve(String setting, HttpHandler handler) throws IOException {
        int port = 0;
        if (setting != null) {
            Matcher url = Pattern.compile("name=\"" + setting + "\"[^>]*>[^<]*:(\\d+)<")
                    .matcher(Files.readString(Paths.get("src/main/res/values/settings.xml")));
            if (!url.find()) {
                throw new IOException("no " + setting + " in settings.xml");
            }
            port = Integer.parseInt(url.group(1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Sends the answer with its status code. */
    static void reply(HttpExchange exchange, int code, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
