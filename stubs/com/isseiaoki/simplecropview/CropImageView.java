// Stands in for SimpleCropView's CropImageView (SimpleCropView library, small working replacement).
// An ImageView that shows the picture it is given (setImageBitmap, setImageURI ...) with a square
// crop frame over it, 80 % of the picture's shorter side, centred; dragging moves the frame within
// the picture. getCroppedBitmap gives the framed part at the picture's own resolution;
// saveCroppedImage writes it to a file as JPEG. The app's callers (the crop screen) use these two.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageView extends ImageView {
    /** The frame as fractions of the picture's width and height. */
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable framedDrawable;
    private int framedWidth, framedHeight;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Places the frame anew when the picture changed; false when there is no picture. */
    private boolean ensureFrame() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return false;
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        if (d != framedDrawable || w != framedWidth || h != framedHeight) {
            framedDrawable = d;
            framedWidth = w;
            framedHeight = h;
            float side = 0.8f * Math.min(w, h);
            float fw = side / w, fh = side / h;
            frame.set((1 - fw) / 2, (1 - fh) / 2, (1 + fw) / 2, (1 + fh) / 2);
        }
        return true;
    }

    /** Where the picture is shown, in view pixels. */
    private RectF shownPicture() {
        RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ensureFrame()) return;
        RectF p = shownPicture();
        RectF f = new RectF(p.left + frame.left * p.width(), p.top + frame.top * p.height(),
                p.left + frame.right * p.width(), p.top + frame.bottom * p.height());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(p.left, p.top, p.right, f.top, paint);
        canvas.drawRect(p.left, f.bottom, p.right, p.bottom, paint);
        canvas.drawRect(p.left, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, p.right, f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ensureFrame()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                RectF p = shownPicture();
                if (p.width() > 0 && p.height() > 0) {
                    float dx = (event.getX() - lastX) / p.width(), dy = (event.getY() - lastY) / p.height();
                    dx = Math.max(-frame.left, Math.min(1 - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(1 - frame.bottom, dy));
                    frame.offset(dx, dy);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** The framed part of the picture, or null when no picture is shown. */
    public Bitmap getCroppedBitmap() {
        if (!ensureFrame()) return null;
        Drawable d = getDrawable();
        Bitmap source;
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            source = ((BitmapDrawable) d).getBitmap();
        } else {
            source = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }
        int left = Math.round(frame.left * source.getWidth()), top = Math.round(frame.top * source.getHeight());
        int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(frame.width() * source.getWidth())));
        int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(frame.height() * source.getHeight())));
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    /** Writes the framed part to file as JPEG; false when there is no picture or the write fails. */
    public boolean saveCroppedImage(File file) {
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) return false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
