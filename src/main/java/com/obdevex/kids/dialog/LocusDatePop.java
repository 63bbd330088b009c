/*
 * Shows a calendar in a full-width popup that lets a day be picked from the three months up to a
 * given date. The constructor caps the range at that date and marks it as today. newInstance
 * inflates the layout and gives the popup a transparent background. setSelectedDate and
 * setListener simply pass through to the calendar view.
 */
package com.obdevex.kids.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.MyCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

public class LocusDatePop extends PopupWindow {

    private final MyCalendarView calendarView;

    public LocusDatePop(View view, Date date) {
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        calendarView = (MyCalendarView) view.findViewById(R.id.calendarView);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Going back three months from 15 May gives 15 Feb. Calendar clamps the day when the
        // target month is shorter, so 31 May becomes the last day of February.
        calendar.add(Calendar.MONTH, -3);
        CalendarDay minDay = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        CalendarDay maxDay = CalendarDay.from(date);
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMinimumDate(minDay)
                .setMaximumDate(maxDay)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        // The given date, not the system clock, is what the calendar treats as today.
        calendarView.setToday(maxDay);
    }

    public void setSelectedDate(Date date) {
        calendarView.setSelectedDate(CalendarDay.from(date));
    }

    public void setListener(OnDateSelectedListener listener) {
        calendarView.setOnDateChangedListener(listener);
    }

    public static LocusDatePop newInstance(BaseActivity context, Date date) {
        View view = View.inflate(context, R.layout.pop_locus_date, null);
        LocusDatePop pop = new LocusDatePop(view, date);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return pop;
    }
}
