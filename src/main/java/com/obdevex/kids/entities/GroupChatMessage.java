/*
 * Holds one group chat message keyed by a user id and a terminal id, with the sending party kept
 * apart in sender. Unlike ChatMessage it stores time as a long. The eleven private fields, each
 * with a getter and setter, are filled together by the full constructor. The public display fields
 * are left at their defaults by both constructors.
 */
package com.obdevex.kids.entities;

import android.net.Uri;

public class GroupChatMessage {
    /**
     * _id is a nullable Long, so a message that has no id yet holds null.
     */
    private Long _id;
    private String userid;
    private String terminalid;
    private String sender;
    /**
     * A primitive long, so a message built with the empty constructor has time 0 rather than null.
     */
    private long time;
    private String content;
    private int type;
    private int status;
    private boolean isRead;
    private boolean isProcessed;
    private int extraInfo;
    /**
     * Display fields set by the chat model before the list is shown.
     */
    public boolean isLeft;
    public String name;
    public Uri icon;

    /**
     * Arguments follow the order of the private fields; isLeft, name and icon stay false and null
     * until set directly.
     */
    public GroupChatMessage(Long _id, String userid, String terminalid, String sender, long time, String content, int type, int status, boolean isRead, boolean isProcessed, int extraInfo) {
        this._id = _id;
        this.userid = userid;
        this.terminalid = terminalid;
        this.sender = sender;
        this.time = time;
        this.content = content;
        this.type = type;
        this.status = status;
        this.isRead = isRead;
        this.isProcessed = isProcessed;
        this.extraInfo = extraInfo;
    }

    /**
     * Leaves every field at its default: null for _id and the strings, 0 for time and the ints,
     * false for the flags.
     */
    public GroupChatMessage() {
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

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }

    public int getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(int extraInfo) {
        this.extraInfo = extraInfo;
    }
}
