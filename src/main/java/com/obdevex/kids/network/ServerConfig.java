/*
 * Both methods read the system property on every call, so setting or clearing it takes effect
 * immediately. A null or empty value means no override.
 */
package com.obdevex.kids.network;

/**
 * 服务器设置：代码里写的每个主机名和固定IP都经过这里。
 * 系统属性 kids.server（如 127.0.0.1）设置时，所有主机都换成它，端口和路径不变（https 换成 http）；
 * 未设置时使用代码自己的主机名。
 */
public class ServerConfig {
    public static final String PROPERTY = "kids.server";

    public static String host(String host) {
        String server = System.getProperty(PROPERTY);
        return server == null || server.isEmpty() ? host : server;
    }

    /**
     * 替换URL中的主机部分
     */
    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && ":/?".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(0, start).replace("https", "http") + server + url.substring(end);
    }
}
