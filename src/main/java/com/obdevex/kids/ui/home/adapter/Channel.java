package com.obdevex.kids.ui.home.adapter;

/**
 * A cell of the care tab's channel grid: the channel's title and whether it is the one shown.
 */
public class Channel {
    private String title;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
