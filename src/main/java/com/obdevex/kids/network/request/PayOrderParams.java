/*
 * PayUtil builds it with paytype "0" for Alipay and "1" for WeChat Pay, and CallHandlerImp passes
 * an empty publicpwd. The cmd field is fixed, so every instance is a payorder request.
 */
package com.obdevex.kids.network.request;

/**
 * 下单购买套餐，cmd 为 payorder
 * paytype 0：支付宝  1：微信支付；publicpwd 网页传来的口令，可空
 */
public class PayOrderParams {
    private String cmd = "payorder";
    private String userkey;
    private String userid;
    private String terminalid;
    private String productpayid;
    private String publicpwd;
    private String paytype;

    public PayOrderParams(String userkey, String userid, String terminalid, String productpayid, String publicpwd, String paytype) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.productpayid = productpayid;
        this.publicpwd = publicpwd;
        this.paytype = paytype;
    }
}
