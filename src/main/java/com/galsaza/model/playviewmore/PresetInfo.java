package com.galsaza.model.playviewmore;

import org.json.JSONObject;

/**
 * What a speaker's play queue would replay as a preset or alarm: its search URL, name, the
 * one-based track index and, where the service pages it, the page numbers (0 when not) and user.
 */
public class PresetInfo {
    private final JSONObject queue;

    public PresetInfo(JSONObject queue) {
        this.queue = queue;
    }

    public String getSearchUrl() {
        return queue.optString("searchUrl");
    }

    public String getLastPlayIndex() {
        return String.valueOf(queue.optInt("index") + 1);
    }

    public String getCurrentPage() {
        return String.valueOf(queue.optInt("currentPage"));
    }

    public String getTotalPages() {
        return String.valueOf(queue.optInt("totalPages"));
    }

    public String getUserId() {
        return queue.optString("userId");
    }

    public String getName() {
        return queue.optString("name");
    }
}
