/*
 * Do-not-disturb list for group chat; field names are camelCase here, unlike the lowercase ones in
 * QuerySilenceResult.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * 群聊勿扰时段列表应答（端口 11695）
 */
public class QueryDistrubResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public String disturbId;
        public String beginTime;
        public String endTime;
        public int isOpen;
        public int week;
    }
}
