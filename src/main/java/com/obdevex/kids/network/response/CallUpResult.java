/*
 * Video call response; BasicResult's code gives success, and Result holds the call state fields.
 */
package com.obdevex.kids.network.response;

/**
 * 视频呼叫应答：iflogin 1 手表已接听；state 2 手表关机
 */
public class CallUpResult extends BasicResult {
    public Result result;

    public static class Result {
        public int iflogin;
        public int state;
        public boolean isPowerOff;
    }
}
