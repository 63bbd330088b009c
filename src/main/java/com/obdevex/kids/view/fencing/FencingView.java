/*
 * Draws a fence outline, either a circle or a rectangle, centred on the view, with an optional
 * centred marker and two help lines. Sizes are kept in fence units, clamped to 200–2000, and
 * turned into pixels by the pixels-per-unit factor from setMeterPx. update sets the shape and size
 * directly, while zoomX and zoomY turn a pixel drag into a size change. Nothing is drawn until a
 * nonzero scale arrives, and the activated state picks the highlighted drawable.
 */
package com.obdevex.kids.view.fencing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class FencingView extends View implements IFencingView{
    private Paint paint;
    private Drawable circleActive, circleNormal, rectActive, rectNormal;
    private String text1, text2;
    private float fontHeight;
    private boolean isCircle;
    /**
     * Pixels per fence unit, so the drawn size is size times scale; 0 means not yet known.
     */
    private float scale = 0;
    /**
     * Rectangle and circle sizes are stored separately, so switching shape keeps the other shape's
     * last size.
     */
    private int fencingWidth, fencingHeight, fencingDiameter;
    private boolean showText = true;

    public FencingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FencingView(Context context) {
        this(context,null);
    }

    public FencingView(Context context, AttributeSet attrs) {
        this(context, attrs,  0);
    }

    private void init(Context context) {
        circleActive = ContextCompat.getDrawable(context, R.drawable.bg_circle_fencing_selected);
        circleNormal = ContextCompat.getDrawable(context, R.drawable.bg_circle_fencing);
        rectActive = ContextCompat.getDrawable(context, R.drawable.bg_rect_fencing_selected);
        rectNormal = ContextCompat.getDrawable(context, R.drawable.bg_rect_fencing);
        text1 = context.getString(R.string.fencing_help1);
        text2 = context.getString(R.string.fencing_help2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dip2px(context, 16));
        paint.setColor(Color.BLUE);
        // Font height is the unit for the help text baselines in onDraw.
        fontHeight = DensityUtil.getFontHeight(paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(scale == 0) return;
        Drawable drawable;
        // The activated state is set by FencingViewLayout while a long-press edit is in progress,
        // which gives the shape its highlighted look.
        if(isCircle){
            if(isActivated()){
                drawable = circleActive;
            }else {
                drawable = circleNormal;
            }
        }else {
            if(isActivated()){
                drawable = rectActive;
            }else {
                drawable = rectNormal;
            }
        }
        drawable.setBounds(getFencingRect());
        drawable.draw(canvas);
        // The marker keeps its intrinsic size and sits at the view centre, whatever the scale.
        if(marker != null){
            int width = marker.getIntrinsicWidth();
            int height = marker.getIntrinsicHeight();
            int l = (getWidth() - width) / 2;
            int t = (getHeight() - height)/2;
            marker.setBounds(l, t, l + width, t + height);
            marker.draw(canvas);
        }
        // Text is centred horizontally because the paint aligns CENTER, with baselines 3 and 4.2
        // font heights below the top.
        if(showText){
            canvas.drawText(text1, getWidth()/2, fontHeight * 3, paint);
            canvas.drawText(text2, getWidth()/2, fontHeight * 4.2f, paint);
        }
    }

    /**
     * Switches to the rectangle shape and clamps each side separately, e.g. update(150, 2500)
     * stores 200 by 2000; the stored diameter is left as it was.
     */
    public void update(int width, int height){
        isCircle = false;
        if(width > 2000) width = 2000;
        if(width < 200) width = 200;
        if(height > 2000) height = 2000;
        if(height < 200) height = 200;
        fencingWidth = width;
        fencingHeight = height;
        invalidate();
    }

    /**
     * Switches to the circle shape with the diameter clamped the same way, e.g. 2600 becomes 2000.
     */
    public void update(int diameter){
        isCircle = true;
        if(diameter >2000) diameter = 2000;
        if(diameter<200) diameter = 200;
        fencingDiameter = diameter;
        invalidate();
    }

    public void showTextviews(){
        showText = true;
        invalidate();
    }

    public void hideTextViews(){
        showText = false;
        invalidate();
    }

    /**
     * Redraws only when the factor actually changes.
     */
    public void setMeterPx(float pxs){
        if(pxs != scale){
            this.scale = pxs;
            invalidate();
        }
    }

    /**
     * For a rectangle this returns the longer side, e.g. 300 by 500 gives 500.
     */
    public float calculateSize(){
        if(isCircle){
            return fencingDiameter;
        }else {
            return fencingWidth > fencingHeight ? fencingWidth : fencingHeight;
        }
    }

    public boolean isCircle(){
        return isCircle;
    }

    public int getFencingDiameter(){
        return fencingDiameter;
    }

    /**
     * Centred on the view and truncated to whole pixels. For example, a view 1000 px wide with
     * diameter 500 and scale 0.5 gives diameterPx = 250, left 375 and right 625.
     */
    public Rect getFencingRect(){
        int width = getWidth();
        int height = getHeight();
        Rect rect;
        if(isCircle){
            float diameterPx = fencingDiameter * scale;
            int l = (int)((width - diameterPx)/2);
            int t = (int)((height - diameterPx)/2);
            rect = new Rect(l, t, (int)(l + diameterPx), (int)(t + diameterPx));
        }else {
            // Each axis is centred on its own, so the rectangle stays in the middle while it
            // grows.
            float widthPx = fencingWidth * scale;
            float heightPx = fencingHeight * scale;
            int l = (int)((width - widthPx)/2);
            int t = (int)((height - heightPx)/2);
            rect = new Rect(l, t, (int)(l + widthPx), (int)(t + heightPx));
        }
        return rect;
    }

    //拖动距离
    public void zoomX(float moved){
        // Divides by pixels per unit to turn the drag into fence units, e.g. a 20 px drag at scale
        // 0.5 is 40 units.
        float scaled = moved / scale;//缩放距离
        if(isCircle){
            // The circle's diameter grows by 1.42 times the drag, e.g. 40 units gives 56.8, which
            // is truncated to 56; update then clamps the result.
            update((int)(fencingDiameter + scaled * 1.42f));
        }else {
            // Width grows by twice the drag because the shape stays centred, so each edge moves by
            // the drag itself and the dragged edge follows the finger.
            update((int)(fencingWidth + scaled * 2), fencingHeight);
        }
    }

    public void zoomY(float moved){
        float scaled = moved / scale;//缩放距离
        if(isCircle){
            update((int)(fencingDiameter + scaled * 1.42f));
        }else {
            // Height grows by twice the drag for the same reason as the width in zoomX.
            update(fencingWidth, (int)(fencingHeight + scaled * 2));
        }
    }

    Drawable marker;

    /**
     * No redraw is requested here, so the new marker appears at the next invalidate.
     */
    public void setMarker(int res){
        marker = ContextCompat.getDrawable(getContext(), res);
    }
}
