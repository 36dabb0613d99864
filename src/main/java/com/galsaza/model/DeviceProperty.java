package com.galsaza.model;

/**
 * A speaker's fixed properties: firmware, project (model) and capability masks.
 */
public class DeviceProperty {
    public String firmware = "";
    public String project = "";
    public String capability = "";
    public String plm_support = "";
    public String streams = "";
}
