/*
 * Update check response; primary is a string, so a forced update is signalled by the text "1".
 */
package com.obdevex.kids.network.response;

/**
 * 新版本应答：url 为安装包地址（已是最新时为空），primary 为 "1" 时强制更新
 */
public class GetNewAppResult extends BasicResult {
    public Result result;

    public static class Result {
        public String url;
        public String ver;
        public String primary;
    }
}
