/*
 * Single-wheel weight picker that inflates a layout holding one WheelPicker, fills it with the
 * strings "1" to "200" and selects 120 on creation. The chosen weight is cached in
 * mSelectedWeight. onItemSelected updates it from the wheel, and updateSelection pushes it back to
 * the wheel as a zero-based position. Styling members forward to the inner wheel, while members
 * for data, positions, alignment, width text and outside listeners throw
 * UnsupportedOperationException, leaving the 1–200 list built in init as the wheel's data. onDraw
 * adds two grey divider lines at thirds of the height.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.IDebug;
import com.aigestudio.wheelpicker.IWheelPicker;
import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelWeightPicker extends LinearLayout implements WheelPicker.OnItemSelectedListener, IDebug, IWheelPicker, IWheelWeightPicker {
    private WheelPicker wheelPicker;
    /**
     * Told about each wheel selection with the parsed weight. While it is null, selections are
     * only cached.
     */
    private OnWeightSelectedListener mListener;
    /**
     * Starts at 120 and holds the last value from the wheel or from setSelectedWeight.
     * setSelectedWeight stores whatever it is given.
     */
    private int mSelectedWeight;
    private Paint paint;

    public WheelWeightPicker(Context context) {
        this(context, null);
    }

    public WheelWeightPicker(Context context, AttributeSet attrs) {
        // Passes a defStyleAttr of 0, so every constructor ends in the three-argument one and runs
        // init exactly once.
        this(context, attrs, 0);
    }

    public WheelWeightPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wheel_weight_picker, this);
        wheelPicker = findViewById(R.id.wheel_picker_weight);
        // These calls reach the inner WheelPicker itself, not this class's overrides of
        // setOnItemSelectedListener, setMaximumWidthText or setData, which throw.
        wheelPicker.setOnItemSelectedListener(this);
        // Three characters, matching the longest entries, 100 to 200.
        wheelPicker.setMaximumWidthText("000");
        List<String> weightList = new ArrayList<>();
        // Entry i sits at position i-1, so "1" is at 0 and "200" is at 199. updateSelection relies
        // on this offset.
        for (int i = 1; i <= 200; i++) weightList.add(String.valueOf(i));
        wheelPicker.setData(weightList);
        // Set after setData so that the mapped position 119 already exists in the list.
        mSelectedWeight = 120;
        updateSelection();

        // Needed for onDraw to run on a LinearLayout. The child wheel is dispatched after onDraw,
        // so it paints over the lines where they overlap.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0F);
        paint.setColor(Color.rgb(0xc1, 0xc1, 0xc1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two divider lines framing the middle row
        int height = getHeight();
        int width = getWidth();
        // For a height of 240 the lines fall at y=80 and y=160.
        float avg = height / 3f;
        canvas.drawLine(0, avg, width, avg, paint);
        canvas.drawLine(0, avg * 2, width, avg * 2, paint);
    }

    public int getSelectedWeight() {
        // Returns the cache and does not query the wheel, and the same holds for getCurrentWeight.
        return mSelectedWeight;
    }

    public void setSelectedWeight(int selectedWeight) {
        // Caches the value, then moves the wheel. For example, 75 selects position 74, while
        // values outside 1 to 200 map to positions outside the list.
        mSelectedWeight = selectedWeight;
        updateSelection();
    }

    // Weights start at 1, positions at 0
    private void updateSelection() {
        // Must call the inner wheel's setter, because this class's own setSelectedItemPosition
        // throws.
        wheelPicker.setSelectedItemPosition(mSelectedWeight - 1);
    }

    public int getCurrentWeight() {
        return mSelectedWeight;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // The id check guards the parse. For any other picker the cached weight stays as it is,
        // yet the listener is still called with it. data must be a decimal String, so picking "85"
        // reports 85.
        if (picker.getId() == R.id.wheel_picker_weight) {
            mSelectedWeight = Integer.parseInt((String) data);
        }
        if (mListener != null) {
            mListener.onWeightSelected(this, mSelectedWeight);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Like the other styling members below, this forwards straight to the single inner wheel,
        // so no agreement check is needed.
        wheelPicker.setDebug(isDebug);
    }

    @Override
    public int getVisibleItemCount() {
        return wheelPicker.getVisibleItemCount();
    }

    @Override
    public void setVisibleItemCount(int count) {
        wheelPicker.setVisibleItemCount(count);
    }

    @Override
    public boolean isCyclic() {
        return wheelPicker.isCyclic();
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        wheelPicker.setCyclic(isCyclic);
    }

    @Override
    public void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        // Outside listeners are refused in every case. Selections reach callers only through
        // OnWeightSelectedListener.
        throw new UnsupportedOperationException("You can not set OnItemSelectedListener for" +
                "WheelWeightPicker");
    }

    @Override
    public int getSelectedItemPosition() {
        throw new UnsupportedOperationException("You can not get position of selected item from" +
                "WheelWeightPicker");
    }

    @Override
    public void setSelectedItemPosition(int position) {
        // Callers set the position by weight through setSelectedWeight, which applies the
        // minus-one offset.
        throw new UnsupportedOperationException("You can not set position of selected item for" +
                "WheelWeightPicker");
    }

    @Override
    public int getCurrentItemPosition() {
        throw new UnsupportedOperationException("You can not get position of current item from" +
                "WheelWeightPicker");
    }

    @Override
    public List getData() {
        throw new UnsupportedOperationException("You can not get data source from WheelWeightPicker");
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You don't need to set data source for" +
                "WheelWeightPicker");
    }

    @Override
    public void setSameWidth(boolean hasSameSize) {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelWeightPicker");
    }

    @Override
    public boolean hasSameWidth() {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelWeightPicker");
    }

    @Override
    public void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener listener) {
        throw new UnsupportedOperationException("WheelWeightPicker unsupport setOnWheelChangeListener");
    }

    @Override
    public String getMaximumWidthText() {
        throw new UnsupportedOperationException("You can not get maximum width text from" +
                "WheelWeightPicker");
    }

    @Override
    public void setMaximumWidthText(String text) {
        throw new UnsupportedOperationException("You don't need to set maximum width text for" +
                "WheelWeightPicker");
    }

    @Override
    public int getMaximumWidthTextPosition() {
        throw new UnsupportedOperationException("You can not get maximum width text position" +
                "from WheelWeightPicker");
    }

    @Override
    public void setMaximumWidthTextPosition(int position) {
        throw new UnsupportedOperationException("You don't need to set maximum width text" +
                "position for WheelWeightPicker");
    }

    @Override
    public int getSelectedItemTextColor() {
        return wheelPicker.getSelectedItemTextColor();
    }

    @Override
    public void setSelectedItemTextColor(int color) {
        wheelPicker.setSelectedItemTextColor(color);
    }

    @Override
    public int getItemTextColor() {
        return wheelPicker.getItemTextColor();
    }

    @Override
    public void setItemTextColor(int color) {
        wheelPicker.setItemTextColor(color);
    }

    @Override
    public int getItemTextSize() {
        return wheelPicker.getItemTextSize();
    }

    @Override
    public void setItemTextSize(int size) {
        wheelPicker.setItemTextSize(size);
    }

    @Override
    public int getItemSpace() {
        return wheelPicker.getItemSpace();
    }

    @Override
    public void setItemSpace(int space) {
        wheelPicker.setItemSpace(space);
    }

    @Override
    public void setIndicator(boolean hasIndicator) {
        wheelPicker.setIndicator(hasIndicator);
    }

    @Override
    public boolean hasIndicator() {
        return wheelPicker.hasIndicator();
    }

    @Override
    public int getIndicatorSize() {
        return wheelPicker.getIndicatorSize();
    }

    @Override
    public void setIndicatorSize(int size) {
        wheelPicker.setIndicatorSize(size);
    }

    @Override
    public int getIndicatorColor() {
        return wheelPicker.getIndicatorColor();
    }

    @Override
    public void setIndicatorColor(int color) {
        wheelPicker.setIndicatorColor(color);
    }

    @Override
    public void setCurtain(boolean hasCurtain) {
        wheelPicker.setCurtain(hasCurtain);
    }

    @Override
    public boolean hasCurtain() {
        return wheelPicker.hasCurtain();
    }

    @Override
    public int getCurtainColor() {
        return wheelPicker.getCurtainColor();
    }

    @Override
    public void setCurtainColor(int color) {
        wheelPicker.setCurtainColor(color);
    }

    @Override
    public void setAtmospheric(boolean hasAtmospheric) {
        wheelPicker.setAtmospheric(hasAtmospheric);
    }

    @Override
    public boolean hasAtmospheric() {
        return wheelPicker.hasAtmospheric();
    }

    @Override
    public boolean isCurved() {
        return wheelPicker.isCurved();
    }

    @Override
    public void setCurved(boolean isCurved) {
        wheelPicker.setCurved(isCurved);
    }

    @Override
    public int getItemAlign() {
        throw new UnsupportedOperationException("You can not get item align from WheelWeightPicker");
    }

    @Override
    public void setItemAlign(int align) {
        throw new UnsupportedOperationException("You don't need to set item align for" +
                "WheelWeightPicker");
    }

    @Override
    public Typeface getTypeface() {
        return wheelPicker.getTypeface();
    }

    @Override
    public void setTypeface(Typeface tf) {
        wheelPicker.setTypeface(tf);
    }

    @Override
    public void setOnWeightSelectedListener(OnWeightSelectedListener listener) {
        // Replaces any earlier listener, and passing null stops notifications.
        this.mListener = listener;
    }

    public interface OnWeightSelectedListener {
        /**
         * Receives the picker that fired and the weight taken from the wheel's selected string, or
         * the cached weight when the callback came from an unknown picker.
         */
        void onWeightSelected(WheelWeightPicker weight_picker, int weight);
    }
}
