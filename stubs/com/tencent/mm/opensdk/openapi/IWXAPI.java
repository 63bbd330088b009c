// Plain billing stand-in for the WeChat pay SDK's IWXAPI (the payment SDK is not rebuilt).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    /** True when WeChat took the request. */
    boolean sendReq(PayReq req);
}
