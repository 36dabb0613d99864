package com.galsaza.service;

import java.util.Map;

/**
 * Callbacks of the speaker's services.
 */
public class ServiceCallbacks {
    /** The speaker's answer to saved presets, as a map of its JSON fields. */
    public interface SavePresetCallback {
        void onFailure(Throwable t);

        void onSuccess(Map<String, Object> respMap);
    }
}
