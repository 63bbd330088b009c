/*
 * Parses a JSON reply carrying a push server's IP, port and user id into a PushParamResult,
 * keeping the status as text.
 */
package com.jaltalor.sdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParamResult extends BaseResult {
    private String IP;
    private String Port;
    private String Uid;

    /**
     * Null or empty text gives null. Malformed JSON is printed and yields an object with no fields
     * set. Only status, IP, Port and Uid are read.
     */
    public static PushParamResult parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        PushParamResult pushParamResult = new PushParamResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt turns a missing or non-numeric status into 0, so the stored status is a
            // number as text: 1 becomes "1" and an absent status becomes "0".
            pushParamResult.setStatus(jsonObject.optInt("status") + "");
            pushParamResult.setIP(jsonObject.optString("IP"));
            pushParamResult.setPort(jsonObject.optString("Port"));
            pushParamResult.setUid(jsonObject.optString("Uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushParamResult;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String Port) {
        this.Port = Port;
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String Uid) {
        this.Uid = Uid;
    }
}
