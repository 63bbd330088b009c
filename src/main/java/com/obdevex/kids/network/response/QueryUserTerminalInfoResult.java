/*
 * Child profile response; entries come back in the order of the comma-separated ids sent in the
 * request, and Data carries no terminal id, so the caller must map results by index.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * 用户终端信息应答：孩子的资料，顺序与请求的用户终端ID相同
 */
public class QueryUserTerminalInfoResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public String name;
        public String relation;
        public String birthday;
        public int height;
        public int weight;
        public int gender;
        public int mobiletype;
        public String mobile;
        public String mobile2;
        public String areacode;
        public String areacode2;
    }
}
