package com.galsaza.utils.device

import com.galsaza.action.log.LogConfig
import com.galsaza.action.log.firmware.DeviceInfoParam

/**
 * Finds the speakers whose logs go with a feedback report.
 */
class FeedbackUtil {
    companion object {
        /**
         * Hands callback the speakers MDNSUtil finds, on a background thread: as soon as one is
         * known, or after the search has had a few seconds.
         */
        fun fetchDeviceList(callback: (MutableList<DeviceInfoParam>) -> Unit) {
            Thread {
                val end = System.currentTimeMillis() + 5000
                while (MDNSUtil.devices.isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(200)
                }
                callback(LogConfig.getDeviceInfoList())
            }.start()
        }
    }
}
