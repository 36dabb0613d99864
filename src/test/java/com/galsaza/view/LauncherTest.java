package com.galsaza.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import host.Screen;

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
    public void startFindsTheSpeakerAndListsThePages() {
        Screen.launch(LauncherActivity.class, null);
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000));
        assertEquals("Living Room", WAApplication.instance.currentDevice.name);
        assertEquals("Morning Light", WAApplication.instance.currentDevice.devInfoExt.albumInfo.title);
        String screen = Screen.print();
        for (String row : new String[]{"Send us feedback", "Feedback", "Submit a request", "More"}) {
            assertTrue(screen, screen.contains("  " + row + "\n"));
        }
    }
}
