/*
 * Request body for the queryvideostate command, carrying the user's key and id plus the watch id,
 * with cmd preset at construction.
 */
package com.obdevex.kids.network.request;

/**
 * 查询手表的视频状态和视频套餐，cmd 为 queryvideostate
 */
public class QueryVideoStateParams {
    private String cmd = "queryvideostate";
    private String userkey;
    private String userid;
    private String terminalid;

    public QueryVideoStateParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
