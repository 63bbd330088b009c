/*
 * Gathers the call-menu actions behind one interface, so CallManager can pass them on without
 * knowing how each is carried out; in the implementation shown, checkVideoPayState ends by showing
 * that menu.
 */
package com.obdevex.kids.logic.call;

import com.obdevex.kids.entities.Terminal;

/**
 * CallManager 把呼叫菜单的各项交给它执行
 */
public interface CallHandler {
    void checkVideoPayState(Terminal child);

    void call(String areacode, String mobile);

    void startVideoCall(Terminal child);

    void monitor(Terminal child, String areacode, String mobile);

    void alipay(Terminal child, String productId);

    void wxpay(Terminal child, String productId);
}
