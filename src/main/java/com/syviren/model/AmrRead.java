/*
 * Holds one reading: the device number, its value and its read time. All three are kept as
 * strings, so neither the value nor the time is parsed or checked here.
 */
package com.syviren.model;

public class AmrRead {
    private String deviceNum;
    private String realValue;
    private String readTime;

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }
}
