/*
 * Turns three WheelPicker columns, inflated from a layout, into a date picker. The year and month
 * wheels report their selections to this class, and updateDays then rebuilds the day wheel so its
 * length matches the month shown. Positions map to values by offset: year position p is 1900 + p,
 * and month and day positions are one less than their value. setSelectedYear and setSelectedMonth
 * each call updateDays, so the day list is filled before setSelectedDay runs, and the constructor
 * selects today's date in that order.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Year, month and day wheels side by side. Years run from 1900 to 2100; the day wheel always
 * holds the days of the month shown, so a day past the month's end moves back to its last day.
 * The date is read with getCurrentDate as "yyyy-MM-dd".
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {
    /**
     * Bounds of the year list, which holds LAST_YEAR - FIRST_YEAR + 1 = 201 entries; year y sits
     * at position y - FIRST_YEAR, so 2024 is position 124.
     */
    private static final int FIRST_YEAR = 1900, LAST_YEAR = 2100;
    private WheelPicker wheel_date_picker_year;
    private WheelPicker wheel_date_picker_month;
    private WheelPicker wheel_date_picker_day;
    private Paint paint;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_wheel_date_picker, this);
        wheel_date_picker_year = findViewById(R.id.wheel_date_picker_year);
        wheel_date_picker_month = findViewById(R.id.wheel_date_picker_month);
        wheel_date_picker_day = findViewById(R.id.wheel_date_picker_day);
        // Only the year and month decide how long a month is, so the day wheel gets no listener:
        // scrolling it changes nothing else.
        wheel_date_picker_year.setOnItemSelectedListener(this);
        wheel_date_picker_month.setOnItemSelectedListener(this);

        List<String> years = new ArrayList<>();
        for (int i = FIRST_YEAR; i <= LAST_YEAR; i++) years.add(String.valueOf(i));
        wheel_date_picker_year.setMaximumWidthText("0000");
        wheel_date_picker_year.setData(years);
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) months.add(String.format("%02d", i));
        wheel_date_picker_month.setMaximumWidthText("00");
        wheel_date_picker_month.setData(months);
        wheel_date_picker_day.setMaximumWidthText("00");

        Calendar now = Calendar.getInstance();
        setSelectedYear(now.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so the + 1 gives the one-based month that setSelectedMonth
        // expects; setSelectedMonth then subtracts it again.
        setSelectedMonth(now.get(Calendar.MONTH) + 1);
        setSelectedDay(now.get(Calendar.DAY_OF_MONTH));

        // A LinearLayout skips onDraw by default; clearing this flag lets onDraw draw the divider
        // lines.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0F);
        paint.setColor(Color.rgb(0xc1, 0xc1, 0xc1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two divider lines framing the middle row
        float avg = getHeight() / 3f;
        // The lines sit at one and two thirds of the view's height, e.g. 100 and 200 px for a 300
        // px view, whatever count setVisibleItemCount was given.
        canvas.drawLine(0, avg, getWidth(), avg, paint);
        canvas.drawLine(0, avg * 2, getWidth(), avg * 2, paint);
    }

    // Refills the day wheel with the days of the year and month now shown.
    private void updateDays() {
        // Reads the wheels' current positions, so the day count follows what is in the middle rows
        // now; the month position goes in unchanged because GregorianCalendar months are
        // zero-based too, so year 2024 with position 1 (February) gives 29 days.
        int year = FIRST_YEAR + wheel_date_picker_year.getCurrentItemPosition();
        int month = wheel_date_picker_month.getCurrentItemPosition();
        int count = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // Returning early when the length is unchanged, as from January to March (31 days each),
        // leaves the day list and the day in it as they were.
        if (count == wheel_date_picker_day.getData().size()) return;
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= count; i++) days.add(String.format("%02d", i));
        wheel_date_picker_day.setData(days);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        updateDays();
    }

    public void setSelectedYear(int year) {
        // The year becomes its position by subtracting FIRST_YEAR, e.g. 2024 is 124; updateDays
        // then resizes the day list for months such as a leap February.
        wheel_date_picker_year.setSelectedItemPosition(year - FIRST_YEAR);
        updateDays();
    }

    public void setSelectedMonth(int month) {
        wheel_date_picker_month.setSelectedItemPosition(month - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        // Call this after the year and month, since those refill the day list; day 31 is position
        // 30 and exists only in a 31-day list.
        wheel_date_picker_day.setSelectedItemPosition(day - 1);
    }

    /**
     * The date in the middle rows now, as "yyyy-MM-dd".
     */
    public String getCurrentDate() {
        // Year position 124, month position 1 and day position 28 give "2024-02-29".
        return String.format("%04d-%02d-%02d", FIRST_YEAR + wheel_date_picker_year.getCurrentItemPosition(),
                wheel_date_picker_month.getCurrentItemPosition() + 1,
                wheel_date_picker_day.getCurrentItemPosition() + 1);
    }

    /**
     * This setter and the styling setters below give all three wheels the same value, so the
     * columns look alike.
     */
    public void setVisibleItemCount(int count) {
        wheel_date_picker_year.setVisibleItemCount(count);
        wheel_date_picker_month.setVisibleItemCount(count);
        wheel_date_picker_day.setVisibleItemCount(count);
    }

    public void setSelectedItemTextColor(int color) {
        wheel_date_picker_year.setSelectedItemTextColor(color);
        wheel_date_picker_month.setSelectedItemTextColor(color);
        wheel_date_picker_day.setSelectedItemTextColor(color);
    }

    public void setItemTextColor(int color) {
        wheel_date_picker_year.setItemTextColor(color);
        wheel_date_picker_month.setItemTextColor(color);
        wheel_date_picker_day.setItemTextColor(color);
    }

    public void setItemTextSize(int size) {
        wheel_date_picker_year.setItemTextSize(size);
        wheel_date_picker_month.setItemTextSize(size);
        wheel_date_picker_day.setItemTextSize(size);
    }
}
