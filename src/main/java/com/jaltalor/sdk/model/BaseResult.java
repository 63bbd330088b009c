/*
 * Holds the message and status strings of a JSON server reply; parse builds one from the reply
 * text.
 */
package com.jaltalor.sdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message and status of a server reply.
 */
public class BaseResult {
    private String message;
    private String status;

    /**
     * Returns null for null or empty input; missing keys become "".
     */
    public static BaseResult parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        BaseResult baseResult = new BaseResult();
        try {
            // On malformed JSON the exception is printed and a BaseResult is still returned, with
            // message and status left null, so callers get null fields rather than a null result.
            JSONObject jsonObject = new JSONObject(result);
            baseResult.setMessage(jsonObject.optString("message"));
            baseResult.setStatus(jsonObject.optString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
