package com.obdevex.kids.network.response;

/**
 * 爱知识小黑板（星星榜）应答：当前星星数、星星上限和奖励语
 */
public class TerminalAskDataResult extends BasicResult {
    public Result result;

    public static class Result {
        public int currentnum;
        public int totalnum;
        public String reward;
    }
}
