/*
 * A month calendar with the top bar hidden, days from neighbouring months shown and the height
 * fitted to the number of weeks. One decorator puts the green circle drawable behind the day that
 * equals the today field. setToday only stores the value, and the decorator reads it whenever days
 * are decorated. While today is null, no day is circled.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class MyCalendarView extends MaterialCalendarView {

    private CalendarDay today;

    public MyCalendarView(Context context) {
        super(context);
        init(context);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_green_circle);
        addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return day.equals(today);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(drawable);
            }
        });
        int width = DensityUtil.dip2px(context, 40);
        // Side padding is a fifth of 40dp and top padding is 8 percent of it, truncated to int;
        // e.g. at density 2, width is 80px, giving 16px sides and 6px top (6.4 truncated).
        int padding = width / 5;
        setPadding(padding, (int) (width * 0.08), padding, 0);
        setShowOtherDates(SHOW_OTHER_MONTHS);
        setDynamicHeightEnabled(true);
        setDateTextAppearance(R.style.CalendarDateText);
        setTopbarVisible(false);
    }

    public void setToday(CalendarDay today) {
        this.today = today;
    }
}
