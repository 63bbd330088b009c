/*
 * Static relay between call logic and whatever screen and handler are currently registered. UI
 * requests such as the progress, monitor, call and pay dialogs go to the registered
 * CallViewDelegate. Actions such as dialing, video, monitoring and payment go to the registered
 * CallHandler. Both references live in static fields shared process-wide, so they must be
 * registered before relaying has any effect, and every relay method does nothing while its target
 * is null.
 */
package com.obdevex.kids.logic.call;

import com.obdevex.kids.entities.Terminal;

public class CallManager {
    /**
     * Because this field is static, at most one delegate is active at a time, and setting a new
     * one replaces the old without notice.
     */
    private static CallViewDelegate callViewDelegate;
    private static CallHandler callHandler;

    public static void setCallViewDelegate(CallViewDelegate delegate) {
        callViewDelegate = delegate;
    }

    /**
     * Clears only when the given delegate is the one registered, so a screen tearing down after
     * another screen has registered its own delegate leaves the newer one in place.
     */
    public static void clearCallViewDelegate(CallViewDelegate delegate) {
        if (callViewDelegate == delegate) {
            callViewDelegate = null;
        }
    }

    public static void setCallHandler(CallHandler handler) {
        callHandler = handler;
    }

    public static void showProgressDialog() {
        if (callViewDelegate != null)
            callViewDelegate.showProgressDialog();
    }

    public static void hideProgressDialog() {
        if (callViewDelegate != null)
            callViewDelegate.hideProgressDialog();
    }

    public static void showMonitorDialog() {
        if (callViewDelegate != null)
            callViewDelegate.showMonitorDialog();
    }

    public static void hideMonitorDialog() {
        if (callViewDelegate != null)
            callViewDelegate.hideMonitorDialog();
    }

    public static void checkVideoPayState(Terminal child) {
        if (callHandler != null)
            callHandler.checkVideoPayState(child);
    }

    public static void showCallDialog(Terminal child, int cost, PayInfo payInfo) {
        if (callViewDelegate != null)
            callViewDelegate.showCallDialog(child, cost, payInfo);
    }

    public static void showPayDialog(Terminal child, PayInfo payInfo) {
        if (callViewDelegate != null)
            callViewDelegate.showPayDialog(child, payInfo);
    }

    public static void call(String areacode, String mobile) {
        if (callHandler != null)
            callHandler.call(areacode, mobile);
    }

    public static void vedio(Terminal child) {
        if (callHandler != null)
            callHandler.startVideoCall(child);
    }

    public static void monitor(Terminal child, String areacode, String mobile) {
        if (callHandler != null)
            callHandler.monitor(child, areacode, mobile);
    }

    public static void alipay(Terminal child, String productId) {
        if (callHandler != null)
            callHandler.alipay(child, productId);
    }

    public static void wxpay(Terminal child, String productId) {
        if (callHandler != null)
            callHandler.wxpay(child, productId);
    }
}
