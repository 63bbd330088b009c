package com.obdevex.kids.entities;

/**
 * EventBus event: the combined group icon of a user terminal has been saved to iconPath.
 */
public class GroupIconAvailable {
    public final String userterminalid;
    public final String iconPath;

    public GroupIconAvailable(String userterminalid, String iconPath) {
        this.userterminalid = userterminalid;
        this.iconPath = iconPath;
    }
}
