/*
 * One web notice for one user of a message: the message code, user id, content, a count, a status,
 * the web template, a ref code and two times. In the tests the content is the filled template, so
 * "web [E_DNAME] [E_DEVICE]" with dname Home begins "web Home". A notice for event 1000 that
 * references message M0 stores the ref code "M0|1000", the referenced code and the event type
 * joined by '|'.
 */
package com.syviren.model;

import java.util.Date;

public class SysMsgWeb {
    private String msgCode;
    private String userId;
    private String msgContent;
    private Integer msgCount;
    private String status;
    private String tempWeb;
    private String refCode;
    private Date sendTime;
    /**
     * Both Date getters return the stored objects themselves.
     */
    private Date udate;

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Integer getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(Integer msgCount) {
        this.msgCount = msgCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTempWeb() {
        return tempWeb;
    }

    public void setTempWeb(String tempWeb) {
        this.tempWeb = tempWeb;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Date getUdate() {
        return udate;
    }

    public void setUdate(Date udate) {
        this.udate = udate;
    }
}
