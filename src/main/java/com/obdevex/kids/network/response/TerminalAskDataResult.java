/*
 * Plain holder whose nested Result gives currentnum out of totalnum, plus a reward string.
 */
package com.obdevex.kids.network.response;

/**
 * 终端答题星星板应答：当前星数、满板星数和奖励内容
 */
public class TerminalAskDataResult extends BasicResult {
    public Result result;

    public static class Result {
        public int currentnum;
        public int totalnum;
        public String reward;
    }
}
