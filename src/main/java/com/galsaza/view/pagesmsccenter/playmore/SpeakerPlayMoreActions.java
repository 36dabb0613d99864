/*
 * Carries out the "more" menu's actions on the speaker that setDevice last set, so setDevice must
 * come before any request. Favorites, my music and track radio all go through trackRequest. It
 * first reads /status to learn the current track, then sends the chosen method to the path with
 * that track's id, and hands the answer's "state" boolean to the ResultCallback. Any HTTP or parse
 * error ends in onFailed. savePreset reads the speaker's preset list, writes the current item into
 * one slot, saves the whole list and reports the outcome by a toast.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.ServiceCallbacks;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;
import com.skin.SkinStrings;

import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.model.PresetItem;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The "more" menu's actions done by the speaker on the track it plays now: favorites, my music,
 * track radio and presets.
 */
public class SpeakerPlayMoreActions implements PlayMoreActions {
    /**
     * The array is stored as given, not copied, and getMenuFlags returns that same array, so a
     * change by either side shows to the other.
     */
    private final boolean[] menuFlags;
    private DeviceItem device;

    SpeakerPlayMoreActions(boolean[] menuFlags) {
        this.menuFlags = menuFlags;
    }

    @Override
    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    @Override
    public boolean[] getMenuFlags() {
        return menuFlags;
    }

    @Override
    public void prepare(ResultCallback callback) {
        // The answer to prepare comes from PresetManager's preset load, not from the speaker's
        // HTTP paths used below.
        PresetManager.getInstance().load(device, callback);
    }

    @Override
    public void queryFavorite(ResultCallback callback) {
        trackRequest("GET", "/favorite", callback);
    }

    @Override
    public void queryMyMusic(ResultCallback callback) {
        trackRequest("GET", "/mymusic", callback);
    }

    @Override
    public void addToFavorites(ResultCallback callback) {
        trackRequest("POST", "/favorite", callback);
    }

    @Override
    public void removeFromFavorites(ResultCallback callback) {
        trackRequest("DELETE", "/favorite", callback);
    }

    @Override
    public void addToMyMusic(ResultCallback callback) {
        trackRequest("POST", "/mymusic", callback);
    }

    @Override
    public void removeFromMyMusic(ResultCallback callback) {
        trackRequest("DELETE", "/mymusic", callback);
    }

    @Override
    public void playTrackRadio(ResultCallback callback) {
        trackRequest("POST", "/radio", callback);
    }

    /**
     * Asks the speaker what it plays now, then sends the request for that track (by its id; a
     * POST carries the track). The answer's "state" is the track's state after the request.
     */
    private void trackRequest(final String method, final String path, final ResultCallback callback) {
        // Handles the second request's answer: an answer without a boolean "state" throws and is
        // reported as onFailed.
        final HttpCallback answer = new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    callback.onSuccess(new JSONObject(((HttpResponse) result).body).getBoolean("state"));
                } catch (Exception e) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailed();
            }
        };
        DeviceActions.request(device, "GET", "/status", null, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject track = new JSONObject(((HttpResponse) result).body).getJSONObject("track");
                    // The id is URL-encoded as UTF-8, so an id "a b" is sent as "?id=a+b".
                    String query = "?id=" + URLEncoder.encode(track.optString("id"), "UTF-8");
                    // Only POST sends the whole track JSON as its body; for example,
                    // addToFavorites sends POST /favorite?id=… with the track, while GET and
                    // DELETE send no body.
                    DeviceActions.request(device, method, path + query, method.equals("POST") ? track.toString() : null, answer);
                } catch (Exception e) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailed();
            }
        });
    }

    /** Fills the first empty preset slot (the last one when all are taken). */
    @Override
    public void savePreset(final Activity activity, View anchor, final String searchUrl, final String itemName) {
        PlayQueueService.getPresets(new PlayQueueService.QueueCallback() {
            @Override
            public void onSuccess(List<PresetItem> presets) {
                // With no slots there is nothing to fill, so the same failure toast as a failed
                // read is shown.
                if (presets.isEmpty()) {
                    onFailure(null);
                    return;
                }
                // The last slot is the default and stays the target when no slot is empty; with
                // six slots where indices 1 and 3 are empty, the loop stops at index 1.
                int index = presets.size() - 1;
                for (int i = 0; i < presets.size(); i++) {
                    if (presets.get(i).empty) {
                        index = i;
                        break;
                    }
                }
                PresetItem preset = presets.get(index);
                preset.name = itemName;
                preset.url = searchUrl;
                // The picture and source come from the device's current playback info, not from
                // the arguments.
                preset.picture = device.devInfoExt.albumInfo.albumArtURI;
                preset.source = device.devInfoExt.getDlnaTrackSource();
                preset.empty = false;
                // The slot number is 1-based: index 1 becomes slot 2, and that number goes both to
                // savePresets and into the toast text.
                final int number = index + 1;
                PlayQueueService.savePresets(presets, number, new ServiceCallbacks.SavePresetCallback() {
                    @Override
                    public void onFailure(Throwable t) {
                        WAApplication.instance.showToast(activity, true, SkinStrings.getString("fail"));
                    }

                    @Override
                    public void onSuccess(Map<String, Object> respMap) {
                        WAApplication.instance.showToast(activity, true, String.format(SkinStrings.getString("playmore_preset_saved"), number));
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                WAApplication.instance.showToast(activity, true, SkinStrings.getString("fail"));
            }
        });
    }
}
