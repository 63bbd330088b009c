/*
 * Growth record list response; each Data carries text content plus a file URL and thumbnail URL,
 * read according to its type.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * 成长记录列表应答
 */
public class QueryGrowUpResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public String recordid;
        /** 0 语音, 1 图片 */
        public int type;
        public String content;
        public String fileurl;
        public String narrowurl;
        /** 语音秒数 */
        public int duration;
        /** 发布时间（毫秒） */
        public long time;
    }
}
