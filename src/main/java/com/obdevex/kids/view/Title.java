/*
 * A title bar built by inflating R.layout.view_title into itself and keeping handles to a title
 * text, a left image and a right slot. The right slot holds either an image or a text button. Each
 * setter for the right slot shows its own view and hides the other, and reset() blanks everything
 * for reuse.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.kids.R;

/**
 * The title bar of the screens: a centred title, a left image button and on the right an image
 * button or a text button.
 */
public class Title extends RelativeLayout {
    /**
     * The four child views, looked up once in the constructor and changed only through the setters
     * below.
     */
    private TextView title_tv;
    private ImageView left_iv;
    private ImageView right_iv;
    private TextView right_tv;

    public Title(Context context) {
        this(context, null);
    }

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become direct children of this
        // RelativeLayout, so findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        title_tv = (TextView) findViewById(R.id.title_tv);
        left_iv = (ImageView) findViewById(R.id.title_left_iv);
        right_iv = (ImageView) findViewById(R.id.title_right_iv);
        right_tv = (TextView) findViewById(R.id.title_right_tv);
    }

    public void setTitle(int resId) {
        title_tv.setText(resId);
    }

    public void setTitle(CharSequence title) {
        title_tv.setText(title);
    }

    public void setTitleTextColor(int color) {
        title_tv.setTextColor(color);
    }

    /**
     * The left button becomes visible only through this call, with its image and click action set
     * together.
     */
    public void setLeftButton(int resId, View.OnClickListener listener) {
        left_iv.setImageResource(resId);
        left_iv.setOnClickListener(listener);
        left_iv.setVisibility(VISIBLE);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        // The text button is hidden first, so the image and the text never show together in the
        // right slot.
        right_tv.setVisibility(GONE);
        right_iv.setImageResource(resId);
        right_iv.setOnClickListener(listener);
        right_iv.setVisibility(VISIBLE);
    }

    /**
     * Affects only the image button; a right text button keeps its visibility.
     */
    public void setRightButtonVisiable(boolean visible) {
        right_iv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        // Mirrors setRightButton: the image is hidden so the text takes the right slot alone.
        right_iv.setVisibility(GONE);
        right_tv.setText(resId);
        right_tv.setOnClickListener(listener);
        right_tv.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        right_tv.setTextColor(color);
    }

    /**
     * Clears the title and removes both buttons.
     */
    public void reset() {
        // Listeners are cleared along with the visibility, so a hidden button holds no stale click
        // action.
        title_tv.setText(null);
        left_iv.setImageDrawable(null);
        left_iv.setOnClickListener(null);
        left_iv.setVisibility(GONE);
        right_iv.setImageDrawable(null);
        right_iv.setOnClickListener(null);
        right_iv.setVisibility(GONE);
        right_tv.setText(null);
        right_tv.setOnClickListener(null);
        right_tv.setVisibility(GONE);
    }
}
