/*
 * A receiver entry of a subion: its type, code, email and mobile number. The mobile property is
 * spelled rcvMobil, so anything that binds by name must use that spelling.
 */
package com.syviren.model;

public class SysEventSubionRcv {
    private String rcvType;
    private String rcvCode;
    private String rcvEmail;
    private String rcvMobil;

    public String getRcvType() {
        return rcvType;
    }

    public void setRcvType(String rcvType) {
        this.rcvType = rcvType;
    }

    public String getRcvCode() {
        return rcvCode;
    }

    public void setRcvCode(String rcvCode) {
        this.rcvCode = rcvCode;
    }

    public String getRcvEmail() {
        return rcvEmail;
    }

    public void setRcvEmail(String rcvEmail) {
        this.rcvEmail = rcvEmail;
    }

    public String getRcvMobil() {
        return rcvMobil;
    }

    public void setRcvMobil(String rcvMobil) {
        this.rcvMobil = rcvMobil;
    }
}
