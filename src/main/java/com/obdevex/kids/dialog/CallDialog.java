/*
 * Shows a call menu for one Terminal with call, monitor and video options inside a CustomDialog
 * that is built once and reused. Each show() stores the terminal, video status and pay info in
 * fields, resets check states and card visibility, then rebinds click listeners that read those
 * fields when clicked. When mobiletype is 1, call and monitor act like radio buttons that reveal
 * two number cards, and tapping a card starts the checked action on that number through
 * CallManager; for other mobile types they act at once on the first number. Video either starts
 * directly (status 2) or reveals a third card that starts a trial (1) or opens the pay dialog (0).
 */
package com.obdevex.kids.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.logic.call.PayInfo;

public class CallDialog {

    /**
     * Supplied once by the constructor and used to inflate the layout, build the dialog and read
     * string resources.
     */
    private Activity activity;

    private CustomDialog callDialog;//呼叫菜单

    private CheckedTextView callChecktv;//通话
    private CheckedTextView monitorCheckTv;//监听
    private CheckedTextView vedioCheckTv;//视频

    //单双卡号码卡片
    private View single_card;
    private TextView single_areanum;
    private TextView single_phonenum;
    private View double_card;
    private TextView double_areanum;
    private TextView double_phonenum;

    //第三张卡片，视频开通等相关说明
    private View third_card;
    private TextView third_text_up;
    private TextView thire_text_down;

    /**
     * These three are overwritten on every show, and the listeners read them through
     * CallDialog.this, so a click always acts on the latest show's values.
     */
    private Terminal terminal;
    private int videoStatus;
    private PayInfo payInfo;

    /**
     * @param videoStatus  -1：不显示该项内容   0：去取得套餐    1：提示免费3分钟   2：直接视频服务
     * @param payInfo      包含了获得的套餐信息
     */
    public void show(Terminal terminal, int videoStatus, PayInfo payInfo) {
        this.terminal = terminal;
        this.videoStatus = videoStatus;
        this.payInfo = payInfo;
        // The view and dialog are created only on the first show; later calls reuse them and just
        // refresh their contents.
        if (callDialog == null) {
            View view = View.inflate(activity, R.layout.callview, null);
            // Giving the view its own params makes CustomDialog.Builder add it as is, so it spans
            // the content width instead of being centered at wrap size.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            callChecktv = (CheckedTextView) view.findViewById(R.id.dialog_call);
            monitorCheckTv = (CheckedTextView) view.findViewById(R.id.dialog_monitor);
            vedioCheckTv = (CheckedTextView) view.findViewById(R.id.dialog_vedio);
            single_card = view.findViewById(R.id.dialog_singlecard);
            double_card = view.findViewById(R.id.dialog_doublecard);
            third_card = view.findViewById(R.id.dialog_thirdcard);
            single_areanum = (TextView) view.findViewById(R.id.dialog_singlecard_areanum);
            single_phonenum = (TextView) view.findViewById(R.id.dialog_singlecard_phonenum);
            double_areanum = (TextView) view.findViewById(R.id.dialog_doublecard_areanum);
            double_phonenum = (TextView) view.findViewById(R.id.dialog_doublecard_phonenum);
            third_text_up = (TextView) view.findViewById(R.id.dialog_thirdcard_text_up);
            thire_text_down = (TextView) view.findViewById(R.id.dialog_thirdcard_text_down);

            // callDialog is assigned by the time this button can be clicked, so the listener can
            // dismiss it directly.
            callDialog = new CustomDialog.Builder(activity).setCustomView(view).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callDialog.dismiss();
                }
            }).build();
        }

        // Monitor and video are unchecked on every show so an earlier selection does not carry
        // over.
        monitorCheckTv.setChecked(false);
        vedioCheckTv.setChecked(false);
        // mobiletype 1 preselects call and shows both number cards; an area code "86" is shown as
        // "+86", and an empty one shows no prefix.
        if (this.terminal.mobiletype == 1) {
            callChecktv.setChecked(true);
            if (TextUtils.isEmpty(this.terminal.areacode)) {
                single_areanum.setText("");
            } else {
                single_areanum.setText("+" + this.terminal.areacode);
            }
            single_phonenum.setText(this.terminal.mobile);
            if (TextUtils.isEmpty(this.terminal.areacode2)) {
                double_areanum.setText("");
            } else {
                double_areanum.setText("+" + this.terminal.areacode2);
            }
            double_phonenum.setText(this.terminal.mobile2);
            single_card.setVisibility(View.VISIBLE);
            double_card.setVisibility(View.VISIBLE);
        } else {
            // For any other mobiletype no cards are shown and the call and monitor options act
            // immediately on the first number.
            callChecktv.setChecked(false);
            single_card.setVisibility(View.GONE);
            double_card.setVisibility(View.GONE);
        }
        // The third card always starts hidden; only selecting video can reveal it.
        third_card.setVisibility(View.GONE);

        // -1 hides the video option; for status 2 the card texts are left untouched because a tap
        // starts video without showing the card.
        if (this.videoStatus == -1) {
            vedioCheckTv.setVisibility(View.GONE);
        } else {
            vedioCheckTv.setVisibility(View.VISIBLE);
            // Status 1 fills the card with trial texts and status 0 with activation texts; the
            // card appears only after video is selected.
            if (this.videoStatus == 1) {
                third_text_up.setText("开始试用");
                thire_text_down.setText("（免费试用3分钟）");
            } else if (this.videoStatus == 0) {
                third_text_up.setText("请激活");
                thire_text_down.setText("（免费试用时间已用完）");
            }
        }

        // The monitor option shows only when terminal.monitor is 1.
        if (this.terminal.monitor == 1) {
            monitorCheckTv.setVisibility(View.VISIBLE);
        } else {
            monitorCheckTv.setVisibility(View.GONE);
        }
        // The terminal's name is substituted into the name_s_call format string.
        String title = String.format(activity.getString(R.string.name_s_call), this.terminal.name);
        callDialog.updateTitle(title);
        // Listeners are replaced on every show, so only one set is ever attached.
        callChecktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CallDialog.this.terminal.mobiletype != 1) {
                    callDialog.dismiss();
                    CallManager.call(CallDialog.this.terminal.areacode, CallDialog.this.terminal.mobile);
                } else {
                    // Tapping the already checked option does nothing, keeping the current panel
                    // as it is.
                    if (callChecktv.isChecked()) {
                        return;
                    }
                    // Selecting call unchecks the other two, shows the number cards and hides the
                    // third card, so exactly one option is checked.
                    callChecktv.setChecked(true);
                    monitorCheckTv.setChecked(false);
                    vedioCheckTv.setChecked(false);
                    single_card.setVisibility(View.VISIBLE);
                    double_card.setVisibility(View.VISIBLE);
                    third_card.setVisibility(View.GONE);
                }

            }
        });

        monitorCheckTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as call: direct monitoring for other mobile types, otherwise a
                // selector for the number cards.
                if (CallDialog.this.terminal.mobiletype != 1) {
                    callDialog.dismiss();
                    CallManager.monitor(CallDialog.this.terminal, CallDialog.this.terminal.areacode, CallDialog.this.terminal.mobile);
                } else {
                    if (monitorCheckTv.isChecked()) {
                        return;
                    }
                    callChecktv.setChecked(false);
                    monitorCheckTv.setChecked(true);
                    vedioCheckTv.setChecked(false);
                    single_card.setVisibility(View.VISIBLE);
                    double_card.setVisibility(View.VISIBLE);
                    third_card.setVisibility(View.GONE);
                }
            }
        });

        vedioCheckTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other visible status (0 or 1) switches the panel to the third card instead
                // of starting video.
                if (CallDialog.this.videoStatus == 2) {//可以播放视频
                    callDialog.dismiss();
                    CallManager.vedio(CallDialog.this.terminal);
                } else {
                    if (vedioCheckTv.isChecked()) {
                        return;
                    }
                    callChecktv.setChecked(false);
                    monitorCheckTv.setChecked(false);
                    vedioCheckTv.setChecked(true);
                    // The number cards are hidden here even for mobiletype 1, so only the third
                    // card stays tappable.
                    single_card.setVisibility(View.GONE);
                    double_card.setVisibility(View.GONE);
                    third_card.setVisibility(View.VISIBLE);
                }
            }
        });

        single_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cards are visible only while call or monitor is checked, so an unchecked
                // call here means monitor was chosen.
                callDialog.dismiss();
                if (callChecktv.isChecked()) {
                    CallManager.call(CallDialog.this.terminal.areacode, CallDialog.this.terminal.mobile);
                } else {
                    CallManager.monitor(CallDialog.this.terminal, CallDialog.this.terminal.areacode, CallDialog.this.terminal.mobile);
                }
            }
        });

        double_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog.dismiss();
                if (callChecktv.isChecked()) {
                    // The second card uses the second number, areacode2 and mobile2.
                    CallManager.call(CallDialog.this.terminal.areacode2, CallDialog.this.terminal.mobile2);
                } else {
                    CallManager.monitor(CallDialog.this.terminal, CallDialog.this.terminal.areacode2, CallDialog.this.terminal.mobile2);
                }
            }
        });

        third_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog.dismiss();
                // Only statuses 1 and 0 do anything here; for any other status the tap just closes
                // the dialog.
                if (CallDialog.this.videoStatus == 1) {
                    CallManager.vedio(CallDialog.this.terminal);
                } else if (CallDialog.this.videoStatus == 0) {
                    CallManager.showPayDialog(CallDialog.this.terminal, CallDialog.this.payInfo);
                }
            }
        });

        // Shown last, after the contents and listeners have been refreshed for this terminal.
        callDialog.show();
    }

    /**
     * Only stores the activity; no view is built until the first show.
     */
    public CallDialog(Activity activity) {
        this.activity = activity;

    }
}
