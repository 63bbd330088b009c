/*
 * Lists the terminals the user follows; each entry carries three ids and an isowner int.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * 终端列表应答：当前用户关注的每个终端
 */
public class TerminallistResult extends BasicResult {
    public List<Terminal> result;

    public static class Terminal {
        public String terminalid;
        public String userterminalid;
        public String videoterminalid;
        public int isowner;
    }
}
