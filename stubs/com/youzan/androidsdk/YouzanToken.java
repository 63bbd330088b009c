// Stands in for Youzan's YouzanToken (Youzan store SDK, plain stand-in): the shop sign-in's cookie,
// read from the sign-in answer's "cookie_key" and "cookie_value".
package com.youzan.androidsdk;

import org.json.JSONObject;

public final class YouzanToken {
    private final String cookieKey;
    private final String cookieValue;

    public YouzanToken(JSONObject json) {
        cookieKey = json.optString("cookie_key");
        cookieValue = json.optString("cookie_value");
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }
}
