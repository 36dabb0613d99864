package com.galsaza.model;

import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;

import org.json.JSONObject;

/**
 * A speaker on the network: where it answers, what it is and what it plays.
 */
public class DeviceItem {
    public String uuid = "";
    public String name = "";
    public String host;
    public int port;
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
    public DeviceProperty devStatus = new DeviceProperty();

    public DeviceItem(String name, String host, int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    /**
     * The address of one of the speaker's requests, such as "/status".
     */
    public String url(String path) {
        return "http://" + host + ":" + port + path;
    }

    /**
     * Takes the speaker's answer to "/status".
     */
    public void setStatus(JSONObject status) {
        uuid = status.optString("uuid", uuid);
        name = status.optString("name", name);
        devStatus.firmware = status.optString("firmware");
        devStatus.project = status.optString("project");
        devStatus.capability = status.optString("capability");
        devStatus.plm_support = status.optString("plm_support");
        devStatus.streams = status.optString("streams");
        JSONObject track = status.optJSONObject("track");
        if (track != null) {
            DeviceInfoExt info = new DeviceInfoExt();
            info.dlnaTrackSource = track.optString("source");
            info.albumInfo = info.dlnaTrackSource.contains("Rhapsody") ? new RhapsodyAlbumInfo() : new AlbumInfo();
            info.albumInfo.read(track);
            devInfoExt = info;
        }
    }
}
