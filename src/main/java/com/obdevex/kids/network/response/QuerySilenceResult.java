package com.obdevex.kids.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * 上课静音时段列表应答；群聊勿扰时段也换成这里的 Data 显示
 */
public class QuerySilenceResult extends BasicResult {
    public List<Data> result;

    /**
     * One period; passed to SilentActivity as the "silent" extra. A new period has no silenceid.
     */
    public static class Data implements Serializable {
        public String silenceid;
        /** "HH:mm" */
        public String begintime;
        public String endtime;
        /** 0 off, 1 on */
        public int isopen;
        /** Sunday 1 … Saturday 64 */
        public int week;
    }
}
