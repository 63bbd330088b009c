package com.obdevex.kids.ui.jaltalor.bean;

import java.util.List;

/**
 * The content service's channel list, as JSON: result.channel.
 */
public class ChannelBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Channel> channel;

        public List<Channel> getChannel() {
            return channel;
        }
    }
}
