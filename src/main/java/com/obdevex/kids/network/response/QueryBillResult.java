/*
 * Here result is plain text, not a nested object.
 */
package com.obdevex.kids.network.response;

/**
 * 话费查询应答：result 为运营商回复的话费信息
 */
public class QueryBillResult extends BasicResult {
    public String result;
}
