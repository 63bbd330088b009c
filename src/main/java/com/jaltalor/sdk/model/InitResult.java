/*
 * Turns the server's JSON reply to the SDK initialization request into an InitResult. Its message
 * and status come from the top level, and a nested ResultEntity holds the id, token and several
 * endpoint URLs. JaltalorSdkInitTask calls parse on the body of a 200 response and then reads the
 * entity.
 */
package com.jaltalor.sdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResult extends BaseResult {
    private ResultEntity result;

    /**
     * Returns null only for null or empty text. Otherwise the object always has a non-null
     * ResultEntity, even when the JSON is malformed or has no "result" object, so callers can read
     * the entity without a null check.
     */
    public static InitResult parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        InitResult initResult = new InitResult();
        initResult.setResult(new ResultEntity());
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Missing keys fall back to a failure message and the string "false", so a reply
            // without "status" reads as failed. A JSON boolean true comes back as the string
            // "true".
            initResult.setMessage(jsonObject.optString("message", "操作失败"));
            initResult.setStatus(jsonObject.optString("status", "false"));
            JSONObject jsonResult = jsonObject.optJSONObject("result");
            if (jsonResult != null) {
                // optString yields an empty string for absent keys, so a missing url shows up as
                // "" rather than null, which the init task's isEmpty check relies on.
                initResult.getResult().setId(jsonResult.optString("id"));
                initResult.getResult().setToken(jsonResult.optString("token"));
                initResult.getResult().setUrl(jsonResult.optString("url"));
                initResult.getResult().setPushUrl(jsonResult.optString("pushUrl"));
                initResult.getResult().setChannelUrl(jsonResult.optString("channelUrl"));
                initResult.getResult().setNewsUrl(jsonResult.optString("newsUrl"));
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so for invalid JSON the exception is
            // printed and the object is returned with none of its fields set from the reply.
            e.printStackTrace();
        }
        return initResult;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        private String id;
        private String token;
        private String url;
        private String pushUrl;
        private String channelUrl;
        private String newsUrl;

        public String getNewsUrl() {
            return newsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }

        public String getChannelUrl() {
            return channelUrl;
        }

        public void setChannelUrl(String channelUrl) {
            this.channelUrl = channelUrl;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
