/*
 * Response carrying only the thumbnail URL of a terminal's avatar.
 */
package com.obdevex.kids.network.response;

/**
 * 终端头像地址应答
 */
public class GetTerminalIconUrlResult extends BasicResult {
    public Result result;

    public static class Result {
        public String narrowimageurl;
    }
}
