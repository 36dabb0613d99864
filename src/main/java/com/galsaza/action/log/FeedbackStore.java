/*
 * Keeps unsent feedback reports as a JSON array in feedback_store.json, in the app's files
 * directory. save and flush each read the whole array, change it and write it back. Both are
 * synchronized on the one instance, so their read-modify-write steps do not interleave. flush
 * hands each report to FeedbackManager, whose failure callback puts it back with save.
 */
package com.galsaza.action.log;

import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the reports that could not be sent, in a file of the app, until flush sends them.
 */
public class FeedbackStore {
    private static final FeedbackStore instance = new FeedbackStore();

    public static FeedbackStore getInstance() {
        return instance;
    }

    public synchronized void save(LogInfoItem item) {
        List<LogInfoItem> items = read();
        items.add(item);
        write(items);
    }

    /** Sends the kept reports again; a report that fails again is kept. */
    public synchronized void flush() {
        List<LogInfoItem> items = read();
        // The file is emptied before sending, so a second flush while these sends run does not
        // send them again. A report comes back only through save, when its send fails.
        write(new ArrayList<>());
        for (final LogInfoItem item : items) {
            FeedbackManager.getInstance().sendFeedback(item, new FeedbackManager.Callback() {
                @Override
                public void onFailed(Exception e) {
                    save(item);
                }

                @Override
                public void onSuccess(HttpResult result) {
                }
            });
        }
    }

    private File file() {
        return new File(WAApplication.instance.getFilesDir(), "feedback_store.json");
    }

    private List<LogInfoItem> read() {
        try {
            if (file().exists()) {
                String json = new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8);
                // Wrapped in an ArrayList because Arrays.asList is fixed-size and save adds to the
                // result.
                return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, LogInfoItem[].class)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable file counts as no kept reports.
        return new ArrayList<>();
    }

    private void write(List<LogInfoItem> items) {
        try {
            Files.write(file().toPath(), new Gson().toJson(items).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
