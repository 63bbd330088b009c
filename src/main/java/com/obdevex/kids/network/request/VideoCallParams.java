/*
 * Request body for videocallup; cid carries the user key, and both ids are video-service ids
 * rather than the app's user and terminal ids.
 */
package com.obdevex.kids.network.request;

/**
 * 视频呼叫手表，cmd 为 videocallup
 * cid 用户密钥码，terminalid 手表的视频id，openuserid 用户的视频id
 */
public class VideoCallParams {
    private String cmd = "videocallup";
    private String cid;
    private String terminalid;
    private String openuserid;

    public VideoCallParams(String cid, String terminalid, String openuserid) {
        this.cid = cid;
        this.terminalid = terminalid;
        this.openuserid = openuserid;
    }
}
