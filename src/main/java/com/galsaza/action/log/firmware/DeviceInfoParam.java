package com.galsaza.action.log.firmware;

/**
 * A speaker whose log goes with a feedback report: its name and where its log is read.
 */
public class DeviceInfoParam {
    public String name;
    public String logUrl;

    public DeviceInfoParam(String name, String logUrl) {
        this.name = name;
        this.logUrl = logUrl;
    }
}
