/*
 * Holds the monitor reply as one nested Result with an int state code and a power-off flag.
 */
package com.obdevex.kids.network.response;

/**
 * 监听应答：state 0 手表回拨中，其他为手表关机
 */
public class SetMonitorResult extends BasicResult {
    public Result result;

    public static class Result {
        public int state;
        public boolean isPowerOff;
    }
}
