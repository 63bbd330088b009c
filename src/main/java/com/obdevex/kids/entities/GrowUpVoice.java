package com.obdevex.kids.entities;

/**
 * A voice of the chat offered to the growth record: the chat row's id, its local file, its length
 * in seconds and time. datetime is set only on the first voice of each day (the list's date header).
 */
public class GrowUpVoice {
    private Long id;
    public String path;
    public int duration;
    public long timeMillis;
    public String datetime;
    public boolean isChecked;

    public GrowUpVoice(Long id, String path, int duration, long timeMillis) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.timeMillis = timeMillis;
    }

    public Long getId() {
        return id;
    }
}
