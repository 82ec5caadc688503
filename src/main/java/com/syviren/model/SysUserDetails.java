/*
 * A user's code, name, mobile number and email, with no checks. The mobile property is spelled
 * mobil, unlike mobile in AmCustomer and SysMsgSms, so bindings by name must use that spelling.
 */
package com.syviren.model;

public class SysUserDetails {
    private String code;
    private String name;
    private String mobil;
    private String email;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobil() {
        return mobil;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
