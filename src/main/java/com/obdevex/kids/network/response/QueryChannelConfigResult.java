/*
 * Channel config response; spareone is a string flag, while showfifthhads is an int.
 */
package com.obdevex.kids.network.response;

/**
 * 频道配置应答：spareone 为 "1" 时不显示福利
 */
public class QueryChannelConfigResult extends BasicResult {
    public Result result;

    public static class Result {
        public String spareone;
        public int showfifthhads;
    }
}
