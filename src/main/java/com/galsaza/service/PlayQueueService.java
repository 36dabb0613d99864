/*
 * Reads and writes the current speaker's preset slots through DeviceActions. These requests
 * therefore wait behind any other speaker request, and a save asked for before a read finishes
 * first. getPresets turns the answer's "presets" array into PresetItem objects. savePresets sends
 * every slot back with the changed slot's index and passes the speaker's answer on as a map.
 */
package com.galsaza.service;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.model.PresetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The current speaker's preset slots: read them, and save them back.
 */
public class PlayQueueService {
    public interface QueueCallback {
        void onSuccess(List<PresetItem> presets);

        void onFailure(Throwable t);
    }

    public static void getPresets(final QueueCallback callback) {
        DeviceActions.request(WAApplication.instance.currentDevice, "GET", "/presets", null, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                List<PresetItem> presets = new ArrayList<>();
                try {
                    // A body that is not a JSON object, or lacks the "presets" array, ends in
                    // onFailure with no presets at all.
                    JSONArray slots = new JSONObject(((HttpResponse) result).body).getJSONArray("presets");
                    for (int i = 0; i < slots.length(); i++) {
                        JSONObject slot = slots.getJSONObject(i);
                        PresetItem preset = new PresetItem();
                        preset.name = slot.optString("name");
                        preset.url = slot.optString("url");
                        preset.picture = slot.optString("picture");
                        preset.source = slot.optString("source");
                        // A slot with no source, whether missing or "", counts as empty, whatever
                        // its name or url hold.
                        preset.empty = preset.source.isEmpty();
                        presets.add(preset);
                    }
                } catch (JSONException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(presets);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Saves the slots; index (one-based) names the slot that changed. */
    public static void savePresets(List<PresetItem> presets, int index, final ServiceCallbacks.SavePresetCallback callback) {
        // The whole list is sent each time, with index marking which slot changed; for example,
        // index 3 is the third slot.
        JSONObject body = new JSONObject();
        try {
            JSONArray slots = new JSONArray();
            for (PresetItem preset : presets) {
                slots.put(new JSONObject().put("name", preset.name).put("url", preset.url).put("picture", preset.picture).put("source", preset.source));
            }
            body.put("index", index).put("presets", slots);
        } catch (JSONException e) {
            // A JSON error here fails the save before any request is queued.
            callback.onFailure(e);
            return;
        }
        DeviceActions.request(WAApplication.instance.currentDevice, "POST", "/presets", body.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject answer = new JSONObject(((HttpResponse) result).body);
                    Map<String, Object> map = new HashMap<>();
                    // Copies only the answer's top-level keys; nested objects and arrays stay
                    // org.json values in the map.
                    for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, answer.get(key));
                    }
                    callback.onSuccess(map);
                } catch (JSONException e) {
                    // A body that is not a JSON object fails the save even though the speaker
                    // answered.
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
