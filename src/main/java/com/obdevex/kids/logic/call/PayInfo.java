/*
 * A plain holder with public fields; money is kept as a string like productpayid.
 */
package com.obdevex.kids.logic.call;

/**
 * 视频套餐：money 价格（元），productpayid 购买时用的套餐id
 */
public class PayInfo {
    public String money;
    public String productpayid;
}
