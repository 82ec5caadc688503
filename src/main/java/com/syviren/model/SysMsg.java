/*
 * One sys_msg record for a message sent on its channels, together with the state that the sending
 * tasks and the finishing step share while it is under way. The stored fields hold the type,
 * content, receivers per channel, status, result, counts and times. The three volatile flags exist
 * only in memory. Accessors read and write fields directly.
 */
package com.syviren.model;

import java.util.Date;

public class SysMsg {
    private String code;
    /**
     * The tests treat DATA_LEVEL 'C' as a message that is still open. They wait until it becomes
     * 'F', with OP_RESULT 'S', once the message is closed.
     */
    private String dataLevel;
    /**
     * The tests find the row by MSG_TYPE equal to the event type given to sendMsg, for example
     * 907.
     */
    private Integer msgType;
    private String msgContent;
    /**
     * The tests pass receivers as comma-separated lists that may end with a comma, such as
     * "u1,u2,".
     */
    private String noticeUser;
    private String noticeSms;
    private String noticeEmail;
    private Integer opPriority;
    private Integer opStatus;
    private String opResult;
    /**
     * The Date getters return the stored objects themselves, so mutating one changes this record.
     */
    private Date opTime;
    private Date opEndTime;
    private Date cdate;
    private String coperator;
    private String refCode;
    /**
     * In the tests, a notice that references message M0, which has OP_COUNT 2, is stored with
     * OP_COUNT 3.
     */
    private Integer opCount;
    // Set by the sending tasks, polled by MsgListServiceImpl.finish(); not stored.
    private volatile Boolean mailFinish = false;
    private volatile Boolean smsFinish = false;
    private volatile Boolean userFinish = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(String dataLevel) {
        this.dataLevel = dataLevel;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getNoticeUser() {
        return noticeUser;
    }

    public void setNoticeUser(String noticeUser) {
        this.noticeUser = noticeUser;
    }

    public String getNoticeSms() {
        return noticeSms;
    }

    public void setNoticeSms(String noticeSms) {
        this.noticeSms = noticeSms;
    }

    public String getNoticeEmail() {
        return noticeEmail;
    }

    public void setNoticeEmail(String noticeEmail) {
        this.noticeEmail = noticeEmail;
    }

    public Integer getOpPriority() {
        return opPriority;
    }

    public void setOpPriority(Integer opPriority) {
        this.opPriority = opPriority;
    }

    public Integer getOpStatus() {
        return opStatus;
    }

    public void setOpStatus(Integer opStatus) {
        this.opStatus = opStatus;
    }

    public String getOpResult() {
        return opResult;
    }

    public void setOpResult(String opResult) {
        this.opResult = opResult;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public Date getOpEndTime() {
        return opEndTime;
    }

    public void setOpEndTime(Date opEndTime) {
        this.opEndTime = opEndTime;
    }

    public Date getCdate() {
        return cdate;
    }

    public void setCdate(Date cdate) {
        this.cdate = cdate;
    }

    public String getCoperator() {
        return coperator;
    }

    public void setCoperator(String coperator) {
        this.coperator = coperator;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public Integer getOpCount() {
        return opCount;
    }

    public void setOpCount(Integer opCount) {
        this.opCount = opCount;
    }

    public Boolean getMailFinish() {
        return mailFinish;
    }

    public void setMailFinish(Boolean mailFinish) {
        this.mailFinish = mailFinish;
    }

    public Boolean getSmsFinish() {
        return smsFinish;
    }

    public void setSmsFinish(Boolean smsFinish) {
        this.smsFinish = smsFinish;
    }

    public Boolean getUserFinish() {
        return userFinish;
    }

    public void setUserFinish(Boolean userFinish) {
        this.userFinish = userFinish;
    }
}
