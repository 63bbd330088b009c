/*
 * Groups one terminal's pending notices: its id and user-facing name, then one list per notice
 * kind, each typed by its own entity class.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;

import java.util.List;

/**
 * 终端通知应答：充电、低电、SOS、脱落、围栏
 */
public class TerminalReadResult extends BasicResult {
    public Result result;

    public static class Result {
        public String terminalid;
        public String userterminalname;
        /**
         * A list that is never assigned stays null, so check each one before iterating.
         */
        public List<IsChager> ischager;
        public List<IsLowbat> islowbat;
        public List<SosMsg> sosmsg;
        public List<IsDetached> isdetached;
        public List<PushFencing> pushfencing;
    }
}
