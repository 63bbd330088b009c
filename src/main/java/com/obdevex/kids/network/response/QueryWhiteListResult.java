package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.Contact;

import java.util.List;

/**
 * The phone book of a watch (querywhitelist).
 */
public class QueryWhiteListResult extends BasicResult {
    public List<Contact> result;
}
