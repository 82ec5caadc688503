/*
 * One SMS sent for a message: the message code, mobile number, order number, content and template,
 * and the send status and time. The tests expect SEND_STATUS "0" for a number the gateway accepts
 * and the gateway's own code for one it refuses. The content is the filled template, so "sms
 * [E_DEVICE] [AMOUNT]" with amt 12.5 ends in "12.5".
 */
package com.syviren.model;

import java.util.Date;

public class SysMsgSms {
    private String msgCode;
    private String mobile;
    private Integer orderNum;
    private String msgContent;
    private String tempSms;
    private String sendStatus;
    private Date sendTime;

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getTempSms() {
        return tempSms;
    }

    public void setTempSms(String tempSms) {
        this.tempSms = tempSms;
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
