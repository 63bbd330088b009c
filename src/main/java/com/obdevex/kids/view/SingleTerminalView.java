/*
 * Builds a vertical card for one terminal entirely in code: a circular icon, a name, and a pair of
 * buttons inflated from a layout, each with a badge. The constructor's mode picks one of three
 * size presets. init converts those sizes from dp to pixels before setupView reads them to create
 * the children. setTerminal must be called after construction. It fills in the icon, name, labels
 * and unread counts, and attaches handlers that open the group or single chat screen. Calling it
 * again replaces the data and both handlers.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.groupchat.GroupChatActivity_;
import com.obdevex.kids.ui.singlechat.SingleChatActivity_;
import com.obdevex.kids.utils.DensityUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class SingleTerminalView extends LinearLayout {
    private SimpleDraweeView terminalIcon;
    private TextView terminalName;
    private TextView button1, button2;
    private BadgeView badge1, badge2;

    /**
     * Pixel sizes for the current mode. init fills them before any child view exists, and
     * setupView only reads them.
     */
    private int paddingTop;
    private int paddingBottom;
    private int iconSize;
    private int iconMarginBottom;
    private int nameMarginBottom;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonMargin;

    /**
     * Mode 0 uses the largest preset and 1 the medium one; any other value gets the smallest.
     * setTerminal also reads it to decide whether the family button shows a member count.
     */
    private int mode; //0标准;1中等；2小

    public SingleTerminalView(Context context) {
        super(context);

        init(context, 0);
    }

    public SingleTerminalView(Context context, int mode) {
        super(context);

        init(context, mode);
    }

    /**
     * Every size is given in dp and converted with DensityUtil.dip2px, so it scales with screen
     * density. Mode 0 has no bottom padding, while the other presets pad top and bottom equally. A
     * value such as 2 or -1 falls to the default preset.
     */
    private void init(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                paddingTop = DensityUtil.dip2px(context, 100);
                paddingBottom = 0;
                iconSize = DensityUtil.dip2px(context, 150);
                iconMarginBottom = DensityUtil.dip2px(context, 24);
                nameMarginBottom = DensityUtil.dip2px(context, 17);
                buttonWidth = DensityUtil.dip2px(context, 120);
                buttonHeight = DensityUtil.dip2px(context, 45);
                buttonMargin = DensityUtil.dip2px(context, 30);
                break;
            case 1:
                paddingTop = DensityUtil.dip2px(context, 30);
                paddingBottom = paddingTop;
                iconSize = DensityUtil.dip2px(context, 130);
                iconMarginBottom = DensityUtil.dip2px(context, 4);
                nameMarginBottom = DensityUtil.dip2px(context, 7);
                buttonWidth = DensityUtil.dip2px(context, 110);
                buttonHeight = DensityUtil.dip2px(context, 45);
                buttonMargin = DensityUtil.dip2px(context, 30);
                break;
            default:
                paddingTop = DensityUtil.dip2px(context, 20);
                paddingBottom = paddingTop;
                iconSize = DensityUtil.dip2px(context, 100);
                iconMarginBottom = DensityUtil.dip2px(context, 4);
                nameMarginBottom = DensityUtil.dip2px(context, 7);
                buttonWidth = DensityUtil.dip2px(context, 75);
                buttonHeight = DensityUtil.dip2px(context, 40);
                buttonMargin = DensityUtil.dip2px(context, 10);
                break;
        }
        // Must come after the switch, because setupView sizes every child from these fields.
        setupView(context);
    }

    private void setupView(Context context) {
        setOrientation(VERTICAL);
        setPadding(0, paddingTop, 0, paddingBottom);

        terminalIcon = new SimpleDraweeView(context);
        // Rounding is set on the Fresco hierarchy, so the icon is clipped to a circle whose
        // diameter is iconSize.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        terminalIcon.getHierarchy().setRoundingParams(roundingParams);
        LayoutParams terminalIconParams = new LayoutParams(iconSize, iconSize);
        terminalIconParams.setMargins(0, 0, 0, iconMarginBottom);
        terminalIconParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(terminalIcon, terminalIconParams);

        terminalName = new TextView(context);
        // This setTextSize overload takes scaled-pixel units.
        terminalName.setTextSize(NAME_TEXT_SIZE);
        terminalName.setTextColor(NAME_TEXT_COLOR);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(0, 0, 0, nameMarginBottom);
        nameParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(terminalName, nameParams);

        // Inflated with no parent, after which the buttons' existing RelativeLayout params are
        // changed in place. The casts below rely on the buttons sitting inside a RelativeLayout in
        // that layout.
        View buttonGroup = View.inflate(context, R.layout.include_terminal_button, null);
        button1 = (TextView) buttonGroup.findViewById(R.id.button1);
        RelativeLayout.LayoutParams btn1LayoutParams = (RelativeLayout.LayoutParams) button1.getLayoutParams();
        btn1LayoutParams.width = buttonWidth;
        btn1LayoutParams.height = buttonHeight;
        button1.setLayoutParams(btn1LayoutParams);
        button2 = (TextView) buttonGroup.findViewById(R.id.button2);
        RelativeLayout.LayoutParams btn2LayoutParams = (RelativeLayout.LayoutParams) button2.getLayoutParams();
        // Only the second button gets a left margin, which forms the gap between the two buttons;
        // in mode 0 that gap is 30 dp.
        btn2LayoutParams.leftMargin = buttonMargin;
        btn2LayoutParams.width = buttonWidth;
        btn2LayoutParams.height = buttonHeight;
        button2.setLayoutParams(btn2LayoutParams);

        badge1 = (BadgeView) buttonGroup.findViewById(R.id.badge1);
        badge2 = (BadgeView) buttonGroup.findViewById(R.id.badge2);

        LayoutParams buttonGroupParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonGroupParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(buttonGroup, buttonGroupParams);
    }

    private static final int NAME_TEXT_COLOR = Color.BLACK;
    private static final int NAME_TEXT_SIZE = 20;

    public void setTerminal(final Terminal terminal) {
        terminalIcon.setImageURI(terminal.icon);
        terminalName.setText(terminal.name);

        switch (mode) {
            case 0:
            case 1:
                // The count adds one to the guardians list, so two guardians show the label
                // followed by (3). The smallest preset shows the bare label.
                int size = terminal.guardians.size() + 1;
                button1.setText(getResources().getString(R.string.chat_family) + "(" + size + ")");
                break;
            default:
                button1.setText(R.string.chat_family);
                break;
        }
        // Any gender value other than 1 picks the her label.
        button2.setText(terminal.gender == 1 ? R.string.talk_with_him : R.string.talk_with_her);
        badge1.setMessageCount(terminal.groupChatCount);
        badge2.setMessageCount(terminal.singleChatCount);

        // Each listener captures the terminal passed to this call and hands it to the started
        // screen under the extra key terminal.
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GroupChatActivity_.class);
                intent.putExtra("terminal", terminal);
                getContext().startActivity(intent);
            }
        });
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingleChatActivity_.class);
                intent.putExtra("terminal", terminal);
                getContext().startActivity(intent);
            }
        });
    }
}
