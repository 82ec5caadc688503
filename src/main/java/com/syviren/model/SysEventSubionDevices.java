/*
 * Links one subion code to one device id, both plain strings, so there is one record per pairing.
 */
package com.syviren.model;

public class SysEventSubionDevices {
    private String subionCode;
    private String deviceId;

    public String getSubionCode() {
        return subionCode;
    }

    public void setSubionCode(String subionCode) {
        this.subionCode = subionCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
