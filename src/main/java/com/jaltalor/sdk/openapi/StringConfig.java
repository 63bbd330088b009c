/*
 * Builds the request URLs and the token each carries. Every URL method reads the app secret from
 * manifest meta-data, the package name and the value of Utils.getSign, fills a parameter map and
 * calls getSign. getSign sorts the map by key, joins its values, adds the current time in
 * milliseconds, hashes the whole string with MD5 and returns the lowercase hex digest followed by
 * that same timestamp.
 */
package com.jaltalor.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalor.sdk.util.Utils;
import com.obdevex.kids.network.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StringConfig {

    /**
     * SDK初始化地址
     */
    public static final String SDK_INIT_URL = ServerConfig.url("https://user.sdk.example/service/auth/login/2.0/");

    /**
     * 上传用户信息
     */
    public static final String UPLOAD_USERINFO_BASE_URL = ServerConfig.url("https://user.sdk.example/service/user/update/");


    /**
     * 获取当前频道列表
     */
    public static String CHANNEL_LIST_BASE_URL = ServerConfig.url("https://biz.sdk.example/sdk/service/channel/allToappidV2/");


    /**
     * 获取新闻列表.
     */
    public static String NEWS_LIST_BASE_URL = ServerConfig.url("https://biz.sdk.example/sdk/service/news/channelNews/");

    /**
     * Keys of the init map built by JaltalorApi; renaming one changes both what is sent and where
     * its value falls in the signed string.
     */
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_LOCATION = "location";
    public static final String PARAM_APPUID = "appUid";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_APPTYPE = "appType";
    public static final String PARAM_MODEL = "pmodel";
    public static final String PARAM_APPID = "appId";


    public static final String VERSION = "2.0";
    public static final String APPTYPE = "1";


    public static String getChannelListUrl(Context context, String uid) {

        //拼接完整URL.
        String appId = Utils.getApplicationMetaData(context, "JALTALOR_APP_ID");
        String appSecret = Utils.getApplicationMetaData(context, "JALTALOR_APP_SECRET");
        String pkg = context.getPackageName();
        String sign = Utils.getSign(context);

        //求token参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("appId", appId);

        // Form is base + uid + "/" + appId + "?token=" + token; with uid u1 and appId a9 the
        // signed value string is a9u1, since appId sorts before uid.
        return CHANNEL_LIST_BASE_URL
                + uid + "/"
                + appId
                + "?token="
                + getSign(appSecret, pkg, sign, params);
    }


    public static String getNewsListUrl(Context context, String uid, String t, String op, String channel) {

        String appId = Utils.getApplicationMetaData(context, "JALTALOR_APP_ID");
        String appSecret = Utils.getApplicationMetaData(context, "JALTALOR_APP_SECRET");
        String pkg = context.getPackageName();
        String sign = Utils.getSign(context);

        Map<String, String> params = new HashMap<String, String>();

        // Six values are signed; sorted by key (appId, channel, op, t, uid, version) they are
        // concatenated in that order.
        params.put("version", VERSION);
        params.put("uid", uid);
        params.put("channel", channel);
        params.put("appId", appId);

        //首刷：t值为空
        params.put("t", t);
        params.put("op", op);


        StringBuilder url = new StringBuilder();
        // Path order is VERSION/appId/uid/channel/t/op, unlike the argument order; with appId a9,
        // uid u1, channel c1 and empty t it gives base + 2.0/a9/u1/c1/0/ + op.
        url.append(NEWS_LIST_BASE_URL).append(VERSION)
                .append("/").append(appId)
                .append("/").append(uid)
                .append("/").append(channel)
                .append("/");


        //首刷：t值为空的时候，t置为0
        if (TextUtils.isEmpty(t)) {
            // Only the path gets this 0; the token is computed from the t passed in.
            url.append(0);
        } else {
            url.append(t);
        }
        url.append("/").append(op)
                .append("?token=")
                .append(getSign(appSecret, pkg, sign, params));
        return url.toString();
    }


    public static String getInitUrl(Map<String, String> params, Context context, String appId) {

        String appSecret = Utils.getApplicationMetaData(context, "JALTALOR_APP_SECRET");
        String pkg = context.getPackageName();
        String sign = Utils.getSign(context);

        // params arrive filled by JaltalorApi, so the token covers appUid, location, version,
        // imei, appType, pmodel and appId, while only appId is in the path.
        return SDK_INIT_URL + appId + "?token=" + getSign(appSecret, pkg, sign, params);
    }


    public static String getUploadUserInfoUrl(Map<String, String> params, Context context, String uid, String appId) {
        String appSecret = Utils.getApplicationMetaData(context, "JALTALOR_APP_SECRET");
        String pkg = context.getPackageName();
        String sign = Utils.getSign(context);

        // rfrom goes into the caller's map before signing so the token covers it, and it is
        // repeated as a query parameter after the token.
        params.put("rfrom", "app");
        return UPLOAD_USERINFO_BASE_URL + VERSION + "/" + appId + "/" + uid + "?token=" + getSign(appSecret, pkg, sign, params) + "&rfrom=app";
    }

    /**
     * The time is read once so the hashed string and the suffix hold the same value; with a
     * 13-digit millisecond time the token is 32 + 13 = 45 characters.
     */
    private static String getSign(String appSecret, String pkg, String sign, Map<String, String> map) {
        //appsecret+packagename+签名+参数+时间戳
        String timeStramp = System.currentTimeMillis() + "";

        String bb = appSecret + pkg + sign + mapToString(map) + timeStramp;
        String s = toMD5(bb);
        return s.toLowerCase() + timeStramp;
    }


    /**
     * Returns "" when str is null or UTF-8 encoding fails.
     */
    private static String toMD5(String str) {
        String re = "";

        if (str != null) {
            try {
                re = encrypt(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return re;
    }

    /**
     * OR-ing a byte with 0xFFFFFF00 forces eight hex characters and substring(6) keeps the last
     * two, e.g. byte 0x0A gives ffffff0a, then 0a.
     */
    private static synchronized String encrypt(byte[] in) {

        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            md.update(in);
            byte[] out = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < out.length; i++) {
                int tt = out[i] & 0xFF | 0xFFFFFF00;
                sb.append(Integer.toHexString(tt).substring(6));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same hex encoding as encrypt, padding bytes below 0x10 with a leading 0 instead; returns ""
     * if MD5 is unavailable.
     */
    public static String crypt(byte[] str) {

        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str);
            byte tmp[] = md5.digest();// MD5 的计算结果是一个 128 位的长整数，// 用字节表示就是 16 个字节
            for (int i = 0; i < tmp.length; i++) {
                if ((tmp[i] & 0xff) < 0x10) {
                    buf.append("0" + Integer.toHexString(tmp[i] & 0xff));
                } else {
                    buf.append(Integer.toHexString(tmp[i] & 0xff));
                }
            }
        } catch (NoSuchAlgorithmException e) {
        }

        return buf.toString();
    }

    private static String mapToString(Map<String, String> paramMap) {
        String a = "";
        // String.compareTo is case-sensitive, so uppercase sorts first; only values are joined,
        // e.g. {uid=u1, appId=a9} gives a9u1.
        TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            treeMap.put(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            a += entry.getValue();
        }
        return a;

    }
}
