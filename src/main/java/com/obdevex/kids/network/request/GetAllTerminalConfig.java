/*
 * Holds the cid for a getallterminalconfig command, with a fixed channel.
 */
package com.obdevex.kids.network.request;

public class GetAllTerminalConfig {

    /**
     * 访问获取终端配置
     */
    private String cmd = "getallterminalconfig";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String cid;


    public GetAllTerminalConfig(String cid) {
        this.cid = cid;
    }
}
