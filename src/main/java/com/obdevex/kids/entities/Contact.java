package com.obdevex.kids.entities;

/**
 * A number on the watch's phone book. category: 1 the admin, then backup admins, relatives and
 * friends; displayName is the name the phone's own contacts give the number.
 */
public class Contact {
    public String relation;
    public String phonenumber;
    public String displayName;
    public int category;
}
