/*
 * A sys_dictionary row holds a code and two values. The tests fill v1 for the BAIDU_SMS codes and
 * v2 for TOKEN_FACTOR.
 */
package com.syviren.model;

public class SysDictionary {
    private String code;
    private String v1;
    private String v2;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }
}
