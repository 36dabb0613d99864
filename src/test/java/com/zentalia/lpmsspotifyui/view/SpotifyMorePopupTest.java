package com.zentalia.lpmsspotifyui.view;

import static host.SpotifyMoreExample.item;
import static host.SpotifyMoreExample.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;


import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.galsaza.utils.http.HttpResponse;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import host.Screen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRunner;
import standin.SpotifyStandIn;
import standin.StandIns;

@RunWith(StandInRunner.class)
public class SpotifyMorePopupTest {
    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        StandIns.spotify.reset();
    }

    private static void tapAndWait(String row, String toast) {
        Screen.tap(row);
        assertTrue(Screen.waitFor(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }

    private static String pageTitle() {
        // Settling first lets a page opened by the last tap take its place before its title is
        // read.
        Screen.settle();
        return ((TextView) Screen.withId("spotify_detail_title")).getText().toString();
    }

    @Test
    public void likeAndUnlike() {
        show(item("Morning Light"));
        tapAndWait("Like", "Added");
        assertTrue(StandIns.spotify.isLiked("spotify:track:tr-1001"));
        show(item("Long Way Home"));
        tapAndWait("Liked", "Deleted");
        assertFalse(StandIns.spotify.isLiked("spotify:track:tr-1002"));
    }

    @Test
    public void removeFromParentPlaylist() {
        show(item("Morning Light"));
        tapAndWait("Remove from this playlist", "Deleted");
        assertFalse(StandIns.spotify.playlistTracks("pl-road").contains("spotify:track:tr-1001"));
    }

    @Test
    public void addToPlaylist() {
        show(item("Morning Light"));
        Screen.tap("Add to playlist");
        assertTrue(Screen.waitFor(() -> Screen.withText("Focus") != null, 5000));
        assertNull(Screen.withText("Fresh Finds"));
        tapAndWait("Focus", "Added");
        assertTrue(StandIns.spotify.playlistTracks("pl-focus").contains("spotify:track:tr-1001"));
    }

    @Test
    public void addToQueuePlaysOnTheSpeaker() throws Exception {
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000));
        show(item("Harbor Lights"));
        Screen.tap("Add to queue");
        // Playback is first confirmed through the device info the app keeps, then the speaker's
        // /status endpoint is read directly to check the queued track's id and subid.
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice.devInfoExt.isSpotifyPlay()
                && WAApplication.instance.currentDevice.devInfoExt.albumInfo.title.equals("Harbor Lights"), 5000));
        assertEquals("Neon Harbor", WAApplication.instance.currentDevice.devInfoExt.albumInfo.artist);
        JSONObject track = new JSONObject(HttpResponse.request("GET", WAApplication.instance.currentDevice.url("/status"), null).body)
                .getJSONObject("track");
        assertEquals("tr-2001", track.getString("id"));
        assertEquals(SpotifyStandIn.USER, track.getString("subid"));
    }

    @Test
    public void makePublicAndPrivate() {
        show(item("Road Trip"));
        tapAndWait("Make public", "Successfully");
        assertTrue(StandIns.spotify.isPublic("pl-road"));
        show(item("Focus"));
        tapAndWait("Make private", "Successfully");
        assertFalse(StandIns.spotify.isPublic("pl-focus"));
    }

    @Test
    public void goToPagesAndClose() {
        show(item("Listening Rooms"));
        ImageView cover = (ImageView) Screen.withId("spotify_more_cover");
        // For this episode the popup's cover must be the default episodes drawable, checked
        // through the resource id Robolectric records for the drawable.
        assertEquals(R.drawable.spotify_episodes_default, shadowOf(cover.getDrawable()).getCreatedFromResId());
        Screen.tap("Go to podcast");
        assertEquals("Deep Signals", pageTitle());
        // Each row holds the item name, the menu row to tap, and the title the detail page must
        // then show.
        String[][] rows = {{"Listening Rooms", "Go to episode", "Listening Rooms"}, {"Morning Light", "Go to artist", "The Field Notes"},
                {"Morning Light", "Go to album", "Open Roads"}};
        for (String[] row : rows) {
            show(item(row[0]));
            Screen.tap(row[1]);
            assertEquals(row[2], pageTitle());
        }
        show(item("Morning Light"));
        Screen.tap("Close");
        assertNull(Screen.withText("Add to queue"));
        // Close dismisses the popup without navigating, so the detail page opened for the track's
        // playlist stays on top.
        assertEquals("Road Trip", pageTitle());
    }

    @Test
    public void ownPlaylistIsDeletedAfterTheConfirm() {
        show(item("Road Trip"));
        Screen.tap("Delete playlist");
        assertTrue(Screen.withText("Delete the playlist \"Road Trip\"?") != null);
        Screen.tap("Cancel");
        assertTrue(StandIns.spotify.isLiked("spotify:playlist:pl-road"));
        Screen.tap("Delete playlist");
        tapAndWait("Delete", "Deleted");
        assertFalse(StandIns.spotify.isLiked("spotify:playlist:pl-road"));
        assertEquals("", pageTitle());
    }

    @Test
    public void likeRowShowsWhenCheckLikedFails() {
        SpotifyPlayItem unknown = new SpotifyPlayItem();
        unknown.setTrackId("tr-404");
        unknown.setTrackName("Lost Track");
        show(unknown);
        assertTrue(Screen.withText("Like") != null);
    }
}
