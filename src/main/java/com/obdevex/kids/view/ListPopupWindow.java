/*
 * Builds a focusable, wrap-content popup menu from icon-and-text buttons. The Builder inflates one
 * row per addButton call and keeps the rows in call order. build puts them into an
 * AutoAddDividerView and wraps that in the popup, and only build can create it because the popup's
 * constructor is private.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ListPopupWindow extends PopupWindow {

    private ListPopupWindow(View contentView) {
        // The last argument makes the popup focusable, and the transparent drawable means only the
        // content's own background shows.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private Context context;
        private List<View> views = new ArrayList<>();
        private boolean left;

        public Builder(Context context) {
            left = true;
            this.context = context;
        }

        public Builder addButton(int textResId, int iconResId, View.OnClickListener onClickListener) {
            // The root of the pop_list layout must be a TextView, or the cast fails.
            TextView button = (TextView) View.inflate(context, R.layout.pop_list, null);
            button.setText(textResId);
            Drawable icon = ContextCompat.getDrawable(context, iconResId);
            int widthAndHeight = DensityUtil.dip2px(context, 24);
            // setCompoundDrawables draws with the drawable's own bounds, so a 24 dp square is set
            // first.
            icon.setBounds(0, 0, widthAndHeight, widthAndHeight);
            button.setCompoundDrawables(icon, null, null, null);
            button.setOnClickListener(onClickListener);
            views.add(button);
            return this;
        }

        /**
         * The default is true; when false, build sets no background on the content.
         */
        public Builder left(boolean left) {
            this.left = left;
            return this;
        }

        public ListPopupWindow build() {
            LinearLayout contentView = new AutoAddDividerView(context);
            for (View view : views) {
                contentView.addView(view);
            }
            if (left) {
                contentView.setBackgroundResource(R.drawable.bg_pop_left);
            }
            return new ListPopupWindow(contentView);
        }
    }
}
