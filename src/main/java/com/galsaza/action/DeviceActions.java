package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to a speaker. The speaker takes them one at a time, in the order they are asked for,
 * and each answer comes back on the main thread.
 */
public class DeviceActions {
    private static final ExecutorService speakerQueue = Executors.newSingleThreadExecutor();

    /** The shutdown time and the sleep timer are whole seconds, as decimal text. */
    public interface ShutdownTimeCallback {
        void onSuccess(String sleepTime);

        void onFailure(Throwable t);
    }

    /** Sends one request to the speaker after those already asked for. */
    public static void request(DeviceItem device, String method, String path, String body, HttpCallback callback) {
        HttpResponse.request(speakerQueue, method, device.url(path), body, callback);
    }

    /** The seconds left until the speaker shuts down; "0" when no sleep timer runs. */
    public static void getShutdownTime(DeviceItem device, ShutdownTimeCallback callback) {
        request(device, "GET", "/shutdown", null, shutdownAnswer(callback));
    }

    /** Sets the speaker's sleep timer to the given seconds; 0 turns it off. */
    public static void setShutdownTime(DeviceItem device, int seconds, ShutdownTimeCallback callback) {
        request(device, "POST", "/shutdown", "{\"seconds\":" + seconds + "}", shutdownAnswer(callback));
    }

    private static HttpCallback shutdownAnswer(final ShutdownTimeCallback callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(((HttpResponse) result).body.trim());
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        };
    }
}
