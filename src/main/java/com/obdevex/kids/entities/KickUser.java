/*
 * Holds one record with a user id, a terminal id, a read flag, an IMEI and a time string. It has
 * the same six private fields as OwnerChange, but no date field.
 */
package com.obdevex.kids.entities;

public class KickUser {
    /**
     * _id is a nullable Long, so a record that has no id yet holds null.
     */
    private Long _id;
    private String userid;
    private String terminalid;
    private boolean isRead;
    private String imei;
    private String time;

    /**
     * Arguments follow the order of the private fields.
     */
    public KickUser(Long _id, String userid, String terminalid, boolean isRead, String imei, String time) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.imei = imei;
        this.time = time;
    }

    /**
     * The empty constructor leaves every field at its default: null for the id and strings, false
     * for isRead.
     */
    public KickUser() {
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
}
