package com.obdevex.kids.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * 闹钟列表应答
 */
public class QueryAlarmResult extends BasicResult {
    public List<Data> result;

    /**
     * One alarm; passed to AlarmActivity as the "alarm" extra. A new alarm has no alarmid.
     */
    public static class Data implements Serializable {
        public String alarmid;
        /** "HH:mm" */
        public String time;
        /** 0 off, 1 on */
        public int isopen;
        public int ringid;
        /** Sunday 1 … Saturday 64 */
        public int week;
        public String name;
    }
}
