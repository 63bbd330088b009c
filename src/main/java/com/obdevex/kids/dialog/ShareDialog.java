/*
 * Builds a bottom-sheet share menu from the dialog_share layout. The two constructors differ only
 * in which QQ buttons they reveal and wire up. Every wired button, including cancel, goes through
 * onClick. onClick calls the Listener method that matches the view id, when a listener is set, and
 * then always dismisses the sheet. With no listener, a tap only closes the sheet.
 */
package com.obdevex.kids.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.view.bottomsheet.BugFixBottomSheetDialog;

public class ShareDialog extends BugFixBottomSheetDialog implements View.OnClickListener {

    private Listener listener;

    /**
     * Here both QQ buttons are revealed together, and only when isQQInstalled is true; otherwise
     * they keep whatever visibility the layout gives them.
     */
    public ShareDialog(Context context, boolean isQQInstalled) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_share, null);
        setContentView(view);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.share_wx_friend_btn).setOnClickListener(this);
        findViewById(R.id.share_wx_circle_btn).setOnClickListener(this);
        // Buttons left hidden also get no click listener, so they cannot trigger onClick.
        if (isQQInstalled) {
            TextView qqFriendBtn = (TextView) view.findViewById(R.id.share_qq_friend_btn);
            qqFriendBtn.setVisibility(View.VISIBLE);
            qqFriendBtn.setOnClickListener(this);
            TextView qqZoneBtn = (TextView) view.findViewById(R.id.share_qq_zone_btn);
            qqZoneBtn.setVisibility(View.VISIBLE);
            qqZoneBtn.setOnClickListener(this);
        }
    }

    /**
     * This form always shows the QQ friend button and never reads isQQInstalled; only the zone
     * button depends on the third argument.
     */
    public ShareDialog(Context context, boolean isQQInstalled, boolean isQQZoneInstalled) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_share, null);
        setContentView(view);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.share_wx_friend_btn).setOnClickListener(this);
        findViewById(R.id.share_wx_circle_btn).setOnClickListener(this);
        TextView qqFriendBtn = (TextView) view.findViewById(R.id.share_qq_friend_btn);
        qqFriendBtn.setVisibility(View.VISIBLE);
        qqFriendBtn.setOnClickListener(this);
        if (isQQZoneInstalled) {
            TextView qqZoneBtn = (TextView) view.findViewById(R.id.share_qq_zone_btn);
            qqZoneBtn.setVisibility(View.VISIBLE);
            qqZoneBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Cancel has no case here, so a cancel tap falls through to dismiss alone. Switching
            // on R.id values compiles only where those ids are constants.
            switch (v.getId()) {
                case R.id.share_wx_circle_btn:
                    listener.onSingleChooseWXCircle();
                    break;
                case R.id.share_wx_friend_btn:
                    listener.onSingleChooseWX();
                    break;
                case R.id.share_qq_friend_btn:
                    listener.onSingleChooseQQ();
                    break;
                case R.id.share_qq_zone_btn:
                    listener.onSingleChooseQQZone();
                    break;
            }
        }
        // Dismissal comes after the callback and happens even when listener is null.
        dismiss();
    }

    public interface Listener {
        void onSingleChooseWXCircle();

        void onSingleChooseWX();

        void onSingleChooseQQ();

        void onSingleChooseQQZone();
    }

    /**
     * The listener can be set at any time before a tap, and a new one replaces the old.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
