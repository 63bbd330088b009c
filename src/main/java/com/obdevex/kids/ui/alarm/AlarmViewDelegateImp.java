/*
 * Edit screen that shows every alarm field on one layout: a wheel time picker, seven day toggles
 * and a name field. setData copies the alarm's time, days and name into these widgets and keeps
 * the object. onSave emits that same object, updated from the widgets, on each save click that has
 * a non-blank name. The save button is disabled as a click is emitted, and onNetworkError and
 * onServerError re-enable it so the user can try again.
 */
package com.obdevex.kids.ui.alarm;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.aigestudio.wheelpicker.widgets.SingleLineWheelTimePicker;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.network.response.QueryAlarmResult.Data;
import com.obdevex.kids.view.Title;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class AlarmViewDelegateImp extends SimpleViewDelegate implements AlarmViewDelegate, View.OnClickListener {

    BaseActivity context;

    Title title;

    SingleLineWheelTimePicker end_time_picker;

    CheckedTextView monday_view, tuesday_view, wednesday_view, thursday_view, friday_view, saturday_view, sunday_view;

    EditText alarm_name_et;

    View save_button;

    /**
     * Sets the title with a back button that finishes the activity, and routes every day toggle to
     * onClick so each tap flips its checked state.
     */
    void afterViews() {
        title.setTitle(R.string.set_alarm);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        end_time_picker.setVisibleItemCount(3);
        end_time_picker.setSelectedItemTextColor(colorPrimary);

        monday_view.setOnClickListener(this);
        tuesday_view.setOnClickListener(this);
        wednesday_view.setOnClickListener(this);
        thursday_view.setOnClickListener(this);
        friday_view.setOnClickListener(this);
        saturday_view.setOnClickListener(this);
        sunday_view.setOnClickListener(this);
    }

    Data alarm;

    @Override
    public void setData(Data data) {
        alarm = data;
        // week is a bitmask: bit 0 = Sunday ... bit 6 = Saturday
        char[] chsweek = new char[]{'0', '0', '0', '0', '0', '0', '0'};
        // Example: week 62 gives "111110", six chars, copied to offset 1 so chsweek is "0111110";
        // index 6 is bit 0 (Sunday) and index 0 is bit 6 (Saturday), so Monday to Friday end up
        // checked. A week above 127 or below 0 yields more than seven chars and a negative offset,
        // which arraycopy rejects.
        char[] binary = Integer.toBinaryString(data.week).toCharArray();
        System.arraycopy(binary, 0, chsweek, 7 - binary.length, binary.length);

        sunday_view.setChecked('1' == chsweek[6]);
        monday_view.setChecked('1' == chsweek[5]);
        tuesday_view.setChecked('1' == chsweek[4]);
        wednesday_view.setChecked('1' == chsweek[3]);
        thursday_view.setChecked('1' == chsweek[2]);
        friday_view.setChecked('1' == chsweek[1]);
        saturday_view.setChecked('1' == chsweek[0]);

        if (!TextUtils.isEmpty(data.name)) {
            alarm_name_et.setText(data.name);
            alarm_name_et.setSelection(data.name.length());
        }
        // time must hold two numeric parts separated by ':', or parseInt or times[1] throws.
        String[] times = data.time.split(":");
        end_time_picker.setSelectedHour(Integer.parseInt(times[0]));
        end_time_picker.setSelectedMinute(Integer.parseInt(times[1]));
    }

    @Override
    public Observable<Data> onSave() {
        return RxView.clicks(save_button)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        // A blank name after trimming shows a toast and drops the click, so
                        // nothing reaches the model.
                        if (TextUtils.isEmpty(alarm_name_et.getText().toString().trim())) {
                            Toast.makeText(context, "请输入闹钟名称", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        return true;
                    }
                }).map(new Function<Object, Data>() {
                    @Override
                    public Data apply(Object o) throws Exception {
                        // Writes the widget values into the same object given to setData, so the
                        // activity's alarm field sees them too; disabling the button blocks repeat
                        // clicks until an error callback or finish.
                        alarm.week = calculateWeek();
                        alarm.name = alarm_name_et.getText().toString().trim();
                        alarm.time = end_time_picker.getCurrentTime();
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

    /**
     * Inverse of setData's decoding: Sunday adds 1 and each later day doubles up to Saturday's 64,
     * so Monday to Friday checked gives 62.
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
    public void onClick(View v) {
        // Only CheckedTextView clicks are handled; here those are the seven day toggles.
        if (v instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            checkedTextView.setChecked(!checkedTextView.isChecked());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm;
    }
}
