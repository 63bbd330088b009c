package com.obdevex.kids.ui.jaltalor.bean;

/**
 * A news channel of the content service: its name and its code.
 */
public class Channel {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
