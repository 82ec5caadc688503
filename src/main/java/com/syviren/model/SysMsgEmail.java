/*
 * One email sent for a message: the message code, the address, an order number, the content and
 * email template, and the send status and time. In the tests each address in the comma-separated
 * list gets its own row. The body is the template with its placeholders filled, so a template
 * starting "mail [E_DEVICE]" gives a body that starts with "mail" and then the device number.
 */
package com.syviren.model;

import java.util.Date;

public class SysMsgEmail {
    private String msgCode;
    private String email;
    private Integer orderNum;
    private String msgContent;
    private String tempEmail;
    private String sendStatus;
    /**
     * getSendTime returns the stored Date itself, not a copy.
     */
    private Date sendTime;

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getTempEmail() {
        return tempEmail;
    }

    public void setTempEmail(String tempEmail) {
        this.tempEmail = tempEmail;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }
}
