/*
 * Immediate location response; Content extends LocationResult.Data, so a finished fix reuses every
 * position field and adds curdatetime for the still-locating case.
 */
package com.obdevex.kids.network.response;

/**
 * 立即定位应答。state 0/1 定位完成（content 为位置），2 终端在线、正在定位（content.curdatetime 为当前时间），
 * 3~5 终端关机；isOnLine、isPowerOff 由客户端填入
 */
public class LocationActiveResult extends BasicResult {
    public Result result;

    public static class Result {
        public int state;
        public Content content;

        public boolean isOnLine;
        public boolean isPowerOff;
    }

    public static class Content extends LocationResult.Data {
        public String curdatetime;
    }
}
