package com.galsaza.action.feedback;

import org.json.JSONObject;

/**
 * One choice of a ticket field: the name shown to the user and the id and value a ticket carries.
 */
public class TicketFieldOption {
    private final long id;
    private final String name;
    private final String value;

    TicketFieldOption(JSONObject json) {
        id = json.optLong("id");
        name = json.optString("name");
        value = json.optString("value");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
