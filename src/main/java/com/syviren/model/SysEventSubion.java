/*
 * A bean for one subion record: its code, an event code, a description and parameters, a start
 * time, a flag and send type for op and another pair for cst, and a branch code. Every accessor
 * reads or writes its field directly, with no checks.
 */
package com.syviren.model;

import java.util.Date;

public class SysEventSubion {
    private String code;
    /**
     * Boxed, so it is null when never set; unboxing a null value throws NullPointerException.
     */
    private Integer eventCode;
    private String description;
    private String eventParams;
    /**
     * getStartTime returns this same Date object, so changing the returned object changes the
     * record too.
     */
    private Date startTime;
    private String opFlag;
    private String opSendType;
    private String cstFlag;
    private String cstSendType;
    /**
     * Kept as a plain string; nothing in this class ties it to a SysBranch object.
     */
    private String branchCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getEventCode() {
        return eventCode;
    }

    public void setEventCode(Integer eventCode) {
        this.eventCode = eventCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventParams() {
        return eventParams;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(String opFlag) {
        this.opFlag = opFlag;
    }

    public String getOpSendType() {
        return opSendType;
    }

    public void setOpSendType(String opSendType) {
        this.opSendType = opSendType;
    }

    public String getCstFlag() {
        return cstFlag;
    }

    public void setCstFlag(String cstFlag) {
        this.cstFlag = cstFlag;
    }

    public String getCstSendType() {
        return cstSendType;
    }

    public void setCstSendType(String cstSendType) {
        this.cstSendType = cstSendType;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }
}
