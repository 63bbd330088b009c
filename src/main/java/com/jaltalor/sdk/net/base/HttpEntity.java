package com.jaltalor.sdk.net.base;

/**
 * HTTP status and body of a reply; the status stays 0 when no reply came.
 */
public class HttpEntity {
    private int statusCode;
    private String content;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
