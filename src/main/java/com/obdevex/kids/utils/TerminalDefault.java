/*
 * Stores two settings for one terminal in a BufferedSharedPreferences store named by the terminal
 * id plus "_t". Each terminal id gets its own separate set of values.
 */
package com.obdevex.kids.utils;

import com.obdevex.kids.components.MyApplication;

public class TerminalDefault {
    private final String terminalid;
    private final BufferedSharedPreferences sp;
    private static final String GROUP_IS_DISTRUB = "30101";//是否是群屏蔽
    private static final String CHECK_BILL = "30102";


    public TerminalDefault(String terminalid) {
        this.terminalid = terminalid;
        this.sp = BufferedSharedPreferences.getInstance(MyApplication.getInstance(), terminalid + "_t");
    }

    public void setGroupIsDistrub(boolean isFlag) {
        sp.saveBoolean(GROUP_IS_DISTRUB, isFlag);
    }

    public boolean getGroupIsDistrub() {
        // Returns false until setGroupIsDistrub has stored a value.
        return sp.getBoolean(GROUP_IS_DISTRUB, false);
    }
    public void setCheckBillLog( String value) {
        sp.saveString(CHECK_BILL, value);
    }

    public String getCheckBillLog() {
        // Returns the empty string, not null, when nothing has been saved.
        return sp.getString(CHECK_BILL,"");
    }
}
