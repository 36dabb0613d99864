/*
 * Drives the play view's "More" menu against the StandIns speaker and Spotify service. In each
 * case, open queues one track on the speaker, points the app at a fresh DeviceItem, taps "More"
 * and waits for the menu. The test then taps rows and checks the toast, the screen text or the
 * speaker's state over HTTP. Tracks are built as JSON strings so tests can vary the id.
 */
package com.galsaza.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpResponse;
import com.galsaza.view.LauncherActivity;

import host.Screen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;
import standin.StandIns;

@RunWith(StandInRunner.class)
public class PlayViewMoreDialogTest {
    /**
     * Its ids come back in the checks: tr-2002 as spotify:track:tr-2002 in the playlist, and subid
     * cp-listener at the start of the alarm preset's name.
     */
    private static final String SPOTIFY = "{title:'Salt Air',album:'Tidal Lights',artist:'Neon Harbor',source:'Spotify',id:'tr-2002',"
            + "artistId:'ar-240',albumId:'al-3110',subid:'cp-listener'}";
    private static final String EMPTY_SLOT = "{name:'',url:'',picture:'',source:''}";
    private String speaker;
    private String id;

    @Before
    public void start() throws Exception {
        StandIns.start();
        speaker = "http://127.0.0.1:" + StandIns.speaker.port();
        // nanoTime gives each test its own track id, so favorite and my-music states left on the
        // speaker by another test do not leak in.
        id = "qb-" + System.nanoTime();
        Screen.launch(LauncherActivity.class, null);
    }

    /** Makes the speaker play the track, then opens the "more" menu on it. */
    private String open(String track) throws Exception {
        request("POST", "/queue", "{source:'Q',name:'Open Roads',searchUrl:'qobuz:album:al-2207',index:0,tracks:[" + track + "]}");
        DeviceItem device = new DeviceItem("Living Room", "127.0.0.1", StandIns.speaker.port());
        WAApplication.instance.updateDevice(device);
        // Waits for this exact object (==) rather than any device, so the menu is built from the
        // queue just posted.
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice == device, 5000));
        Screen.tap("More");
        assertTrue(Screen.waitFor(() -> Screen.withText("Cancel") != null, 5000));
        return Screen.print();
    }

    private String qobuz(String id) {
        return "{title:'Morning Light',album:'Open Roads',artist:'The Field Notes',source:'Qobuz',quality:2,artistId:'ar-118',id:'" + id + "'}";
    }

    private String request(String method, String path, String body) throws Exception {
        return HttpResponse.request(method, speaker + path, body).body;
    }

    private void tap(String row) {
        Screen.tap(row);
        // The condition never holds, so this acts as a 500 ms pause for the tap to take effect.
        Screen.waitFor(() -> false, 500);
    }

    private String toast() {
        String screen = Screen.print();
        // Takes everything after the first "toast: ", so the toast must be the last text printed.
        // If it is absent, indexOf gives -1, and -1 + 7 = 6 returns the screen from its seventh
        // character.
        return screen.substring(screen.indexOf("toast: ") + 7).trim();
    }

    @Test
    public void rowsFollowTheSourceAndTheLookups() throws Exception {
        String rows = open(qobuz(id));
        // The test expects quality 2 to read as CD QUALITY. Qobuz rows have no playlist or view
        // entries; those appear in the Spotify list below.
        assertTrue(rows, rows.contains("Morning Light\n  Open Roads, The Field Notes, CD QUALITY\n  Add to Qobuz favorites\n  Add to my music\n"
                + "  Play Track Radio\n  Preset\n  Alarm\n  Sleep Timer\n  Cancel"));
        tap("Cancel");
        rows = open(SPOTIFY);
        assertTrue(rows, rows.contains("Salt Air\n  Tidal Lights, Neon Harbor\n  Add to Spotify favorites\n  Add to playlist\n  Add to my music\n"
                + "  View artist\n  View album\n  Play Track Radio\n  Preset\n  Alarm\n  Sleep Timer\n  Cancel"));
        tap("Cancel");
        // A track without an id cannot be looked up in the favorites, so that row is left out.
        rows = open(qobuz(""));
        assertFalse(rows, rows.contains("favorites"));
        assertTrue(rows, rows.contains("Add to my music"));
    }

    @Test
    public void favoritesAndMyMusicAddAndRemove() throws Exception {
        // Columns are the row to tap, the expected toast, the speaker path and the expected state.
        // Order matters, because each add makes the next open show the matching remove row.
        String[][] rows = {{"Add to Qobuz favorites", "Added to favorites successfully on Qobuz", "/favorite", "true"},
                {"Remove from Qobuz favorites", "Removed from favorites successfully on Qobuz", "/favorite", "false"},
                {"Add to my music", "Added to my music successfully on Qobuz", "/mymusic", "true"},
                {"Remove from my music", "Removed from my music successfully on Qobuz", "/mymusic", "false"}};
        for (String[] row : rows) {
            open(qobuz(id));
            tap(row[0]);
            assertEquals(row[1], toast());
            // The state is read back from the speaker by track id and compared as the text "true"
            // or "false".
            assertEquals(row[3], new JSONObject(request("GET", row[2] + "?id=" + id, null)).get("state").toString());
        }
    }

    @Test
    public void spotifyRowsOpenSpotifyPages() throws Exception {
        open(SPOTIFY);
        tap("View artist");
        assertTrue(Screen.print().contains("Neon Harbor"));
        Screen.back();
        open(SPOTIFY);
        tap("View album");
        assertTrue(Screen.print().contains("Tidal Lights\n  Neon Harbor"));
        Screen.back();
        open(SPOTIFY);
        tap("Add to playlist");
        // The popup loads its playlists first, so the test waits for the Focus row before tapping
        // it.
        assertTrue(Screen.waitFor(() -> Screen.withText("Focus") != null, 5000));
        tap("Focus");
        assertTrue(StandIns.spotify.playlistTracks("pl-focus").contains("spotify:track:tr-2002"));
    }

    @Test
    public void trackRadioAndPresetGoToTheSpeaker() throws Exception {
        // Slot 1 holds a TuneIn station and slot 2 is empty, so the preset goes to slot 2, which
        // is read back below at zero-based index 1.
        request("POST", "/presets", "{presets:[{name:'Jazz 24',url:'tunein:s1',picture:'',source:'TuneIn'}," + EMPTY_SLOT + "]}");
        open(qobuz(id));
        tap("Play Track Radio");
        assertEquals("Morning Light", new JSONObject(request("GET", "/status", null)).getString("radio"));
        open(qobuz(id));
        tap("Preset");
        assertEquals("Saved as preset 2", toast());
        JSONObject slot = new JSONObject(request("GET", "/presets", null)).getJSONArray("presets").getJSONObject(1);
        // The preset takes the album name, search URL and source from the queue that open posted.
        assertEquals("Open Roads qobuz:album:al-2207 Qobuz", slot.get("name") + " " + slot.get("url") + " " + slot.get("source"));
    }

    @Test
    public void alarmOpensTheAlarmPage() throws Exception {
        open(qobuz(id));
        tap("Alarm");
        assertTrue(Screen.print().contains("Plays: Open Roads (Qobuz, qobuz:album:al-2207) / Speaker: Living Room"));
        Screen.back();
        // A Spotify track is saved into the last preset first.
        request("POST", "/presets", "{presets:[" + EMPTY_SLOT + "," + EMPTY_SLOT + "]}");
        open(SPOTIFY);
        tap("Alarm");
        // With two empty slots, the Spotify track lands in slot 2 under a name starting with its
        // subid, and the stored source is upper case.
        assertTrue(Screen.print().contains("Plays: Preset 2: cp-listener_"));
        assertEquals("SPOTIFY", new JSONObject(request("GET", "/presets", null)).getJSONArray("presets").getJSONObject(1).get("source"));
        Screen.back();
        // With no slots, the Spotify track has nowhere to go and the toast reads Fail.
        request("POST", "/presets", "{presets:[]}");
        open(SPOTIFY);
        tap("Alarm");
        assertEquals("Fail", toast());
    }

    @Test
    public void sleepTimerSetsTheSpeakerAndCountsDown() throws Exception {
        open(qobuz(id));
        tap("Sleep Timer");
        tap("15 minutes");
        assertEquals("Sleep timer: 15 minutes", toast());
        // 15 minutes is 900 s, so a value above 890 allows up to 10 s between setting and reading.
        assertTrue(Integer.parseInt(request("GET", "/shutdown", null)) > 890);
        open(qobuz(id));
        TextView label = (TextView) Screen.find(v -> "getShutdownView".equals(v.getTag()));
        // A fresh menu counts down from the speaker's value, so 15:00 or any 14:xx is accepted.
        assertTrue(label.getText().toString(), label.getText().toString().matches("1[45]:\\d\\d"));
        tap("Cancel");
        open(qobuz(id));
        tap("Sleep Timer");
        tap("Off");
        assertEquals("0", request("GET", "/shutdown", null));
    }

    @Test
    public void noDeviceShowsNothing() {
        // With no current device, showFor opens nothing, so after a 500 ms pause there is no
        // Cancel row.
        WAApplication.instance.currentDevice = null;
        new PlayViewMoreDialog(Screen.top()).showFor(Screen.top(), Screen.withText("More"));
        Screen.waitFor(() -> false, 500);
        assertNull(Screen.withText("Cancel"));
    }
}
