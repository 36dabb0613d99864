/*
 * Fetches the ticket server's field definitions and posts new tickets, both over HTTP to paths
 * joined onto the ticket_server_url setting. getTicketFields turns the answer's "ticket_fields"
 * array into TicketField objects before its callback sees them. submitTicket hands the raw answer
 * to the caller's callback as it is.
 */
package com.galsaza.action.feedback;

import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the support-ticket server, whose address is the app's setting ticket_server_url.
 * Callbacks run on the main thread.
 */
public class FeedbackApi {

    public interface TicketFieldsCallback {
        void onSuccess(List<TicketField> fields);

        void onFailure(Throwable throwable);
    }

    /**
     * The setting and the path are joined as plain text, so a setting that ends in "/" gives a
     * double slash before "api".
     */
    private static String url(String path) {
        return WAApplication.instance.getString(R.string.ticket_server_url) + path;
    }

    /** Loads the ticket fields with their options. */
    public static void getTicketFields(final TicketFieldsCallback callback) {
        HttpResponse.request("GET", url("/api/v2/ticket_fields.json"), null, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                List<TicketField> fields = new ArrayList<>();
                // Any failure while parsing ends in onFailure and a return, so onSuccess never
                // gets a partial list. This covers a body that is not a JSON object and a missing
                // "ticket_fields" key. An empty array gives an empty list.
                try {
                    JSONArray list = new JSONObject(((HttpResponse) result).body).getJSONArray("ticket_fields");
                    for (int i = 0; i < list.length(); i++) {
                        fields.add(new TicketField(list.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(fields);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Posts a ticket; the server answers with the stored ticket. */
    public static void submitTicket(String ticketJson, HttpCallback callback) {
        HttpResponse.request("POST", url("/api/v2/tickets.json"), ticketJson, callback);
    }
}
