/*
 * Holds a customer's email and mobile number as plain strings, with no format check.
 */
package com.syviren.model;

public class AmCustomer {
    private String email;
    private String mobile;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
