/*
 * Holds one fence push record as a plain data object. It has user and terminal ids, a read flag, a
 * time string and a terminal name. It also has integer coordinates, a fence id and name, an
 * integer notice value and a description. The full constructor copies all twelve arguments into
 * the private fields in order, and the empty constructor leaves nulls, zeros and false. The public
 * date field is set by neither constructor.
 */
package com.obdevex.kids.entities;

import java.util.Date;

public class PushFencing {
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
    private String fencingid;
    private String fencingname;
    /**
     * Any int is accepted, since nothing here limits the notice value.
     */
    private int notice;
    private String pushdesc;
    /**
     * Not filled by any constructor and not derived from the time string in this class.
     */
    public Date date;

    /**
     * Order matters here: gaodelat and gaodelng are adjacent ints, and fencingid and fencingname
     * are adjacent Strings. Swapping either pair would compile silently.
     */
    public PushFencing(Long _id, String userid, String terminalid, boolean isRead, String time, String userterminalname, int gaodelat, int gaodelng, String fencingid, String fencingname, int notice, String pushdesc) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.isRead = isRead;
        this.time = time;
        this.userterminalname = userterminalname;
        this.gaodelat = gaodelat;
        this.gaodelng = gaodelng;
        this.fencingid = fencingid;
        this.fencingname = fencingname;
        this.notice = notice;
        this.pushdesc = pushdesc;
    }
    public PushFencing() {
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

    public String getFencingid() {
        return fencingid;
    }

    public void setFencingid(String fencingid) {
        this.fencingid = fencingid;
    }

    public String getFencingname() {
        return fencingname;
    }

    public void setFencingname(String fencingname) {
        this.fencingname = fencingname;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public String getPushdesc() {
        return pushdesc;
    }

    public void setPushdesc(String pushdesc) {
        this.pushdesc = pushdesc;
    }
}
