/*
 * Gives dialogs a shared frame inflated from dialog_base, with a title, a content frame, a row of
 * buttons and a top-right image button. The constructor inflates that frame and sizes the window
 * to the screen width minus a margin on each side, on a transparent background. Builder collects
 * the title, content view, buttons and top-right action; build() creates the dialog and initDialog
 * applies those settings to its protected views. A button given no listener dismisses the dialog
 * when tapped.
 */
package com.obdevex.kids.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevex.kids.R;

public class CustomDialog extends Dialog {

    /**
     * These views are protected and set in init, so Builder and subclasses fill them directly.
     */
    protected TextView title_tv;// 对话框标题

    protected FrameLayout content_view;// 中间要放置的view

    protected LinearLayout button_view;//两个操作按钮容器

    protected ImageView top_right_iv;//右上角的按钮，例如显示关闭，右箭头等


    /**
     * Protected, so instances come from Builder.build or from subclasses.
     */
    protected CustomDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base,null);
        title_tv=(TextView)view.findViewById(R.id.title);
        content_view = (FrameLayout)view.findViewById(R.id.content_view);
        button_view = (LinearLayout)view.findViewById(R.id.button_view);
        top_right_iv = (ImageView)view.findViewById(R.id.top_right_iv);
        setContentView(view);

        Display display = getWindow().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point size = new Point();
        display.getSize(size);
        int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dialogHorizontalMargin);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Leaves the margin on both sides, e.g. a 1080 px wide screen with a 48 px margin gives a
        // 984 px wide dialog.
        lp.width = size.x - 2 * horizontalMargin;    //宽度
        dialogWindow.setAttributes(lp);
        // A transparent window background lets only the layout's own backgrounds, such as the
        // rounded-corner drawable, show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //更新对话框的标题
    public void updateTitle(String title){
        // Lets the title change after build; CallDialog uses this on every show.
        title_tv.setText(title);
    }

    /**
     * Default listener for a button that was given none: it dismisses the dialog passed in.
     */
    private static class CloseDialogWhenClick implements View.OnClickListener{
        private Dialog dialog;

        public CloseDialogWhenClick(Dialog dialog){
            this.dialog=dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private View customView;
        private String positive;
        private String negative;
        /**
         * Defaults to false, so the content frame keeps the padding from the layout unless this is
         * set.
         */
        private boolean noPadding;//是否不要在content_view上添加padding 默认是添加
        private View.OnClickListener onPositiveListener;
        private View.OnClickListener onNegativeListener;
        private Drawable topRightDrawable;
        private View.OnClickListener onClickTopRightButton;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource id is resolved to text at once through the context.
         */
        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener onPositiveListener) {
            this.positive = context.getString(textId);
            this.onPositiveListener = onPositiveListener;
            return this;
        }

        /**
         * A null listener here makes the button close the dialog when tapped.
         */
        public Builder setNegativeButton(int textId, View.OnClickListener onNegativeListener) {
            this.negative = context.getString(textId);
            this.onNegativeListener = onNegativeListener;
            return this;
        }

        /**
         * The drawable is loaded at once; the listener is stored as given and may be null.
         */
        public Builder setTopRightButton(int resId,View.OnClickListener onClickTopRightButton){
            this.topRightDrawable = ContextCompat.getDrawable(context, resId);
            this.onClickTopRightButton = onClickTopRightButton;
            return this;
        }

        /**
         * setCustomView and setText all write customView, so whichever is called last wins.
         */
        public Builder setCustomView(View view){
            this.customView = view;
            return this;
        }

        public Builder setNoPadding(boolean noPadding){
            this.noPadding = noPadding;
            return this;
        }

        public Builder setText(int textId){
            return setText(context.getString(textId));
        }

        /**
         * Builds a centered 16sp dark-gray TextView with no layout params, so initDialog centers
         * it at wrap size.
         */
        public Builder setText(String string){
            TextView tv = new TextView(context);
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(context,R.color.darkGray));
            tv.setText(string);
            tv.setGravity(Gravity.CENTER);
            this.customView = tv;
            return this;
        }

        /**
         * Keeps the Spanned styling but sets no gravity, so lines use the default alignment,
         * though the view is still centered in the frame.
         */
        public Builder setText(Spanned string){
            TextView tv = new TextView(context);
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(context,R.color.darkGray));
            tv.setText(string);
            this.customView = tv;
            return this;
        }

        /**
         * Each call creates a new dialog and applies the settings stored so far.
         */
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            initDialog(dialog);
            return dialog;
        }

        private void initDialog(CustomDialog dialog){
            // A null title leaves whatever title text the layout provides.
            if (title !=null){
                dialog.title_tv.setText(title);
            }

            if (noPadding){
                dialog.content_view.setPadding(0,0,0,0);
            }

            if (customView != null){
                // Views without layout params are centered at wrap size; views that already have
                // params are added with them.
                if (customView.getLayoutParams() == null){
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity= Gravity.CENTER;
                    dialog.content_view.addView(customView,lp);
                } else {
                    dialog.content_view.addView(customView);
                }
            }
            // With no buttons the content frame takes the rounded-bottom background as the
            // dialog's lower edge; otherwise the content is plain white and the button row gets
            // the rounded bottom.
            if (positive == null && negative ==null){
                dialog.content_view.setBackgroundResource(R.drawable.white_bottom_corner_10);
            } else {
                dialog.content_view.setBackgroundColor(Color.WHITE);
                dialog.button_view.setBackgroundResource(R.drawable.white_bottom_corner_10);
                // Width 0 with weight 1 gives each button an equal share: two buttons take half
                // the row each, one takes all of it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight=1;
                if (negative !=null){
                    TextView negativeBtn = new TextView(context);
                    negativeBtn.setGravity(Gravity.CENTER);
                    negativeBtn.setTextSize(18);
                    negativeBtn.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    negativeBtn.setText(negative);
                    // The negative button is added first, so it comes before the positive one in
                    // the row.
                    negativeBtn.setOnClickListener(onNegativeListener != null ? onNegativeListener : new CloseDialogWhenClick(dialog));
                    dialog.button_view.addView(negativeBtn,lp);
                }
                if (positive !=null){
                    TextView positiveBtn = new TextView(context);
                    positiveBtn.setGravity(Gravity.CENTER);
                    positiveBtn.setTextSize(18);
                    positiveBtn.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
                    positiveBtn.setText(positive);
                    positiveBtn.setOnClickListener(onPositiveListener != null ? onPositiveListener : new CloseDialogWhenClick(dialog));
                    dialog.button_view.addView(positiveBtn,lp);
                }
            }
            // Without a drawable the top-right image is left untouched and gets no listener.
            if (topRightDrawable != null){
                dialog.top_right_iv.setImageDrawable(topRightDrawable);
                dialog.top_right_iv.setOnClickListener(onClickTopRightButton);
            }
        }

    }
}
