/*
 * AR card picture response: a list of picture URLs.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * AR卡片产品的图片应答
 */
public class OscardPicturesResult extends BasicResult {
    public List<Pic> result;

    public static class Pic {
        public String picurl;
    }
}
