/*
 * Plain mutable holder for one SOS message record. It holds a Long _id, user and terminal
 * identifiers, a read flag, a time string, a terminal display name, a push description and the two
 * ints gaodelat and gaodelng. The full constructor sets every field except date, while the
 * no-argument constructor and the setters let callers fill it in piece by piece.
 */
package com.obdevex.kids.entities;

import java.util.Date;

public class SosMsg {
    private Long _id;
    private String userid;
    private String terminalid;
    /**
     * A primitive, so a message built with the no-argument constructor starts as false until
     * setIsRead is called.
     */
    private boolean isRead;
    private String time;
    private String userterminalname;
    private String pushdesc;
    private int gaodelat;
    private int gaodelng;
    /**
     * Public and left out of both the constructor and the accessors, so it stays null until a
     * caller assigns it directly.
     */
    public Date date;

    public SosMsg(Long _id, String userid, String terminalid, boolean isRead, String time, String userterminalname, String pushdesc, int gaodelat, int gaodelng) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.time = time;
        this.userterminalname = userterminalname;
        this.pushdesc = pushdesc;
        this.gaodelat = gaodelat;
        this.gaodelng = gaodelng;
    }

    public SosMsg() {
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserterminalname() {
        return userterminalname;
    }

    public void setUserterminalname(String userterminalname) {
        this.userterminalname = userterminalname;
    }

    public String getPushdesc() {
        return pushdesc;
    }

    public void setPushdesc(String pushdesc) {
        this.pushdesc = pushdesc;
    }

    public int getGaodelat() {
        return gaodelat;
    }

    public void setGaodelat(int gaodelat) {
        this.gaodelat = gaodelat;
    }

    public int getGaodelng() {
        return gaodelng;
    }

    public void setGaodelng(int gaodelng) {
        this.gaodelng = gaodelng;
    }
}
