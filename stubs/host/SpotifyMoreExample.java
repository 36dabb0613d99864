package host;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.lpms.spotify.SpotifyManager;
import com.lpms.spotify.callback.RequestCallback;
import com.lpms.spotifyui.common.MoreMenuConfig;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail;
import com.zentalia.lpmsspotifyui.view.SpotifyMorePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import standin.StandInRunner;
import standin.StandIns;

/**
 * The Spotify UI module's example: opens SpotifyMorePopup.show under Robolectric for an item
 * taken from the Spotify stand-in (-Ditem=NAME: one of the user's playlists or a track in one,
 * "Morning Light" unless told), then plays the steps of -Dsteps as AppStart does.
 */
@RunWith(StandInRunner.class)
public class SpotifyMoreExample {
    @Test
    public void show() throws Exception {
        StandIns.start();
        Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000);
        SpotifyPlayItem item = item(System.getProperty("item", "Morning Light"));
        show(item);
        System.out.print(Screen.print());
        AppStart.play(System.getProperty("steps", ""));
    }

    /** Opens the item's popup on the page of its playlist (or on an empty page), once loaded. */
    public static void show(SpotifyPlayItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.EXTRA_PAGE, FragSpotifyDetail.class.getName());
        FragmentActivity activity = Screen.launch(ContainerActivity.class, intent);
        if (item.getFatherItem() != null) {
            FragmentNavigator.addFragment(page(activity), new FragSpotifyDetail(item.getFatherItem()), true);
            Screen.settle();
        }
        MoreMenuConfig config = new MoreMenuConfig();
        if (item.getItemType() == SpotifyPlayItem.TYPE_EPISODE) {
            config.goToPodcastVisibility = View.VISIBLE;
            config.goToEpisodeVisibility = View.VISIBLE;
        }
        SpotifyMorePopup.Companion.show(page(activity), item, config, null);
        Screen.waitFor(() -> Screen.withText("Please wait…") == null, 10000);
    }

    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The user's playlist, or the track in one of them, with that name. */
    public static SpotifyPlayItem item(String name) {
        for (SpotifyPlayItem playlist : SpotifyManager.parseItems(answer(SpotifyManager::getMyPlaylists), null)) {
            if (playlist.getTrackName().equals(name)) {
                return playlist;
            }
            for (SpotifyPlayItem track : SpotifyManager.parseItems(answer(cb -> SpotifyManager.getPlaylistTracks(playlist.getHref(), cb)), playlist)) {
                if (track.getTrackName().equals(name)) {
                    return track;
                }
            }
        }
        throw new IllegalArgumentException("no playlist or track " + name);
    }

    /** The body that the Spotify request answers. */
    public static String answer(Consumer<RequestCallback> request) {
        String[] body = new String[1];
        request.accept(new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                body[0] = s;
            }

            @Override
            public void onError(Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Screen.waitFor(() -> body[0] != null, 10000);
        return body[0];
    }
}
