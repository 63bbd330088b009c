/*
 * Holds only fixed values for a getnewapp command, so every instance is identical. Its channel
 * value is not the one the other requests use.
 */
package com.obdevex.kids.network.request;

public class GetNewAppParams {
        private String cmd = "getnewapp";
        private int system = 1;
        private String ver = String.valueOf(40008);
        private String channel = "\u5de8\u76db\u7535\u5b50-\u5de8\u7f8e\u4e3d";
}
