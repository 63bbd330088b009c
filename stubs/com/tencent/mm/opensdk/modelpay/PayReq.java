// Plain billing stand-in for the WeChat pay SDK's PayReq (the payment SDK is not rebuilt): the pay
// request the app hands to WeChat.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String prepayId;
}
