package com.obdevex.kids.entities;

/**
 * One entry of a watch's phone book, as the service lists it (querywhitelist): the admin and the
 * backup admins (the app's users who follow the watch), the relatives (numbers added in the phone
 * book) and the friends (made on the watch).
 */
public class Contact {
    /**
     * 1: admin, 2: backup admin, 3: relative, 4: friend
     */
    public int category;
    public String relation;
    public String phonenumber;
    /**
     * The phone-book entry's id, for updatewhitelist (relatives and friends).
     */
    public String phoneid;
    /**
     * The entry's user on the service, for kickterminaluser, updateuserterminalinfo2 and
     * changeterminalowner.
     */
    public String careuserid;
    public String careuserkey;
    /**
     * The name this number has in the phone's own contacts; never sent or received.
     */
    public transient String displayName;
}
