/*
 * Order response: orderid plus orderinfo, whose format depends on the payment channel chosen.
 */
package com.obdevex.kids.network.response;

/**
 * 下单应答：orderinfo 为支付宝的订单串，或微信统一下单的应答（XML）
 */
public class PayOrderResult extends BasicResult {
    public Result result;

    public static class Result {
        public String orderid;
        public String orderinfo;
    }
}
