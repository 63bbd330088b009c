/*
 * A payment method chooser that slides up from the bottom of the screen. create() inflates the
 * layout, wires the confirm button and both method rows to this popup's onClick, hides the WeChat
 * Pay row and preselects Alipay. onClick keeps isAlipay and the two checkbox images in step, and
 * confirm dismisses the popup and then calls the listener for the chosen method. show dims the
 * activity window and restores it on dismiss. Instances should come from create(), since the
 * constructor leaves the view fields null and setPrice would then throw.
 */
package com.obdevex.kids.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevex.kids.R;

/**
 * 付款弹出框
 */
public class PayPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView price_tv;
    private ImageView wxpay_iv;
    private ImageView alipay_iv;
    private View wxpay_rl;
    private boolean isAlipay;
    private Listener listener;

    public PayPopupWindow(View contentView) {
        // Full width, height of the content, and focusable so the popup receives key events such
        // as back.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public static PayPopupWindow create(Context context) {
        View contentView = View.inflate(context, R.layout.pop_pay_type, null);
        PayPopupWindow popup = new PayPopupWindow(contentView);
        // A background drawable is set, though transparent, so the layout's own background is what
        // shows.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.price_tv = (TextView) contentView.findViewById(R.id.price_tv);
        popup.wxpay_iv = (ImageView) contentView.findViewById(R.id.wxpay_iv);
        popup.alipay_iv = (ImageView) contentView.findViewById(R.id.alipay_iv);
        contentView.findViewById(R.id.ok_btn).setOnClickListener(popup);
        contentView.findViewById(R.id.wxpay_rl).setOnClickListener(popup);
        contentView.findViewById(R.id.alipay_rl).setOnClickListener(popup);

        popup.wxpay_rl = contentView.findViewById(R.id.wxpay_rl);
        popup.isAlipay = true;
        // With this row gone it cannot be clicked, so isAlipay stays true and confirm always
        // reports Alipay.
        popup.wxpay_rl.setVisibility(View.GONE);
        popup.alipay_iv.setImageResource(R.drawable.checkbox_checked);

        popup.setAnimationStyle(R.style.pop_insert_from_bottom);
        return popup;
    }

    public void setPrice(String price) {
        price_tv.setText(price);
    }

    public void show(final Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Lowering the whole window's alpha dims the activity behind the popup.
        params.alpha = 0.65f;
        activity.getWindow().setAttributes(params);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The listener is set on each show and puts the window alpha back to 1 however the popup
        // is closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // Dismissing first restores the window alpha before the listener starts a payment
                // flow.
                dismiss();
                if (listener != null) {
                    if (isAlipay) {
                        listener.onAlipay();
                    } else {
                        listener.onWxpay();
                    }
                }
                break;
            case R.id.wxpay_rl:
                isAlipay = false;
                alipay_iv.setImageResource(R.drawable.checkbox_unchecked);
                wxpay_iv.setImageResource(R.drawable.checkbox_checked);
                break;
            case R.id.alipay_rl:
                isAlipay = true;
                wxpay_iv.setImageResource(R.drawable.checkbox_unchecked);
                alipay_iv.setImageResource(R.drawable.checkbox_checked);
                break;
        }
    }

    public interface Listener {
        void onAlipay();

        void onWxpay();
    }
}
