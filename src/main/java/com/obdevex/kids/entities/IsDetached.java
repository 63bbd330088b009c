/*
 * Holds one record as a plain data object: user and terminal ids, a read flag, a time string, a
 * terminal name, two integer coordinates and an integer isdetached value. The full constructor
 * copies its arguments into the private fields in order. The public date field is set by neither
 * constructor.
 */
package com.obdevex.kids.entities;

import java.util.Date;

public class IsDetached {
    private Long _id;
    private String userid;
    private String terminalid;
    private boolean isRead;//false未读，true已读
    private String time;
    private String userterminalname;
    /**
     * Coordinates are stored as int, and this class does no conversion on them.
     */
    private int gaodelat;
    private int gaodelng;
    /**
     * This is an int rather than a boolean, and no range of values is enforced here.
     */
    private int isdetached;
    /**
     * Not filled by any constructor and not derived from the time string in this class.
     */
    public Date date;

    /**
     * The last three parameters are adjacent ints, so swapping latitude, longitude or isdetached
     * would still compile.
     */
    public IsDetached(Long _id, String userid, String terminalid, boolean isRead, String time, String userterminalname, int gaodelat, int gaodelng, int isdetached) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.time = time;
        this.userterminalname = userterminalname;
        this.gaodelat = gaodelat;
        this.gaodelng = gaodelng;
        this.isdetached = isdetached;
    }
    public IsDetached() {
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

    public int getIsdetached() {
        return isdetached;
    }

    public void setIsdetached(int isdetached) {
        this.isdetached = isdetached;
    }
}
