/*
 * Holds one record that ties a user id and a terminal id to a read flag, a pass flag, an IMEI and
 * a time string, with a getter and setter for each private field.
 */
package com.obdevex.kids.entities;

import java.util.Date;

public class AuthPass {
    private Long _id;
    private String userid;
    private String terminalid;
    private boolean isRead;
    private boolean ispass;
    private String imei;
    private String time;
    /**
     * Neither constructor sets date and it has no accessor, so it stays null until code assigns it
     * directly.
     */
    public Date date;

    /**
     * Arguments follow the order of the private fields; the empty constructor leaves _id and the
     * strings null and both flags false.
     */
    public AuthPass(Long _id, String userid, String terminalid, boolean isRead, boolean ispass, String imei, String time) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.ispass = ispass;
        this.imei = imei;
        this.time = time;
    }

    public AuthPass() {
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

    public boolean getIspass() {
        return ispass;
    }

    public void setIspass(boolean ispass) {
        this.ispass = ispass;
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
