/*
 * Holds the app-wide state that other classes reach through the static instance: the current
 * speaker, the alarm speaker and a main-thread Handler. onCreate must run before any of these is
 * used. It sets instance and the handler, registers the play listener with the LPMS library and
 * starts the mDNS speaker search. The loading and toast helpers post their work to the main
 * thread, so background threads can call them.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galsaza.cpconnect.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.device.MDNSUtil;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;
import com.lpms.config.LPMSConfig;

import org.json.JSONObject;

/**
 * The app: the speaker it works on and the loading indicator and toasts that every page uses.
 * The loading and toast helpers may be called from any thread.
 */
public class WAApplication extends Application {
    public static WAApplication instance;

    public DeviceItem currentDevice;
    /** The speaker that the alarm page works on. */
    public DeviceItem alarmDevice;

    private Handler mainHandler;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code started by the lines below can already reach
        // WAApplication.instance.
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        LPMSConfig.init(this, new SpeakerPlayMusicListener());
        MDNSUtil.Companion.search();
    }

    /**
     * Reads the speaker's status and makes it the current device once it answers.
     */
    public void updateDevice(final DeviceItem device) {
        HttpResponse.request("GET", device.url("/status"), null, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    device.setStatus(new JSONObject(((HttpResponse) result).body));
                    // currentDevice changes only after the status body parses. A body that is not
                    // JSON throws before setStatus, leaving both the device and currentDevice as
                    // they were.
                    currentDevice = device;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void showLoading(final Activity activity, final boolean show, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any dialog already shown is dismissed first, so at most one exists. A new one is
                // shown only for an activity that is not finishing, with null text shown as empty.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (show && activity != null && !activity.isFinishing()) {
                    loadingDialog = ProgressDialog.show(activity, null, text == null ? "" : text);
                }
            }
        });
    }

    /**
     * Shows the loading indicator, and hides it after timeoutMs unless it was hidden before.
     */
    public void showLoading(final Activity activity, long timeoutMs, String text) {
        showLoading(activity, true, text);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed hide acts only when the dialog on screen belongs to the same
                // activity. A dialog shown since then for another page is left up.
                if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity) {
                    showLoading(activity, false, null);
                }
            }
        }, timeoutMs);
    }

    public void showToast(Activity activity, final boolean shortDuration, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WAApplication.this, text, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getDeviceModel() {
        return currentDevice == null ? "" : currentDevice.devStatus.project;
    }
}
