/*
 * Holds settings for one user-terminal id in a BufferedSharedPreferences store named by that id
 * plus "_ut". These are two chat-tip visibility flags and a group icon path and id. Each setter
 * writes one key, and its getter reads it back with a fixed default.
 */
package com.obdevex.kids.utils;

import com.obdevex.kids.components.MyApplication;

/**
 * 用户Terminal相关的SharedPreferences
 */
public class UserTerminalDefault {
    private static final String ICON = "40101";
    private static final String ICON_GROUP = "40102";
    private static final String ICON_NEW = "40103";
    private static final String SHOW_SINGLE_TIP = "40104";//是否显示单聊提示
    private static final String SHOW_GROUP_TIP = "40105";//是否显示群聊提示
    private static final String ICON_GROUP_ID = "40106";

    private final String userterminalid;
    private final BufferedSharedPreferences sp;


    public UserTerminalDefault(String userterminalid) {
        this.userterminalid = userterminalid;
        this.sp = BufferedSharedPreferences.getInstance(MyApplication.getInstance(), userterminalid + "_ut");
    }

    public String getUserterminalid() {
        return userterminalid;
    }

    //是否显示单聊提示
    public boolean isShowSingleChatTip() {
        // Defaults to true, so the tip shows until setIsShowSingleChatTip(false) is stored.
        return sp.getBoolean(SHOW_SINGLE_TIP, true);
    }

    //是否显示单聊提示
    public void setIsShowSingleChatTip(boolean isShow) {
        sp.saveBoolean(SHOW_SINGLE_TIP, isShow);
    }

    //是否显示群聊提示
    public boolean isShowGroupChatTip() {
        // Also defaults to true until it is switched off.
        return sp.getBoolean(SHOW_GROUP_TIP, true);
    }

    //是否显示群聊提示
    public void setIsShowGroupChatTip(boolean isShow) {
        sp.saveBoolean(SHOW_GROUP_TIP, isShow);
    }

    public String getGroupIconPath() {
        // Path and id are kept under separate keys, and both return null when unset. Setting one
        // does not change the other.
        return sp.getString(ICON_GROUP, null);
    }
    public void setGroupIconPath(String groupPath) {
        sp.saveString(ICON_GROUP, groupPath);
    }

    public String getGroupIconId() {
        return sp.getString(ICON_GROUP_ID, null);
    }
    public void setGroupIconId(String groupId) {
        sp.saveString(ICON_GROUP_ID, groupId);
    }
}
