/*
 * Keeps one user's account and profile values in a BufferedSharedPreferences store named by the
 * user id plus "_u", so a different user id uses a separate store. Each setter writes one key, and
 * the matching getter reads that key back with a fixed default. Apart from the id and the store,
 * the class holds no state.
 */
package com.obdevex.kids.utils;

import com.obdevex.kids.components.MyApplication;

/**
 * 用户相关的SharedPreferences
 */
public class UserDefault {
    /**
     * Keys are numeric strings that are unique within this store. Renaming one leaves values saved
     * under the old key unreachable.
     */
    private static final String TERMINAL_LIST = "20101";//TERMINAL LIST
    private static final String PRODUCTS = "20102";//用户关联家庭
    private static final String DISPLAY_NAME = "20103";//显示的名字，即API name
    private static final String API_NAME = "20104";//Terminal下面的loginname
    private static final String LOGIN_NAME = "20105";//登陆用户名，即EMAIL或手机号
    private static final String LOGIN_PASSWORD = "20106";//登陆口令
    private static final String LOGIN_AREA = "20107";//登陆地区
    private static final String VIDEO_ID = "20108";//视频userid
    private static final String AUTH_TYPE = "20109";//authType
    private static final String USER_INFO = "20110";//userInfo
    private static final String NOTIFICATION = "20111";//notification
    private static final String IS_BIND_PHONE_ACCOUNT = "20112";
    private static final String ICON_URL = "20113";//icon url
    private static final String SYS_PATH_URL = "20140";//sys path url

    private final String userid;
    private final BufferedSharedPreferences sp;

    public UserDefault(String userid) {
        this.userid = userid;

        // The store name ties every value below to this user id. Two instances built with the same
        // id read and write the same keys.
        this.sp = BufferedSharedPreferences.getInstance(MyApplication.getInstance(), userid + "_u");

    }

    /**
     * Returns the id the store name was built from.
     */
    public String getUserid() {
        return userid;
    }

    public void setTerminals(String value) {
        sp.saveString(TERMINAL_LIST, value);
    }

    public String getTerminals() {
        // Returns "" when unset, while most string getters here return null, so callers must
        // handle both.
        return sp.getString(TERMINAL_LIST, "");
    }

    public String getProducts() {
        return sp.getString(PRODUCTS, null);
    }

    public void setProducts(String value) {
        sp.saveString(PRODUCTS, value);
    }

    public void setDisplayUsername(String value) {
        sp.saveString(DISPLAY_NAME, value);
    }

    public String getDisplayUsername() {
        return sp.getString(DISPLAY_NAME, null);
    }

    public void setApiUsername(String value) {
        sp.saveString(API_NAME, value);
    }

    public String getApiUsername() {
        return sp.getString(API_NAME, null);
    }

    public void setLoginUsername(String loginUsername) {
        sp.saveString(LOGIN_NAME, loginUsername);
    }

    public String getLoginUsername() {
        return sp.getString(LOGIN_NAME, null);
    }

    public void setLoginPassword(String loginPassword) {
        sp.saveString(LOGIN_PASSWORD, loginPassword);
    }

    public String getLoginPassword() {
        return sp.getString(LOGIN_PASSWORD, null);
    }

    public void setLoginCountry(String loginCountry) {
        sp.saveString(LOGIN_AREA, loginCountry);
    }

    public String getLoginCountry() {
        return sp.getString(LOGIN_AREA, null);
    }

    public void setVideoUserid(String userid) {
        // Writes under the same key that getVedioUserid reads.
        sp.saveString(VIDEO_ID, userid);
    }

    public String getVedioUserid() {
        return sp.getString(VIDEO_ID, null);
    }

    public void setAuthType(int authType) {
        // Stored as an int; getAuthType returns 0 when nothing was saved.
        sp.saveInt(AUTH_TYPE, authType);
    }

    public int getAuthType() {
        return sp.getInt(AUTH_TYPE, 0);
    }

    public void setuserInfo(String userInfo) {
        sp.saveString(USER_INFO, userInfo);
    }

    public String getUserInfo() {
        return sp.getString(USER_INFO, null);
    }

    /**
     * Returns 0 until setNotication stores a value.
     */
    public int getNotication() {
        return sp.getInt(NOTIFICATION, 0);
    }

    public void setNotication(int flag) {
        sp.saveInt(NOTIFICATION, flag);
    }

    public boolean isBindPhoneAccount() {
        // Defaults to false until setIsBindPhoneAccount is called.
        return sp.getBoolean(IS_BIND_PHONE_ACCOUNT, false);
    }

    public void setIsBindPhoneAccount(boolean isBindPhone) {
        sp.saveBoolean(IS_BIND_PHONE_ACCOUNT, isBindPhone);
    }

    public String getIconUrl() {
        return sp.getString(ICON_URL, null);
    }

    public void setIconUrl(String url) {
        sp.saveString(ICON_URL, url);
    }

    public String getSysPathUrl() {
        // Defaults to the empty string, like getTerminals, rather than null.
        return sp.getString(SYS_PATH_URL, "");
    }

    public void setSysPathUrl(String url) {
        sp.saveString(SYS_PATH_URL, url);
    }

}
