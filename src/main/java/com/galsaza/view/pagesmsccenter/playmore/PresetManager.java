package com.galsaza.view.pagesmsccenter.playmore;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PresetInfo;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The preset info of each speaker (by uuid): what its play queue would replay, as last read.
 */
public class PresetManager {
    private static final PresetManager instance = new PresetManager();
    private final Map<String, PresetInfo> presets = new HashMap<>();

    public static PresetManager getInstance() {
        return instance;
    }

    /** The speaker's preset info, or null when its queue holds nothing to replay. */
    public PresetInfo getPresetInfo(String deviceUuid) {
        return presets.get(deviceUuid);
    }

    /** Reads the speaker's queue into its preset info. */
    public void load(final DeviceItem device, final ResultCallback callback) {
        DeviceActions.request(device, "GET", "/queue", null, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject queue = new JSONObject(((HttpResponse) result).body);
                    presets.put(device.uuid, queue.has("source") ? new PresetInfo(queue) : null);
                    callback.onSuccess(true);
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                presets.remove(device.uuid);
                callback.onFailed();
            }
        });
    }
}
