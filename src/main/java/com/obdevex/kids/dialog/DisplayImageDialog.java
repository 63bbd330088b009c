/*
 * Shows one image file in a dialog that covers the screen and closes when the image is tapped.
 * init makes a SimpleDraweeView the whole content, scales images to fit inside it and sizes the
 * window to the screen with a dimmed backdrop. setImagePath then loads the file at a fixed 320dp
 * square size into that view.
 */
package com.obdevex.kids.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obdevex.kids.utils.BitmapUtil;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.ImageUris;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class DisplayImageDialog extends Dialog implements View.OnClickListener{

    private SimpleDraweeView imageView;

    public DisplayImageDialog(Context context) {
        super(context);
        init(context);
    }

    public void setImagePath(String path){

        // The same 320dp limit is used for width and height, e.g. 960 px on a screen with density
        // 3.
        int fixSize = DensityUtil.dip2px(getContext(),320);

        // The view's current controller is handed over along with the file URI and size.
        imageView.setController(BitmapUtil.loadFixedSizeBitmap(ImageUris.getFileUri(path),fixSize,fixSize,imageView.getController()));
    }

    private void init(Context context){

        imageView = new SimpleDraweeView(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        imageView.setLayoutParams(params);

        imageView.setOnClickListener(this);

        // CENTER_INSIDE shows the whole image without cropping, shrinking it when it is larger
        // than the view.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

        setContentView(imageView);

        //初始化dialog大小
        Display display = getWindow().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point size = new Point();
        display.getSize(size);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The window fills the screen, and dimAmount 0.8 darkens what lies behind it.
        lp.width = size.x;    //宽度
        lp.height = size.y;//高度
        lp.dimAmount=0.8f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the image closes the dialog.
        dismiss();
    }
}
