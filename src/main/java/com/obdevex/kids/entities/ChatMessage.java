/*
 * Holds one chat message. The ten private fields, each with a getter and setter, are set together
 * by the full constructor. The public fields carry list data and display state that no constructor
 * touches. time is kept as a String, and type, status and extraInfo are plain ints that this class
 * never checks.
 */
package com.obdevex.kids.entities;

import android.net.Uri;
import java.util.Date;

public class ChatMessage {
    /**
     * _id is a nullable Long, so a message that has no id yet holds null.
     */
    private Long _id;
    private String from;
    private String to;
    private String time;
    private String content;
    private int type;
    private int status;
    private boolean isRead;
    private boolean isProcessed;
    /**
     * extraInfo is set only through the constructor or its setter; this class gives its value no
     * meaning.
     */
    private int extraInfo;
    /**
     * Filled by the server's voice and image lists; content takes msgid until the file is loaded.
     */
    public String datetime;
    public String msgid;
    public int imgType;
    /**
     * Display fields set by the chat model before the list is shown.
     */
    public boolean isLeft;
    public String name;
    public Uri icon;
    /**
     * date is set by no constructor and has no accessor, so it stays null until code assigns it
     * directly.
     */
    public Date date;

    /**
     * Arguments follow the order of the private fields; the public fields keep their defaults:
     * null, false or 0.
     */
    public ChatMessage(Long _id, String from, String to, String time, String content, int type, int status, boolean isRead, boolean isProcessed, int extraInfo) {
        this._id = _id;
        this.from = from;
        this.to = to;
        this.time = time;
        this.content = content;
        this.type = type;
        this.status = status;
        this.isRead = isRead;
        this.isProcessed = isProcessed;
        this.extraInfo = extraInfo;
    }

    /**
     * The empty constructor leaves every field at its default: _id and the strings null, the ints
     * 0 and both flags false.
     */
    public ChatMessage() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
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
