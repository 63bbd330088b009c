/*
 * Popup shown above a long-pressed chat message, offering delete and, for images, an add action.
 * getInstance inflates the layout, makes the popup the click handler for both actions, and
 * precomputes the offsets. show hides or reveals the add entry, picks a width to match, centers
 * the popup horizontally over the message and drops it above the view. A click dismisses the popup
 * before forwarding to the listener.
 */
package com.obdevex.kids.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class LongPressPop extends PopupWindow implements View.OnClickListener {
    private View delete_tv;
    private View divider;
    private View add_tv;
    private Listener listener;

    private int marginBottom;
    private int paddingEnd;

    /**
     * The popup wraps its width, uses a fixed height and is focusable. The transparent background
     * lets only the inflated layout show.
     */
    private LongPressPop(View contentView, int height) {
        super(contentView, WindowManager.LayoutParams.WRAP_CONTENT, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static LongPressPop getInstance(Context context) {
        View view = View.inflate(context, R.layout.pop_long_press, null);
        LongPressPop popupWindow = new LongPressPop(view, DensityUtil.dip2px(context, 40));
        popupWindow.delete_tv = view.findViewById(R.id.delete_tv);
        popupWindow.delete_tv.setOnClickListener(popupWindow);
        popupWindow.divider = view.findViewById(R.id.divider);
        popupWindow.add_tv = view.findViewById(R.id.add_tv);
        popupWindow.add_tv.setOnClickListener(popupWindow);

        popupWindow.marginBottom = DensityUtil.dip2px(context, 5);
        popupWindow.paddingEnd = DensityUtil.dip2px(context, 60);
        return popupWindow;
    }

    public void show(View view, boolean isImage) {
        if (isImage) {
            divider.setVisibility(View.VISIBLE);
            add_tv.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            add_tv.setVisibility(View.GONE);
        }
        int width;
        if (isImage) {
            width = DensityUtil.dip2px(getContentView().getContext(), 160);
        } else {
            width = DensityUtil.dip2px(getContentView().getContext(), 52);
        }
        int x;
        // For message views the popup is centered on their visible rect. For example, a rect from
        // 300 to 600 with width 160 gives x = (900 - 160) / 2 = 370, so the popup spans 370 to
        // 530, centered on 450.
        if (view instanceof IMessageView) {
            Rect rect = ((IMessageView) view).getVisiableRect();
            if (rect.left == 0) {
                x = (rect.right - rect.left - width) / 2;
            } else {
                x = (rect.right + rect.left - width) / 2;
            }
        } else {
            // Any other view is centered on its width minus paddingEnd.
            x = (view.getWidth() - paddingEnd - width) / 2;
        }
        // The y offset moves the popup from below the anchor to above it. For example, a view
        // height of 100, popup height of 120 and marginBottom of 15 give -235, which puts the
        // popup's bottom 15 pixels above the view's top.
        showAsDropDown(view, x, -view.getHeight() - getHeight() - marginBottom);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup even when no listener is set.
        dismiss();
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.delete_tv:
                listener.onClickDelete();
                break;
            case R.id.add_tv:
                listener.onClickAdd();
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClickDelete();

        void onClickAdd();
    }
}
