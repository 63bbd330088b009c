package com.obdevex.kids.network.response;

/**
 * 心率测量应答：state 2 测量中（临时应答），0、1 结束并带 heartrate，3-5 手表关机；
 * isOnLine 和 isPowerOff 由客户端填入
 */
public class HeartRateActiveResult extends BasicResult {
    public Result result;

    public static class Result {
        public int state;
        public int heartrate;
        public boolean isOnLine;
        public boolean isPowerOff;
    }
}
