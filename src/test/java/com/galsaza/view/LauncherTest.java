/*
 * Starts the launcher against StandIns and checks three things: it finds the speaker, it mirrors
 * the speaker's current track title, and it lists the support rows.
 */
package com.galsaza.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpResponse;

import host.Screen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;
import standin.StandIns;

@RunWith(StandInRunner.class)
public class LauncherTest {
    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void startFindsTheSpeakerAndListsThePages() throws Exception {
        Screen.launch(LauncherActivity.class, null);
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000));
        assertEquals("Living Room", WAApplication.instance.currentDevice.name);
        // Reads /status straight from the speaker, so the app's album title is compared with what
        // the speaker reports rather than with a fixed string.
        String status = HttpResponse.request("GET", WAApplication.instance.currentDevice.url("/status"), null).body;
        assertEquals(new JSONObject(status).getJSONObject("track").getString("title"),
                WAApplication.instance.currentDevice.devInfoExt.albumInfo.title);
        String screen = Screen.print();
        // Each row is matched as a whole line, two spaces in and ending in a newline, so text
        // inside a longer line does not count.
        for (String row : new String[]{"Send us feedback", "Feedback", "Submit a request", "More"}) {
            assertTrue(screen, screen.contains("  " + row + "\n"));
        }
    }
}
