/*
 * Summary-style alarm editor: the layout shows the name, time and repeat days as text rows, and
 * each is changed in its own dialog. Each show method builds its dialog on first use, then refills
 * the dialog from the shared alarm object every time it opens, so cancelling discards edits. The
 * positive buttons write the new value into alarm and refresh the matching row. onSave then only
 * checks that alarm has a name and emits that same object on each save click, disabling the button
 * until onNetworkError or onServerError re-enables it.
 */
package com.obdevex.kids.ui.alarm;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.widgets.WheelTimePicker;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.network.response.QueryAlarmResult.Data;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.view.LoginEditText;
import com.obdevex.kids.view.Title;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class AlarmViewDelegateImp2 extends SimpleViewDelegate implements AlarmViewDelegate, View.OnClickListener {

    BaseActivity context;

    Title title;

    /**
     * Assigned only in showRepeatDialog from the dialog layout, so they are null until that dialog
     * is first shown; calculateWeek runs only from that dialog's button.
     */
    CheckedTextView monday_view, tuesday_view, wednesday_view, thursday_view, friday_view, saturday_view, sunday_view;

    TextView repeat_tv, alarm_name_tv, alarm_time_tv;

    View save_button;

    CustomDialog editAlarmNameDialog, editAlarmTimeDialog, editRepeatDialog;

    LoginEditText alarmNameEt;
    WheelTimePicker timePicker;
    String[] dayNames;

    /**
     * Sets the title with a back button that finishes the activity and builds dayNames; setData
     * with any day set would fail on a null dayNames if this had not run.
     */
    void afterViews() {
        title.setTitle(R.string.set_alarm);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        Resources res = context.getResources();
        // Saturday comes first so that dayNames[i] names the day of chsweek[i]: index 0 is Saturday
        // and index 6 is Sunday.
        dayNames = new String[]{res.getString(R.string.week_saturday),
                res.getString(R.string.week_friday),
                res.getString(R.string.week_thursday),
                res.getString(R.string.week_wednesday),
                res.getString(R.string.week_tuesday),
                res.getString(R.string.week_monday),
                res.getString(R.string.week_sunday)};
    }

    Data alarm;

    @Override
    public void setData(Data data) {

        alarm = data;

        // An empty name keeps the row's existing text and color; the color switches to
        // R.color.text only once a name is shown.
        if (!TextUtils.isEmpty(data.name)) {
            alarm_name_tv.setText(data.name);
            alarm_name_tv.setTextColor(ContextCompat.getColor(context, R.color.text));
        }

        alarm_time_tv.setText(data.time);
        repeat_tv.setText(formatRepeatText(data.week));
    }

    // Lists the selected days Monday to Saturday first, then Sunday
    private String formatRepeatText(int week) {
        // The binary string is right-aligned into seven chars, as in showRepeatDialog. week
        // must be within 0..127.
        char[] chsweek = new char[]{'0', '0', '0', '0', '0', '0', '0'};
        // Example: week 65 is "1000001", so chsweek[0] (Saturday) and chsweek[6] (Sunday) are '1'.
        char[] binary = Integer.toBinaryString(week).toCharArray();
        System.arraycopy(binary, 0, chsweek, 7 - binary.length, binary.length);

        StringBuilder repeat = new StringBuilder();
        int length = chsweek.length;
        // Starts at index 5 to skip Sunday at index 6 and walks down from Monday to Saturday;
        // Sunday is appended afterwards, so week 65 gives Saturday、Sunday.
        for (int i = length - 2; i >= 0; i--) {
            if ('1' == chsweek[i]) {
                repeat.append("、").append(dayNames[i]);
            }
        }
        if ('1' == chsweek[6]) {
            repeat.append("、").append(dayNames[6]);
        }
        // Every name is preceded by 、, so the first char is removed; with week 0 nothing was added
        // and the empty string is returned.
        if (repeat.length() > 0) {
            repeat.deleteCharAt(0);
        }
        return repeat.toString();
    }

    @Override
    public Observable<Data> onSave() {
        return RxView.clicks(save_button)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        // Checks alarm.name rather than an input field, since the name only
                        // changes through the name dialog.
                        if (TextUtils.isEmpty(alarm.name)) {
                            Toast.makeText(context, "请输入闹钟名称", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        return true;
                    }
                }).map(new Function<Object, Data>() {
                    @Override
                    public Data apply(Object o) throws Exception {
                        // Disabled so repeated clicks send no more requests; it is re-enabled only
                        // by the two error callbacks below.
                        save_button.setEnabled(false);
                        return alarm;
                    }
                });
    }

    @Override
    public void onNetworkError(int operation) {
        save_button.setEnabled(true);
    }

    @Override
    public void onServerError(int operation, int errorCode) {
        save_button.setEnabled(true);
    }

    void showAlarmNameDialog() {
        // The dialog, its view and alarmNameEt are created once and reused on later calls.
        if (editAlarmNameDialog == null) {
            View nameView = View.inflate(context, R.layout.nameview, null);
            ((TextView) nameView.findViewById(R.id.subject_tv)).setText(R.string.alarm_name);
            alarmNameEt = (LoginEditText) nameView.findViewById(R.id.ed_name);
            alarmNameEt.setHintt("请输入闹钟名称");
            editAlarmNameDialog = new CustomDialog.Builder(context)
                    .setTitle(R.string.alarm_name)
                    .setCustomView(nameView)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = alarmNameEt.getText().toString().trim();
                            // Returning without dismiss keeps the dialog open so the user can
                            // correct a blank name.
                            if (TextUtils.isEmpty(name)) {
                                Toast.makeText(context, "请输入闹钟名称", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            alarm.name = name;
                            alarm_name_tv.setText(alarm.name);
                            alarm_name_tv.setTextColor(ContextCompat.getColor(context, R.color.text));
                            editAlarmNameDialog.dismiss();
                        }
                    }).build();
        }

        // Refilled on every show so text left from a cancelled edit does not carry over; the
        // cursor goes to the end of the name.
        if (!TextUtils.isEmpty(alarm.name)) {
            alarmNameEt.setText(alarm.name);
            alarmNameEt.setSelection(alarm.name.length());
        } else {
            alarmNameEt.setText("");
        }
        editAlarmNameDialog.show();
    }

    void showAlarmTimeDialog() {
        if (editAlarmTimeDialog == null) {
            timePicker = new WheelTimePicker(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timePicker.setLayoutParams(lp);
            timePicker.setVisibleItemCount(3);
            timePicker.setSelectedItemTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            timePicker.setItemTextColor(ContextCompat.getColor(context, R.color.lightGray));
            // Text size is 30dp converted to pixels for the current screen density.
            timePicker.setItemTextSize(DensityUtil.dip2px(context, 30.0F));
            editAlarmTimeDialog = new CustomDialog.Builder(context)
                    .setTitle(R.string.alarm_time)
                    .setCustomView(timePicker)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the picker's time back into alarm, and the row shows that
                            // same string.
                            alarm.time = timePicker.getCurrentTime();
                            alarm_time_tv.setText(alarm.time);
                            editAlarmTimeDialog.dismiss();
                        }
                    }).build();
        }

        // Sets the picker to the saved time on each show, so a cancelled change is discarded;
        // alarm.time needs two numeric parts split by ':'.
        final String[] times = alarm.time.split(":");
        timePicker.setSelectedHour(Integer.parseInt(times[0]));
        timePicker.setSelectedMinute(Integer.parseInt(times[1]));

        editAlarmTimeDialog.show();
    }

    void showRepeatDialog() {
        if (editRepeatDialog == null) {
            View repeatView = View.inflate(context, R.layout.dialog_week_repeat, null);
            monday_view = (CheckedTextView) repeatView.findViewById(R.id.monday_view);
            tuesday_view = (CheckedTextView) repeatView.findViewById(R.id.tuesday_view);
            wednesday_view = (CheckedTextView) repeatView.findViewById(R.id.wednesday_view);
            thursday_view = (CheckedTextView) repeatView.findViewById(R.id.thursday_view);
            friday_view = (CheckedTextView) repeatView.findViewById(R.id.friday_view);
            saturday_view = (CheckedTextView) repeatView.findViewById(R.id.saturday_view);
            sunday_view = (CheckedTextView) repeatView.findViewById(R.id.sunday_view);

            // Each toggle flips its own checked state through onClick; the week value is only
            // recomputed when the positive button is pressed.
            monday_view.setOnClickListener(this);
            tuesday_view.setOnClickListener(this);
            wednesday_view.setOnClickListener(this);
            thursday_view.setOnClickListener(this);
            friday_view.setOnClickListener(this);
            saturday_view.setOnClickListener(this);
            sunday_view.setOnClickListener(this);

            editRepeatDialog = new CustomDialog.Builder(context)
                    .setTitle(R.string.repeat)
                    .setCustomView(repeatView)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alarm.week = calculateWeek();
                            // Refreshes the row from the new value so the summary matches what
                            // will be saved.
                            repeat_tv.setText(formatRepeatText(alarm.week));
                            editRepeatDialog.dismiss();
                        }
                    }).build();
        }

        // Same right-aligned decoding as formatRepeatText: chsweek[6] is Sunday and chsweek[0]
        // Saturday. Rechecking from alarm.week on each show discards toggles from a cancelled
        // dialog.
        char[] chsweek = new char[]{'0', '0', '0', '0', '0', '0', '0'};
        char[] binary = Integer.toBinaryString(alarm.week).toCharArray();
        System.arraycopy(binary, 0, chsweek, 7 - binary.length, binary.length);

        sunday_view.setChecked('1' == chsweek[6]);
        monday_view.setChecked('1' == chsweek[5]);
        tuesday_view.setChecked('1' == chsweek[4]);
        wednesday_view.setChecked('1' == chsweek[3]);
        thursday_view.setChecked('1' == chsweek[2]);
        friday_view.setChecked('1' == chsweek[1]);
        saturday_view.setChecked('1' == chsweek[0]);

        editRepeatDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            checkedTextView.setChecked(!checkedTextView.isChecked());
        }
    }

    /**
     * Sunday adds 1, Monday 2, and so on up to Saturday 64, the inverse of the decoding above;
     * Saturday and Sunday checked gives 65.
     */
    private int calculateWeek() {
        int week = 0;
        if (sunday_view.isChecked()) {
            week += 1;
        }
        if (monday_view.isChecked()) {
            week += 2;
        }
        if (tuesday_view.isChecked()) {
            week += 4;
        }
        if (wednesday_view.isChecked()) {
            week += 8;
        }
        if (thursday_view.isChecked()) {
            week += 16;
        }
        if (friday_view.isChecked()) {
            week += 32;
        }
        if (saturday_view.isChecked()) {
            week += 64;
        }
        return week;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm2;
    }

}
