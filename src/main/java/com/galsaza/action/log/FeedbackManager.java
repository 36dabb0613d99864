package com.galsaza.action.log;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.log.firmware.DeviceInfoParam;
import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.galsaza.utils.http.HttpResponse;
import com.galsaza.utils.http.HttpResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Sends feedback reports with their log file to the feedback server, and collects the speakers'
 * logs for them. Both run on a background thread and report on the main thread.
 */
public class FeedbackManager {
    private static final FeedbackManager instance = new FeedbackManager();

    public interface Callback {
        void onFailed(Exception e);

        void onSuccess(HttpResult result);
    }

    private interface Job {
        String run() throws IOException;
    }

    public static FeedbackManager getInstance() {
        return instance;
    }

    /**
     * Posts the report with its log file; the speakers' logs collected since the last report are
     * added to that file first, and the file is removed once the server has it. The server answers
     * the confirmation ID, the result's content.
     */
    public void sendFeedback(final LogInfoItem item, Callback callback) {
        run(callback, () -> {
            File log = new File(item.filePath);
            File deviceLog = new File(LogConfig.DEVICE_LOG_PATH);
            if (deviceLog.exists()) {
                append(log, new String(Files.readAllBytes(deviceLog.toPath()), StandardCharsets.UTF_8));
                deviceLog.delete();
            }
            JsonObject report = new Gson().toJsonTree(item).getAsJsonObject();
            report.addProperty("log", log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
            String url = WAApplication.instance.getString(R.string.feedback_server_url) + "/feedback";
            String id = HttpResponse.request("POST", url, report.toString()).body;
            log.delete();
            return id;
        });
    }

    /**
     * Downloads each speaker's log into the device log file; a speaker that does not answer gets a
     * line saying so. callback may be null.
     */
    public void collectLogs(final List<DeviceInfoParam> devices, Callback callback) {
        run(callback, () -> {
            File file = new File(LogConfig.DEVICE_LOG_PATH);
            for (DeviceInfoParam device : devices) {
                String log;
                try {
                    log = HttpResponse.request("GET", device.logUrl, null).body;
                } catch (IOException e) {
                    log = "no log: " + e.getMessage() + "\n";
                }
                append(file, "==== " + device.name + "\n" + log);
            }
            return file.getPath();
        });
    }

    private static void append(File file, String text) throws IOException {
        try (Writer out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
            out.write(text);
        }
    }

    private void run(final Callback callback, final Job job) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpResult result = new HttpResult(job.run());
                if (callback != null) {
                    main.post(() -> callback.onSuccess(result));
                }
            } catch (Exception e) {
                if (callback != null) {
                    main.post(() -> callback.onFailed(e));
                }
            }
        }).start();
    }
}
