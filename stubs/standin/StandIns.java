package standin;

import java.io.IOException;

/**
 * Starts the stand-ins once for the whole JVM: the speaker, and the servers the app talks to.
 */
public class StandIns {
    public static SpeakerStandIn speaker;
    public static SpotifyStandIn spotify;

    public static synchronized void start() throws Exception {
        if (speaker == null) {
            speaker = new SpeakerStandIn("Living Room", "uuid-cp-0001");
            spotify = new SpotifyStandIn();
        }
    }
}
