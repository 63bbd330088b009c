package com.obdevex.kids.logic.call;

/**
 * The video package the service offers for a watch: its price and the product to pay for.
 */
public class PayInfo {
    public String money;
    public String productpayid;
}
