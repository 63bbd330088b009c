/*
 * Wraps a list item view in a SwipeMenuLayout that also holds a delete button, optionally placed
 * inside a card. The returned view is the outermost wrapper and is the one the caller must put in
 * its list.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class SwipeInit {

    private static final int bgColor = Color.rgb(255, 127, 127);

    /**
     * 带有侧滑删除的视图
     *
     * @param itemView 源view
     * @param hasCard  是否添加卡片包裹
     */
    public static View swipeDeleteSupport(View itemView, boolean hasCard) {
        Context context = itemView.getContext();
        SwipeMenuLayout swipeMenuLayout = new SwipeMenuLayout(context);
        swipeMenuLayout.addView(itemView);
        TextView delete = new TextView(context);
        delete.setText(context.getString(R.string.delete));
        delete.setTextSize(16.0f);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(bgColor);
        delete.setGravity(Gravity.CENTER);
        // The fixed id lets callers find the delete button inside the returned view and attach
        // their own handler.
        delete.setId(R.id.swipe_delete_button);

        // The button is 60 dp wide and matches the parent's height. It is added after the item
        // view.
        int deleteWidth = DensityUtil.dip2px(context, 60.0f);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(deleteWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeMenuLayout.addView(delete, params);

        if (hasCard) {

            CardView cardView = new CardView(context);
            cardView.setPreventCornerOverlap(true);
            cardView.setUseCompatPadding(true);
            cardView.setCardElevation(context.getResources().getDimensionPixelSize(R.dimen.cardElevation));
            cardView.setRadius(context.getResources().getDimensionPixelSize(R.dimen.cardCorners));
            int margin = DensityUtil.dip2px(context, 5.0f);

            ViewGroup.MarginLayoutParams cardParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Side margins are twice the 5 dp base, so 10 dp each, with 5 dp below each card.
            cardParams.leftMargin = cardParams.rightMargin = margin * 2;
            cardParams.bottomMargin = margin;
            cardView.setLayoutParams(cardParams);
            cardView.addView(swipeMenuLayout);
            return cardView;
        } else {
            return swipeMenuLayout;
        }
    }

}
