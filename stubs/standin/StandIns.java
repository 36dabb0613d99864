package standin;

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
}
