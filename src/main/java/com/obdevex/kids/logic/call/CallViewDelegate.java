/*
 * Owns the dialogs for one Activity and shows or hides them on request from CallManager. Each
 * dialog or popup is built on first use and then reused for the delegate's lifetime. The pay
 * popup's listener sends the user's payment choice back through CallManager to the registered
 * handler, closing the loop from handler to view and back.
 */
package com.obdevex.kids.logic.call;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obdevex.kids.dialog.CallDialog;
import com.obdevex.kids.dialog.MonitorDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.PayPopupWindow;

public class CallViewDelegate {
    private Activity activity;
    private CallDialog callDialog;
    private ProgressDialog progressDialog;
    private MonitorDialog monitorDialog;
    private PayPopupWindow popupWindow;

    public CallViewDelegate(Activity activity) {
        this.activity = activity;
    }

    public void showCallDialog(Terminal child, int cost, PayInfo payInfo) {
        if (callDialog == null)
            callDialog = new CallDialog(activity);
        callDialog.show(child, cost, payInfo);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("请稍候...");
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so it may be called
     * before any show.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showMonitorDialog() {
        if (monitorDialog == null)
            monitorDialog = new MonitorDialog(activity);
        monitorDialog.show();
    }

    public void hideMonitorDialog() {
        if (monitorDialog != null && monitorDialog.isShowing())
            monitorDialog.dismiss();
    }

    public void showPayDialog(Terminal child, PayInfo payInfo) {
        if (popupWindow == null)
            popupWindow = PayPopupWindow.create(activity);
        popupWindow.setPrice(String.format("￥%s元", payInfo.money));
        // A fresh listener is set on every show, so payment callbacks carry the child and product
        // id from the latest call even though the popup itself is reused.
        popupWindow.setListener(new MyListener(child, payInfo.productpayid));
        popupWindow.show(activity);
    }

    static class MyListener implements PayPopupWindow.Listener {
        private Terminal child;
        private String productId;

        public MyListener(Terminal child, String productId) {
            this.child = child;
            this.productId = productId;
        }

        @Override
        public void onAlipay() {
            CallManager.alipay(child, productId);
        }

        @Override
        public void onWxpay() {
            CallManager.wxpay(child, productId);
        }
    }
}
