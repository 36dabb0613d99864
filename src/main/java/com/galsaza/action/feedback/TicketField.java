package com.galsaza.action.feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a support ticket as the ticket server defines it: its id, title and, for a pick
 * list, its options.
 */
public class TicketField {
    private final long id;
    private final String title;
    private final List<TicketFieldOption> options = new ArrayList<>();

    TicketField(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        JSONArray list = json.optJSONArray("custom_field_options");
        for (int i = 0; list != null && i < list.length(); i++) {
            options.add(new TicketFieldOption(list.optJSONObject(i)));
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<TicketFieldOption> getOptions() {
        return options;
    }
}
