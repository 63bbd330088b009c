package com.obdevex.kids.logic.call;

import com.obdevex.kids.entities.Terminal;

/**
 * Does the work behind CallManager's call buttons.
 */
public interface CallHandler {
    void checkVideoPayState(Terminal child);

    void call(String phone, String policyId);

    void startVideoCall(Terminal child);

    void monitor(Terminal child, String phone, String policyId);

    void alipay(Terminal child, String productId);

    void wxpay(Terminal child, String productId);
}
