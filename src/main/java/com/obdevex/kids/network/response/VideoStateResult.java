/*
 * Holds the video reply as one nested Result that pairs the state code with a PayInfo.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.logic.call.PayInfo;

/**
 * 视频状态应答：state -1 不提供视频，0 需购买套餐，1 可免费试用，2 已开通；payinfo 为视频套餐
 */
public class VideoStateResult extends BasicResult {
    public Result result;

    public static class Result {
        public int state;
        public PayInfo payinfo;
    }
}
