package com.obdevex.kids.utils;

import com.obdevex.kids.components.MyApplication;

/**
 * App-wide settings, kept in shared preferences: the signed-in user, the push client id, the
 * WeChat profile, the channel switches and the map type. get/set/getBoolean reach any key, such
 * as those of the older storage that CopyDataToNewDb moves.
 */
public class AppDefault {
    private static final String USERID = "10001";
    private static final String USERKEY = "10002";
    private static final String PUSH_CLIENT_ID = "10003";
    private static final String WX_USER_HEAD_URL = "10024";
    private static final String WX_NICK_NAME = "10025";
    private static final String IS_SHOW_AD = "10026";
    private static final String IS_SHOW_WELFARE = "10027";
    private static final String MAP_UI_SETTINGS = "10028";

    private final BufferedSharedPreferences sp;

    public AppDefault() {
        sp = BufferedSharedPreferences.getInstance(MyApplication.getInstance(), "app_default");
    }

    public String get(String key) {
        return sp.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void set(String key, String value) {
        sp.saveString(key, value);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public String getUserid() {
        return sp.getString(USERID, null);
    }

    public void setUserid(String userid) {
        sp.saveString(USERID, userid);
    }

    public String getUserkey() {
        return sp.getString(USERKEY, null);
    }

    public void setUserkey(String userkey) {
        sp.saveString(USERKEY, userkey);
    }

    public String getPushClientId() {
        return sp.getString(PUSH_CLIENT_ID, null);
    }

    public void setPushClientId(String clientId) {
        sp.saveString(PUSH_CLIENT_ID, clientId);
    }

    public void setWXUserHeadUrl(String url) {
        sp.saveString(WX_USER_HEAD_URL, url);
    }

    public String getWXNickName() {
        return sp.getString(WX_NICK_NAME, null);
    }

    public void setWXNickName(String nickName) {
        sp.saveString(WX_NICK_NAME, nickName);
    }

    public void setIsShowAd(boolean isShow) {
        sp.saveBoolean(IS_SHOW_AD, isShow);
    }

    public void setIsShowWelfare(boolean isShow) {
        sp.saveBoolean(IS_SHOW_WELFARE, isShow);
    }

    /**
     * 0 the flat map, 1 the tilted map, 2 the satellite map.
     */
    public int getMapUISettings() {
        return sp.getInt(MAP_UI_SETTINGS, 0);
    }

    public void setMapUISettings(int type) {
        sp.saveInt(MAP_UI_SETTINGS, type);
    }
}
