/*
 * Family group message response; Result wraps the list of Voice entries, and longadddatetime holds
 * a millisecond count as a string, so it must be parsed before comparing.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * 家庭群新消息应答。fileType 1 语音，upType 1 为成员发送（openuserid），longadddatetime 为毫秒数
 */
public class GetGroupMessageResult extends BasicResult {
    public Result result;

    public static class Result {
        public List<Voice> voiceGroupList;
    }

    public static class Voice {
        public String msgid;
        public String openuserid;
        public int upType;
        public int fileType;
        public String longadddatetime;
    }
}
