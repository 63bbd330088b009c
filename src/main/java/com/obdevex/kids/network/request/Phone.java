package com.obdevex.kids.network.request;

/**
 * The number of a phone-book request, sent nested as {"phonenumber": "...", "phonename": "..."}.
 */
public class Phone {
    public String phonenumber;
    public String phonename;
}
