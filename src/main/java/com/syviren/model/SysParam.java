/*
 * A sys_param row looked up by code. The tests keep the SMS service location in v2 as a host and a
 * port joined by '|'.
 */
package com.syviren.model;

public class SysParam {
    private String code;
    private String v2;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }
}
