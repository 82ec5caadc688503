/*
 * One event type: its description, three message templates for web, SMS and email, and pdelay and
 * a ref code. The tests write placeholders in square brackets, such as [E_DEVICE], into the
 * templates and expect each one replaced with the event's value. An empty template string is
 * allowed.
 */
package com.syviren.model;

public class SysEventType {
    private String description;
    private String tempWeb;
    private String tempSms;
    private String tempEmail;
    /**
     * Boxed, so it is null when the value is unset.
     */
    private Integer pdelay;
    private String refCode;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTempWeb() {
        return tempWeb;
    }

    public void setTempWeb(String tempWeb) {
        this.tempWeb = tempWeb;
    }

    public String getTempSms() {
        return tempSms;
    }

    public void setTempSms(String tempSms) {
        this.tempSms = tempSms;
    }

    public String getTempEmail() {
        return tempEmail;
    }

    public void setTempEmail(String tempEmail) {
        this.tempEmail = tempEmail;
    }

    public Integer getPdelay() {
        return pdelay;
    }

    public void setPdelay(Integer pdelay) {
        this.pdelay = pdelay;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }
}
