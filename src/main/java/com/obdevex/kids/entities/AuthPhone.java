/*
 * Holds one authorization record as a plain data object: user and terminal ids, imei, phone, a
 * time string, a log id, and read, allowed and processed flags. The full constructor copies its
 * arguments into the private fields in order, while the empty one leaves nulls and false. The
 * public version and date fields are outside both the constructor and the accessors.
 */
package com.obdevex.kids.entities;

import java.util.Date;

public class AuthPhone {
    /**
     * The id is a boxed Long so it can stay null until one is assigned.
     */
    private Long _id;
    private String userid;
    private String terminalid;
    private boolean isRead;//false未读，true已读
    private boolean isauth;//false未允许，true允许
    private String imei;
    private String time;
    private String logid;
    private String phone;
    private boolean isProcessed;//是否是已处理

    /**
     * Neither constructor sets this field, so it starts as false.
     */
    public boolean version;
    /**
     * Not filled by any constructor and not derived from the time string in this class.
     */
    public Date date;

    /**
     * Arguments are taken by position. isRead and isauth are adjacent booleans among several
     * Strings, so swapping them would still compile.
     */
    public AuthPhone(Long _id, String userid, String terminalid, boolean isRead, boolean isauth, String imei, String time, String logid, String phone, boolean isProcessed) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.isauth = isauth;
        this.imei = imei;
        this.time = time;
        this.logid = logid;
        this.phone = phone;
        this.isProcessed = isProcessed;
    }
    public AuthPhone() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsauth() {
        return isauth;
    }

    public void setIsauth(boolean isauth) {
        this.isauth = isauth;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }
}
