/*
 * Shows a centred, title-less dialog that the user cannot dismiss, with a progress view that can
 * be swapped for an error image and message. onCreate sets the content first, then applies the
 * window attributes and looks up the child views. setErrorMsg uses fields filled only by
 * initDialogView, so it works only after onCreate has run.
 */
package com.obdevex.kids.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class MonitorDialog extends Dialog {

    private View monitor_pb;
    private ImageView monitor_iv;
    private TextView monitor_tv;
    public MonitorDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_monitor);
        setDialogAttributes();
        initDialogView();
    }

    public void setDialogAttributes() {

        Window dialogWindow = getWindow();
        // With both cancel paths turned off, neither the back key nor an outside touch closes the
        // dialog, so the owning code must call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics(); // 获取屏幕尺寸
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is the full screen width less DensityUtil.dip2px(getContext(), 30).
        lp.width =  (metrics.widthPixels-DensityUtil.dip2px(getContext(),30)); // 宽度
        dialogWindow.setAttributes(lp);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void initDialogView() {
        monitor_pb = findViewById(R.id.monitor_pb);
        monitor_iv = (ImageView) findViewById(R.id.monitor_iv);
        monitor_tv = (TextView) findViewById(R.id.monitor_tv);
    }

    public void setErrorMsg(int stringId) {
        // INVISIBLE rather than GONE keeps the progress view's space, so the layout does not shift
        // when the error appears.
        monitor_pb.setVisibility(View.INVISIBLE);
        monitor_iv.setVisibility(View.VISIBLE);
        // The argument is a string resource id, which TextView.setText(int) resolves into text.
        monitor_tv.setText(stringId);
    }
}
