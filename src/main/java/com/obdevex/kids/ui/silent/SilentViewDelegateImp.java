/*
 * Binds the silent-period editing screen: two time wheels, seven day toggles and a save button.
 * setData copies a schedule onto the widgets and keeps a reference to it. onSave turns each valid
 * save tap back into that same object, with the week mask and times read from the widgets. The
 * save button is disabled on each emitted tap and re-enabled only by the error callbacks, so a
 * failed request lets the user try again.
 */
package com.obdevex.kids.ui.silent;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.widgets.SingleLineWheelTimePicker;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.network.response.QuerySilenceResult;
import com.obdevex.kids.utils.TimeUtil;
import com.obdevex.kids.view.Title;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class SilentViewDelegateImp extends SimpleViewDelegate implements SilentViewDelegate, View.OnClickListener {
    Title title;
    SingleLineWheelTimePicker start_time_picker;
    SingleLineWheelTimePicker end_time_picker;
    View save_button;
    CheckedTextView sunday_view;
    CheckedTextView monday_view;
    CheckedTextView tuesday_view;
    CheckedTextView wednesday_view;
    CheckedTextView thursday_view;
    CheckedTextView friday_view;
    CheckedTextView saturday_view;
    BaseActivity context;
    QuerySilenceResult.Data silent;

    /**
     * Must run after the views are bound and before setData, since it sets up the pickers that
     * setData then positions.
     */
    void afterViews() {
        title.setTitle(R.string.set_time);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        start_time_picker.setVisibleItemCount(3);
        start_time_picker.setSelectedItemTextColor(color);
        end_time_picker.setVisibleItemCount(3);
        end_time_picker.setSelectedItemTextColor(color);
        // Day views start unlistened; without these, taps would not flip their checked state.
        monday_view.setOnClickListener(this);
        tuesday_view.setOnClickListener(this);
        wednesday_view.setOnClickListener(this);
        thursday_view.setOnClickListener(this);
        friday_view.setOnClickListener(this);
        saturday_view.setOnClickListener(this);
        sunday_view.setOnClickListener(this);
    }

    @Override
    public void setData(QuerySilenceResult.Data data) {
        silent = data;
        // week is a bitmask: bit 0 is Sunday, bit 6 is Saturday
        char[] weeks = new char[]{'0', '0', '0', '0', '0', '0', '0'};
        // week must lie in 0..127; a longer binary string gives arraycopy a negative offset and it
        // throws.
        char[] value = Integer.toBinaryString(data.week).toCharArray();
        // Right-aligns the bits; for 62, "111110" lands at index 1, giving 0111110, so Sunday
        // (index 6) and Saturday (index 0) stay unchecked.
        System.arraycopy(value, 0, weeks, 7 - value.length, value.length);
        sunday_view.setChecked('1' == weeks[6]);
        monday_view.setChecked('1' == weeks[5]);
        tuesday_view.setChecked('1' == weeks[4]);
        wednesday_view.setChecked('1' == weeks[3]);
        thursday_view.setChecked('1' == weeks[2]);
        friday_view.setChecked('1' == weeks[1]);
        saturday_view.setChecked('1' == weeks[0]);
        // Times must be "HH:mm"; another format makes parseInt or the index lookup throw.
        String[] times = data.begintime.split(":");
        start_time_picker.setSelectedHour(Integer.parseInt(times[0]));
        start_time_picker.setSelectedMinute(Integer.parseInt(times[1]));
        times = data.endtime.split(":");
        end_time_picker.setSelectedHour(Integer.parseInt(times[0]));
        end_time_picker.setSelectedMinute(Integer.parseInt(times[1]));
    }

    @Override
    public Observable<QuerySilenceResult.Data> onSave() {
        return RxView.clicks(save_button).filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o) throws Exception {
                // A tap is dropped with a toast when TimeUtil.compareDate rejects the start/end
                // pair, so no request is sent.
                if (!TimeUtil.compareDate(start_time_picker.getCurrentTime(), end_time_picker.getCurrentTime())) {
                    Toast.makeText(context, R.string.time_set_notice, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        }).map(new Function<Object, QuerySilenceResult.Data>() {
            @Override
            public QuerySilenceResult.Data apply(Object o) throws Exception {
                // The shared silent object is written in place, so the activity's copy, including
                // its silenceid, goes with the data.
                silent.week = calculateWeek();
                silent.begintime = start_time_picker.getCurrentTime();
                silent.endtime = end_time_picker.getCurrentTime();
                // Disabling blocks repeated taps while a request is pending; on success the
                // activity finishes, so it is never re-enabled.
                save_button.setEnabled(false);
                return silent;
            }
        });
    }

    @Override
    public void onNetworkError(int operation) {
        // Both error paths only re-enable saving; the operation and code are not used here.
        save_button.setEnabled(true);
    }

    @Override
    public void onServerError(int operation, int code) {
        save_button.setEnabled(true);
    }

    // Builds the week bitmask from the checked day views
    private int calculateWeek() {
        // The inverse of setData: for example, Monday and Friday checked give 2+32 = 34.
        int value = 0;
        if (sunday_view.isChecked()) value += 1;
        if (monday_view.isChecked()) value += 2;
        if (tuesday_view.isChecked()) value += 4;
        if (wednesday_view.isChecked()) value += 8;
        if (thursday_view.isChecked()) value += 16;
        if (friday_view.isChecked()) value += 32;
        if (saturday_view.isChecked()) value += 64;
        return value;
    }

    @Override
    public void onClick(View view) {
        // A CheckedTextView does not toggle itself on click, so each tap flips it here.
        if (view instanceof CheckedTextView) {
            CheckedTextView text = (CheckedTextView) view;
            text.setChecked(!text.isChecked());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_silent;
    }
}
