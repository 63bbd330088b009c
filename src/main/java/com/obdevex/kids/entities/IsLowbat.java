/*
 * Holds one status record as a plain data object: user and terminal ids, a read flag, the islowbat
 * flag, a time string and a terminal name. The full constructor copies its arguments into the
 * private fields in order. The public date field is set by neither constructor.
 */
package com.obdevex.kids.entities;

import java.util.Date;

public class IsLowbat {
    /**
     * The id is a boxed Long so it can stay null until one is assigned.
     */
    private Long _id;
    private String userid;
    private String terminalid;
    private boolean isRead;//false未读，true已读
    private boolean islowbat;
    private String time;
    private String userterminalname;
    /**
     * Not filled by any constructor and not derived from the time string in this class.
     */
    public Date date;

    /**
     * isRead and islowbat are adjacent booleans, so passing them in the wrong order still
     * compiles.
     */
    public IsLowbat(Long _id, String userid, String terminalid, boolean isRead,boolean islowbat, String time, String userterminalname) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.islowbat = islowbat;
        this.time = time;
        this.userterminalname = userterminalname;
    }
    public IsLowbat() {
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

    public boolean getIslowbat() {
        return islowbat;
    }

    public void setIslowbat(boolean islowbat) {
        this.islowbat = islowbat;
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
}
