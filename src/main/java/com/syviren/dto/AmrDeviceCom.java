/*
 * Holds only the branch code of a device communication row.
 */
package com.syviren.dto;

public class AmrDeviceCom {
    private String branchCode;

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }
}
