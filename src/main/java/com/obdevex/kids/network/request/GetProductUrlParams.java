/*
 * Holds a product type for a productpaygeturl command, with a fixed channel.
 */
package com.obdevex.kids.network.request;

public class GetProductUrlParams {
    private String cmd = "productpaygeturl";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String producttype;

    public GetProductUrlParams(String producttype) {
        this.producttype = producttype;
    }
}
