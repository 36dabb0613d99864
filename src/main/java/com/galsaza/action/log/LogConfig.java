package com.galsaza.action.log;

import com.galsaza.action.log.firmware.DeviceInfoParam;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.device.MDNSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the feedback logs are kept, and the speakers whose logs go with a report.
 */
public class LogConfig {
    /** The log file sent with a report. */
    public static String FEEDBACK_LOG_PATH = new File(WAApplication.instance.getFilesDir(), "feedback.log").getPath();
    /** The speakers' logs, as collected for the next report. */
    public static String DEVICE_LOG_PATH = new File(WAApplication.instance.getFilesDir(), "device.log").getPath();

    /** The speakers the app has found; empty when it knows none. */
    public static List<DeviceInfoParam> getDeviceInfoList() {
        List<DeviceInfoParam> list = new ArrayList<>();
        for (DeviceItem device : MDNSUtil.devices) {
            list.add(new DeviceInfoParam(device.name, device.url("/log")));
        }
        return list;
    }
}
